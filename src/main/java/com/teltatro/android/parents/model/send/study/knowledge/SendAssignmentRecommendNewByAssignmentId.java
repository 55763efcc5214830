/*
 * Builds the client.assignmentRecommendNewByAssignmentId request. The constructor stores four
 * string ids and hands the UserExtend to the study-center base. createContainer adds the ids as
 * params in a fixed order, and send posts for a ReceiveAssignmentRecommendNewByAssignmentId reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveAssignmentRecommendNewByAssignmentId;

/**
 * Api client.assignmentRecommendNewByAssignmentId
 * 获取推荐习题
 */
public class SendAssignmentRecommendNewByAssignmentId extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "client.assignmentRecommendNewByAssignmentId";
    }

    private String assignmentId;
    private String courseId;
    private String sectionId;
    private String userId;
    @Override
    protected void createContainer() {
        // The order is assignmentId, courseId, sectionId, userId, matching the constructor's
        // arguments after userExtend. All four are Strings, so a swap in either place compiles but
        // sends ids in the wrong slots.
        sendData.params.add(assignmentId);
        sendData.params.add(courseId);
        sendData.params.add(sectionId);
        sendData.params.add(userId);
    }

    public SendAssignmentRecommendNewByAssignmentId(UserExtend userExtend, String assignmentId, String courseId, String sectionId, String userId){
        super(userExtend);
        this.assignmentId = assignmentId;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.userId = userId;
    }

    public void send(ApiReceiveHandler<ReceiveAssignmentRecommendNewByAssignmentId> handler) {
        doApiPost(handler);
    }
}
