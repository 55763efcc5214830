/*
 * Builds the request for an assignment's score overview. createContainer appends the test id, the
 * assignment content id and the submission type given to the constructor to sendData.params, in
 * that order. send forwards a handler for ReceiveTestResultByAssignment to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveTestResultByAssignment;

/**
 * 作业的得分概况
 */
public class SendTestResultByAssignment extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "reportWrapper.testResultByAssignment";
    }

    String testId;
    String assignmentContentId;
    String submissionType;

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
        sendData.params.add(assignmentContentId);
        sendData.params.add(submissionType);
    }

    /**
     * All three ids are Strings, so swapping testId and assignmentContentId at a call site still
     * compiles, yet it changes which value lands first in the payload.
     */
    public SendTestResultByAssignment(String testId,String assignmentContentId, String submissionType, UserExtend user) {
        super(user);
        this.testId = testId;
        this.assignmentContentId = assignmentContentId;
        this.submissionType = submissionType;
    }

    public void send(ApiReceiveHandler<ReceiveTestResultByAssignment> handler) {
        doApiPost(handler);
    }
}
