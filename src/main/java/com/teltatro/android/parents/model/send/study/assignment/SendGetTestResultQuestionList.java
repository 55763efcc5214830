/*
 * Fetches the question list of a test result through submission.getTestResultQuestionList. It
 * takes the same inputs in the same order as SendGetQuestionCorrectFlagByTestResultId: a test
 * result id plus improveFlag, improveReport and improveNum, with the user context. createContainer
 * appends those four values in that order, and send forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetTestResultQuestionList;

//获取作业题目解答判断，获取array
public class SendGetTestResultQuestionList extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.getTestResultQuestionList";
    }

    String testResultId;
    Boolean improveFlag;
    Boolean improveReport;
    Integer improveNum;

    public SendGetTestResultQuestionList(UserExtend userExtend, String testResultId,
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
        // Boolean and Integer values go in as objects, not as strings.
        sendData.params.add(improveFlag);
        sendData.params.add(improveReport);
        sendData.params.add(improveNum);
    }

    public void send(ApiReceiveHandler<ReceiveGetTestResultQuestionList> l) {
        super.doApiPost(l);
    }
}
