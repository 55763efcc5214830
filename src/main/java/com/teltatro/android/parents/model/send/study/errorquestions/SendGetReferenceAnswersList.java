/*
 * Builds the studyGuideWrapper.getReferenceAnswersList request for one question. The constructor
 * records the user through the inherited setUserExtend and keeps the two ids. createContainer adds
 * both ids to the params, and send posts for a ReceiveGetReferenceAnswersList reply.
 */
package com.teltatro.android.parents.model.send.study.errorquestions;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;

/**
 * Api studyGuideWrapper.getReferenceAnswersList
 * 获取参考答案
 */
public class SendGetReferenceAnswersList extends BaseSendClient {
    String questionId;
    String qpvSeedId;

    /**
     * This base has no constructor taking the user, so the user is attached through setUserExtend.
     */
    public SendGetReferenceAnswersList(UserExtend userExtender, String questionId, String qpvSeedId) {
        setUserExtend(userExtender);
        this.questionId = questionId;
        this.qpvSeedId = qpvSeedId;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getReferenceAnswersList";
    }

    @Override
    protected void createContainer() {
        // questionId goes first and qpvSeedId second. Both are Strings, so swapping these adds
        // would compile but send each id in the other's slot.
        sendData.params.add(questionId);
        sendData.params.add(qpvSeedId);
    }

    public void send(ApiReceiveHandler<ReceiveGetReferenceAnswersList> handler) {
        doApiPost(handler);
    }
}
