/*
 * Requests recommendations for an assignment through client.assignmentRecommendByAssignmentId. The
 * constructor stores four ids, two Boolean flags and a marking model alongside the user context.
 * createContainer appends the ids, then the flags, then the marking model, and send forwards the
 * handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;

public class SendAssignmentRecommendByAssignmentId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "client.assignmentRecommendByAssignmentId";
    }

    private String assignmentId;
    private String courseId;
    private String sectionId;
    private String userId;

    private Boolean startFlag;
    private Boolean endFlag;
    private Integer markingModel;

    public SendAssignmentRecommendByAssignmentId(String assignmentId, String courseId, String sectionId, String userId, Boolean startFlag, Boolean endFlag, Integer markingModel, UserExtend userExtend) {
        super(userExtend);
        this.assignmentId = assignmentId;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.userId = userId;
        this.startFlag = startFlag;
        this.endFlag = endFlag;
        this.markingModel = markingModel;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(assignmentId);
        sendData.params.add(courseId);
        sendData.params.add(sectionId);
        sendData.params.add(userId);

        // The flags are sent as the strings "true" or "false" rather than as Boolean objects.
        // startFlag and endFlag must therefore be non-null, or toString throws
        // NullPointerException.
        sendData.params.add(startFlag.toString());
        sendData.params.add(endFlag.toString());
        // markingModel, by contrast, is added as the Integer object itself.
        sendData.params.add(markingModel);
    }

    public void send(ApiReceiveHandler<ReceiveAssignmentRecommendByAssignmentId> l) {
        super.doApiPost(l);
    }
}
