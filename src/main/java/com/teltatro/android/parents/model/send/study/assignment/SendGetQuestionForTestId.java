/*
 * Fetches the questions of a given test through studyGuideWrapper.getQuestionForTestId. The
 * constructor stores the test id, test result id and user id with the user context, and
 * createContainer appends them in that order. send expects a handler for the same receive type
 * that SendQuestionErrorDrillForTestResultId uses.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;

//获取指定测试的题目array
public class SendGetQuestionForTestId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getQuestionForTestId";
    }

    String testId;
    String testResultId;
    String userId;

    public SendGetQuestionForTestId(UserExtend userExtend, String testId, String testResultId, String userId) {
        super(userExtend);
        this.testId = testId;
        this.testResultId = testResultId;
        this.userId = userId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
        sendData.params.add(testResultId);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveQuestionErrorDrillForTestResultId> l) {
        super.doApiPost(l);
    }
}
