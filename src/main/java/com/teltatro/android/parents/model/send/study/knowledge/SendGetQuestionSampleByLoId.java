/*
 * Builds the studyGuideWrapper.getQuestionSampleByLoId request for one id and a state. It hands
 * the UserExtend to the study-center base and posts for a ReceiveGetQuestionSampleByLoId reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetQuestionSampleByLoId;

/**
 * Api studyGuideWrapper.getQuestionSampleByLoId
 * 根据知识点ID获取样题列表
 */
public class SendGetQuestionSampleByLoId extends BaseSendStudyCenter {
    String loId;
    /**
     * Sent as a String here, whereas SendGetAchieveStandard sends its state as an Integer.
     */
    String state;
    public SendGetQuestionSampleByLoId(UserExtend userExtend, String loId, String state) {
        super(userExtend);
        this.loId = loId;
        this.state = state;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getQuestionSampleByLoId";
    }

    @Override
    protected void createContainer() {
        // loId goes first and state second. Both are Strings, so swapped arguments would compile
        // without complaint.
        sendData.params.add(loId);
        sendData.params.add(state);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestionSampleByLoId> handler) {
        doApiPost(handler);
    }
}
