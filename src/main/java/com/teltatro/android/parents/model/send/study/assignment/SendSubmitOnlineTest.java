/*
 * Builds the request that submits an online test. The constructor stores the result wrapper, the
 * per-question list and the analysis flag, and createContainer appends them to sendData.params in
 * that fixed order. send forwards a handler for ReceiveSubmitOnlineTest to doApiPost. The payload
 * layout matches SendSubmitOnlineImproveTest, so the two differ only in method name and response
 * type.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineTest;

import java.util.ArrayList;

/**
 * 发送提交
 */
public class SendSubmitOnlineTest extends BaseSendStudyCenter {

    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    /**
     * As in SendSubmitOnlineImproveTest, every construction replaces this true with the
     * constructor's analysisLoFlag argument.
     */
    Boolean analysisLoFlag = true;

    public SendSubmitOnlineTest(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user, Boolean analysisLoFlag) {
        super(user);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    @Override
    public String apiMethod() {
        return "submission.submitOnlineTest";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        sendData.params.add(analysisLoFlag);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTest> handler) {
        doApiPost(handler);
    }
}
