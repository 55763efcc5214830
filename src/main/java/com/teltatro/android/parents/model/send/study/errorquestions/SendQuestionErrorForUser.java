/*
 * Builds the studyGuideWrapper.questionErrorForUser request. The constructor fixes the query
 * values, and the user is attached afterwards through setUserExtender, which the overridden
 * getUserExtend reports. createContainer lays out six params in an order that differs from the
 * constructor's, and send posts for a ReceiveQuestionErrorForUser reply.
 */
package com.teltatro.android.parents.model.send.study.errorquestions;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveQuestionErrorForUser;

/**
 * Api studyGuideWrapper.questionErrorForUser
 * 获取错题列表
 */
public class SendQuestionErrorForUser extends BaseSendClient {
    /**
     * Starts as null and is not set by the constructor, so getUserExtend returns null unless
     * setUserExtender has been called.
     */
    UserExtend userExtender = null;
    String userId;
    String structureId;
    String startDate;
    String endDate;
    /**
     * Holds the enum's numeric value rather than the enum itself. A null type argument throws in
     * the constructor when value() is called.
     */
    int type;
    Double correceBase;

    public SendQuestionErrorForUser(String userId, String structureId, ChangeChapterType type, String startDate, String endDate, Double correceBase) {
        this.userId = userId;
        this.structureId = structureId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type.value();
        this.correceBase = correceBase;
    }

    public void setUserExtender(UserExtend userExtender) {
        this.userExtender = userExtender;
    }

    @Override
    public UserExtend getUserExtend() {
        return userExtender;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionErrorForUser";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(userId);
        sendData.params.add(structureId);
        // The order sent is userId, structureId, type, correceBase, startDate, endDate.
        // correceBase comes before the two dates, although the constructor takes it last.
        sendData.params.add(type);
        sendData.params.add(correceBase);
        sendData.params.add(startDate);
        sendData.params.add(endDate);
    }

    public void send(ApiReceiveHandler<ReceiveQuestionErrorForUser> handler) {
        doApiPost(handler);
    }
}
