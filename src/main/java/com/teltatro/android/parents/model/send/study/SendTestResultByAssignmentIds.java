/*
 * Fetches test results for a list of assignment content ids through
 * reportWrapper.testResultByAssignmentIds. The constructor stores the list and the user id and
 * gives the user context to the base. createContainer appends the whole list as one parameter
 * followed by the user id, and send hands the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.ReceiveTestResultByAssignmentIds;

import java.util.ArrayList;

public class SendTestResultByAssignmentIds extends BaseSendStudyCenter {
    private ArrayList<String> assignmentContentIds;
    private String userId;

    @Override
    public String apiMethod() {
        return "reportWrapper.testResultByAssignmentIds";
    }

    public SendTestResultByAssignmentIds(ArrayList<String> assignmentContentIds, String userId, UserExtend userExtend) {
        super(userExtend);
        this.assignmentContentIds = assignmentContentIds;
        this.userId = userId;
    }

    @Override
    protected void createContainer() {
        // The list goes in as a single parameter and is the caller's own object, not a copy.
        sendData.params.add(assignmentContentIds);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveTestResultByAssignmentIds> l) {
        super.doApiPost(l);
    }
}
