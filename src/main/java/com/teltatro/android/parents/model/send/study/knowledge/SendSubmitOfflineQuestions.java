/*
 * Builds a request that submits a list of TestResultQuestionWrapper results together with an
 * analysisLoFlag and a doType. It posts them through the inherited doApiPost under the same method
 * name, submission.submitOnlineQuestions, that SendSubmitOnlineQuestions uses. The reply is typed
 * as ReceiveSubmitOnlineQuestions.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;

import java.util.ArrayList;

/**
 * @描述 提交离线管理试题
 */
public class SendSubmitOfflineQuestions extends BaseSendStudyCenter {

    //测试结果集合
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;

    /**
     * The defaults true and "2" are always replaced, because the only constructor assigns both
     * fields from its arguments, and a null argument is stored as null.
     */
    Boolean analysisLoFlag = true;

    //学习管理前端调用值为2
    String doType = "2";

    public SendSubmitOfflineQuestions(UserExtend userExtend, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, Boolean analysisLoFlag, String doType) {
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
        // Params are added as results, flag, doType, and this order becomes the order of params.
        sendData.params.add(this.analysisLoFlag);
        sendData.params.add(this.doType);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineQuestions> apiReceiveHandler) {
        doApiPost(apiReceiveHandler);
    }
}
