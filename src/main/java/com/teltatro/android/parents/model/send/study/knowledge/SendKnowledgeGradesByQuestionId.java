/*
 * Builds the reportWrapper.knowledgeGradesByQuestionId request. It takes no separate user id: the
 * constructor copies userId out of the same UserExtend it passes to the study-center base.
 * createContainer adds the question id, flag and user id, and send posts for a
 * ReceiveKnowledgeGradesByQuestionId reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;

/**
 * Api reportWrapper.knowledgeGradesByQuestionId
 * 获取试题所含知识点
 */
public class SendKnowledgeGradesByQuestionId extends BaseSendStudyCenter {
    String questionId;
    String userId;
    Boolean sampleQuestionFlag;

    public SendKnowledgeGradesByQuestionId(UserExtend userExtend, String questionId, Boolean sampleQuestionFlag) {
        super(userExtend);
        this.questionId = questionId;
        // Reads a field of userExtend, so a null userExtend throws here. The id is captured at
        // construction, so later reassignments of userExtend.userId are not sent.
        this.userId = userExtend.userId;
        this.sampleQuestionFlag = sampleQuestionFlag;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.knowledgeGradesByQuestionId";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(questionId);
        // The flag is sent before the user id.
        sendData.params.add(sampleQuestionFlag);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId> handler) {
        doApiPost(handler);
    }
}
