/*
 * Builds the reportWrapper.knowledgeGradesOfLoList request for a list of ids, a flag and a user
 * id, with the UserExtend going to the study-center base. createContainer adds them in constructor
 * order, and send posts for a ReceiveKnowledgeGradesOfLoList reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;

import java.util.ArrayList;

/**
 * Api reportWrapper.knowledgeGradesOfLoList
 * 获取知识点列表的掌握情况
 */
public class SendKnowledgeGradesOfLoList extends BaseSendStudyCenter {
    /**
     * Sent as one list element and kept by reference, not copied.
     */
    ArrayList<String> loIds;
    /**
     * A primitive boolean, unlike the Boolean in SendKnowledgeGradesByQuestionId, so it can never
     * be sent as null.
     */
    boolean sampleQuestionFlag;
    String userId;

    @Override
    public String apiMethod() {
        return "reportWrapper.knowledgeGradesOfLoList";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(loIds);
        sendData.params.add(sampleQuestionFlag);
        sendData.params.add(userId);
    }

    public SendKnowledgeGradesOfLoList(UserExtend userExtend,
                                       ArrayList<String> loIds,
                                       boolean sampleQuestionFlag,
                                       String userId) {
        super(userExtend);
        this.loIds = loIds;
        this.sampleQuestionFlag = sampleQuestionFlag;
        this.userId = userId;
    }

    public void send(ApiReceiveHandler<ReceiveKnowledgeGradesOfLoList> handler) {
        doApiPost(handler);
    }
}
