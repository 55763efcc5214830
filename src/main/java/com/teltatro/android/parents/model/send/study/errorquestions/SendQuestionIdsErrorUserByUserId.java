/*
 * Builds the studyGuideWrapper.questionIdsErrorUserByUserId request, whose only param is one user
 * id. The constructor passes the UserExtend to the study-center base, createContainer adds the id,
 * and send posts for a ReceiveQuestionIdsErrorUserByUserId reply.
 */
package com.teltatro.android.parents.model.send.study.errorquestions;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveQuestionIdsErrorUserByUserId;

/**
 * Api studyGuideWrapper.questionIdsErrorUserByUserId
 * 获取试题IDS
 */
public class SendQuestionIdsErrorUserByUserId extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionIdsErrorUserByUserId";
    }

    /**
     * This explicit id is the value placed in the params, separate from whatever user the
     * UserExtend given to the base holds.
     */
    private String userId;
    @Override
    protected void createContainer() {
        sendData.params.add(userId);
    }

    public SendQuestionIdsErrorUserByUserId(UserExtend userExtend, String userId){
        super(userExtend);
        this.userId = userId;
    }

    public void send(ApiReceiveHandler<ReceiveQuestionIdsErrorUserByUserId> handler) {
        doApiPost(handler);
    }
}
