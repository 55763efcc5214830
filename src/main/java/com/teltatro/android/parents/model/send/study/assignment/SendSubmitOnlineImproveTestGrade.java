/*
 * Builds the request that submits an improvement test for grading. The result wrapper, question
 * list and analysis flag given to the constructor become the three entries of sendData.params, in
 * that order. send passes a handler typed for ReceiveSubmitOnlineTestGrade to doApiPost;
 * SendSubmitOnlineTestGrade uses the same response type.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;

import java.util.ArrayList;

/**
 * 提交得到提分建议
 */
public class SendSubmitOnlineImproveTestGrade extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "submission.submitOnlineImproveTestGrade";
    }

    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    Boolean analysisLoFlag;

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        // Unlike in SendSubmitOnlineImproveTest, this flag field has no initial value, so it holds
        // exactly what the constructor received and is added unchanged as the third entry.
        sendData.params.add(analysisLoFlag);
    }

    public SendSubmitOnlineImproveTestGrade(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user,Boolean analysisLoFlag) {
        super(user);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        doApiPost(handler);
    }

}
