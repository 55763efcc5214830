/*
 * Builds the study-guide request that fetches self-test questions for one knowledge structure. The
 * constructor stores the structure id, the user id and the importance flag, and createContainer
 * puts them into sendData.params in that order. send then hands a handler typed for
 * ReceiveGetQuestions to the inherited doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

/**
 * 知识点自测题接口
 */
public class SendQuestionSelfTestByStructureId extends BaseSendStudyCenter {

    String structureId;
    String userId;
    Boolean importanceFlag;

    public SendQuestionSelfTestByStructureId(UserExtend user, String structureId, String userId, Boolean importanceFlag) {
        super(user);
        this.structureId = structureId;
        this.userId = userId;
        this.importanceFlag = importanceFlag;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByStructureId";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(structureId);
        sendData.params.add(userId);
        // The flag goes through the inherited addParam instead of a direct add like the two ids,
        // so how it is placed, including when it is null, depends on addParam.
        addParam(importanceFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }

}
