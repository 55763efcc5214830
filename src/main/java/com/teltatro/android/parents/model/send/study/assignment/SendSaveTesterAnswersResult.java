/*
 * Builds the request that saves a tester's answers. The constructor keeps a test result wrapper
 * and its per-question list, and createContainer makes them the first and second entries of
 * sendData.params. send passes a handler for ReceiveSaveTesterAnswersResult to doApiPost.
 * SendSubmitTesterAnswersResult extends this class and keeps its fields, payload and send,
 * changing only the method name.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;

import java.util.ArrayList;

public class SendSaveTesterAnswersResult extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "submission.saveTesterAnswersResult";
    }


    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;

    public SendSaveTesterAnswersResult(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user) {
        super(user);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        // The list is added as one entry rather than element by element, so an empty list still
        // gives a two-entry payload.
        sendData.params.add(testResultQuestionWrappers);
    }

    public void send(ApiReceiveHandler<ReceiveSaveTesterAnswersResult> handler) {
        doApiPost(handler);
    }

}
