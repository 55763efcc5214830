/*
 * Loads an assignment in exam form through client.assignmentByIdForExam, using the study-center
 * base with the given user context. createContainer appends the assignment, course, section and
 * user ids in the same order the constructor takes them after the user context. send passes the
 * handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIdForExam;

//考试作业
public class SendAssignmentByIdForExam extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "client.assignmentByIdForExam";
    }

    private String assignmentId;
    private String courseId;
    private String sectionId;
    private String userId;

    @Override
    protected void createContainer() {
        // The four ids are positional, so swapping two of these adds changes what the server
        // receives without any compile error.
        sendData.params.add(assignmentId);
        sendData.params.add(courseId);
        sendData.params.add(sectionId);
        sendData.params.add(userId);
    }

    public SendAssignmentByIdForExam(UserExtend userExtend, String assignmentId, String courseId, String sectionId, String userId) {
        super(userExtend);
        this.assignmentId = assignmentId;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.userId = userId;
    }

    public void send(ApiReceiveHandler<ReceiveAssignmentByIdForExam> l) {
        super.doApiPost(l);
    }
}
