/*
 * Builds the request for the standard-score report of one assignment section. The constructor
 * stores an assignment content id, and createContainer makes it the single entry of
 * sendData.params. send passes a handler for ReceiveTestResulFullNameNormalBySectionAssignment to
 * doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveTestResulFullNameNormalBySectionAssignment;

/**
 * 发送获取标准分
 */
public class SendTestResulFullNameNormalBySectionAssignment extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        // Unlike the submission requests beside it, this call goes to reportWrapper, as
        // SendTestResultByAssignment also does.
        return "reportWrapper.testResulFullNameNormalBySectionAssignment";
    }

    String assignmentContentId;

    @Override
    protected void createContainer() {
        sendData.params.add(assignmentContentId);
    }

    public SendTestResulFullNameNormalBySectionAssignment(UserExtend user, String assignmentContentId) {
        super(user);
        this.assignmentContentId = assignmentContentId;
    }

    public void send(ApiReceiveHandler<ReceiveTestResulFullNameNormalBySectionAssignment> handler) {
        doApiPost(handler);
    }

}
