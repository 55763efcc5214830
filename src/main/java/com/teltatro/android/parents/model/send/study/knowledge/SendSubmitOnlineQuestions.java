/*
 * Builds a request that submits a list of TestResultQuestionWrapper results with an analysisLoFlag
 * and a doType to submission.submitOnlineQuestions. The UserExtend goes to the base class,
 * createContainer puts the three values into sendData.params, and send passes a handler typed for
 * ReceiveSubmitOnlineQuestions to the inherited doApiPost.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;

import java.util.ArrayList;

/**
 * @描述 submission.submitOnlineQuestions 提交章节试题
 */
public class SendSubmitOnlineQuestions extends BaseSendStudyCenter {

    //测试结果集合
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;

    /**
     * Both field defaults are overwritten by the only constructor, so the caller's values, null
     * included, are what gets sent.
     */
    Boolean analysisLoFlag = true;

    //学习管理前端调用值为2
    String doType = "2";

    public SendSubmitOnlineQuestions(UserExtend userExtend, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, Boolean analysisLoFlag, String doType) {
        super(userExtend);
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
        this.doType = doType;
    }

    @Override
    public String apiMethod() {
        return "submission.submitOnlineQuestions";
    }


    @Override
    protected void createContainer() {
        //实例化方法数据
        sendData.params.add(this.testResultQuestionWrappers);
        // The values sit in params in add order: results list, then flag, then doType.
        sendData.params.add(this.analysisLoFlag);
        sendData.params.add(this.doType);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineQuestions> apiReceiveHandler) {
        doApiPost(apiReceiveHandler);
    }
}
