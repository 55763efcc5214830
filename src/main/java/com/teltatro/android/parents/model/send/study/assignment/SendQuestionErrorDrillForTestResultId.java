/*
 * Requests error-drill questions for a test result through
 * studyGuideWrapper.questionErrorDrillForTestResultId. The constructor takes the user context
 * last, after the test result id, test id, improveReport and improveNum, and createContainer
 * appends those four in the same order. Its handler type is shared with SendGetQuestionForTestId.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;

//获取测试结果的错题训练题目
public class SendQuestionErrorDrillForTestResultId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionErrorDrillForTestResultId";
    }

    String testResultId;
    String testId;
    Boolean improveReport;
    Integer improveNum;

    public SendQuestionErrorDrillForTestResultId(String testResultId, String testId, Boolean improveReport,
                                                 Integer improveNum, UserExtend userExtend) {
        super(userExtend);
        this.testResultId = testResultId;
        this.testId = testId;
        this.improveReport = improveReport;
        this.improveNum = improveNum;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultId);
        sendData.params.add(testId);
        // Unlike the submission requests that take a test result id, there is no improveFlag here;
        // improveReport follows the two ids directly.
        sendData.params.add(improveReport);
        sendData.params.add(improveNum);
    }

    public void send(ApiReceiveHandler<ReceiveQuestionErrorDrillForTestResultId> l) {
        super.doApiPost(l);
    }
}
