/*
 * Asks submission.getQuestionCorrectFlagByTestResultId whether the questions of a test result were
 * answered correctly. The constructor stores the test result id and three improvement settings
 * with the user context. createContainer appends the id, improveFlag, improveReport and improveNum
 * in that order, and send forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;

//获取作业错题是否做对
public class SendGetQuestionCorrectFlagByTestResultId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.getQuestionCorrectFlagByTestResultId";
    }

    String testResultId;
    Boolean improveFlag;
    Boolean improveReport;
    Integer improveNum;

    public SendGetQuestionCorrectFlagByTestResultId(UserExtend userExtend, String testResultId,
                                                    Boolean improveFlag, Boolean improveReport, Integer improveNum) {
        super(userExtend);
        this.testResultId = testResultId;
        this.improveFlag = improveFlag;
        this.improveReport = improveReport;
        this.improveNum = improveNum;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultId);
        // The flags and the count are added as Boolean and Integer objects rather than converted
        // to strings, so the parameter list carries their typed values.
        sendData.params.add(improveFlag);
        sendData.params.add(improveReport);
        sendData.params.add(improveNum);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestionCorrectFlagByTestResultId> l) {
        super.doApiPost(l);
    }
}
