/*
 * Builds the studyGuideWrapper.questionErrorUserByUserId request from a user id, a date range and
 * correceBase. The user is attached separately via setUserExtender, and the overridden
 * getUserExtend returns it. createContainer adds four params, and send posts for a
 * ReceiveQuestionErrorUserByUserId reply.
 */
package com.teltatro.android.parents.model.send.study.errorquestions;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveQuestionErrorUserByUserId;

/**
 * Api studyGuideWrapper.questionErrorUserByUserId
 * 重点掌握题目数量
 */
public class SendQuestionErrorUserByUserId extends BaseSendClient {
    /**
     * Null until setUserExtender is called, because the constructor never assigns it.
     */
    UserExtend userExtender = null;
    String userId;
    String startDate;
    String endDate;
    Double correceBase;

    public void setUserExtender(UserExtend userExtender) {
        this.userExtender = userExtender;
    }

    @Override
    public UserExtend getUserExtend() {
        return userExtender;
    }

    public SendQuestionErrorUserByUserId(String userId, String startDate, String endDate, Double correceBase) {
        this.userId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.correceBase = correceBase;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionErrorUserByUserId";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(userId);
        // correceBase is sent second, ahead of startDate and endDate, even though the constructor
        // takes it last.
        sendData.params.add(correceBase);
        sendData.params.add(startDate);
        sendData.params.add(endDate);
    }

    public void send(ApiReceiveHandler<ReceiveQuestionErrorUserByUserId> handler) {
        doApiPost(handler);
    }
}
