/*
 * Requests a practice question set for the given isbn and user through
 * studyGuideWrapper.questionSelfTestByIsbn. The constructor stores the isbn, user id and
 * importance flag with the user context. createContainer appends the isbn and user id directly to
 * sendData.params and then the flag through addParam, and send forwards a ReceiveGetQuestions
 * handler.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

//考点练习
public class SendQuestionSelfTestByIsbn extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByIsbn";
    }

    String isbn;
    String userId;
    Boolean importanceFlag;

    public SendQuestionSelfTestByIsbn(UserExtend userExtend, String isbn, String userId, Boolean importanceFlag) {
        super(userExtend);
        this.isbn = isbn;
        this.userId = userId;
        this.importanceFlag = importanceFlag;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(isbn);
        sendData.params.add(userId);
        addParam(importanceFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> l) {
        super.doApiPost(l);
    }
}
