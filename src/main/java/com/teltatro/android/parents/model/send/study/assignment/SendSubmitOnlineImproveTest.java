/*
 * Builds the request that submits an online improvement test. The result wrapper, its question
 * list and an analysis flag are stored at construction, and createContainer places them into
 * sendData.params in that order. send hands a handler for ReceiveSubmitOnlineImproveTest to
 * doApiPost. The three-entry payload has the same shape as in SendSubmitOnlineTest and
 * SendSubmitOnlineImproveTestGrade; only the API method differs.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineImproveTest;

import java.util.ArrayList;

/**
 * 作业提示提交
 */
public class SendSubmitOnlineImproveTest extends BaseSendStudyCenter {

    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    /**
     * The initial true never survives construction, because the only constructor always overwrites
     * it with its argument, null included.
     */
    Boolean analysisLoFlag = true;

    public SendSubmitOnlineImproveTest(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user, Boolean analysisLoFlag) {
        super(user);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    @Override
    public String apiMethod() {
        return "submission.submitOnlineImproveTest";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        sendData.params.add(analysisLoFlag);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineImproveTest> handler) {
        doApiPost(handler);
    }
}
