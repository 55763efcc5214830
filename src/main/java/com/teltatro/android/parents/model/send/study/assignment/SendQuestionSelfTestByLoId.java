/*
 * Requests the question set for one loId and user through
 * studyGuideWrapper.questionSelfTestByLoId. The constructor stores both ids with the user context,
 * and createContainer appends loId and then the user id. send forwards a ReceiveGetQuestions
 * handler, the same response type that SendQuestionSelfTestByIsbn uses.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

//考点总结题目
public class SendQuestionSelfTestByLoId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByLoId";
    }

    String loId;
    String userId;

    public SendQuestionSelfTestByLoId(UserExtend userExtend, String loId, String userId) {
        super(userExtend);
        this.loId = loId;
        this.userId = userId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(loId);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> l) {
        super.doApiPost(l);
    }
}
