/*
 * Builds the request that submits an online test for grading. Only the result wrapper and its
 * question list are sent, as the two entries of sendData.params. send hands a handler for
 * ReceiveSubmitOnlineTestGrade to doApiPost. SendSubmitOnlineImproveTestGrade shares that response
 * type but also sends an analysis flag.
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
 * 提交在线测试得分
 */
public class SendSubmitOnlineTestGrade extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "submission.submitOnlineTestGrade";
    }

    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        // The wrapper comes first and the list second. createContainer only appends, so each call
        // adds these two entries after whatever sendData.params already holds.
        sendData.params.add(testResultQuestionWrappers);
    }

    public SendSubmitOnlineTestGrade(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend user) {
        super(user);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        doApiPost(handler);
    }

}
