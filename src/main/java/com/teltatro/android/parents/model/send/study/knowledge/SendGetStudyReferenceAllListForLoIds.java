/*
 * Builds the studyGuideWrapper.getStudyReferenceAllListForLoIds request for a batch of ids. It
 * hands the UserExtend to the study-center base and posts for a
 * ReceiveGetStudyReferenceAllListForLoIds reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;

import java.util.ArrayList;

/**
 * Api studyGuideWrapper.getStudyReferenceAllListForLoIds
 * 课程知识点知识学习列表
 */
public class SendGetStudyReferenceAllListForLoIds extends BaseSendStudyCenter {
    /**
     * Added to the params as a single list element, not one element per id. It is held by
     * reference, so caller edits made before the params are built are included.
     */
    ArrayList<String> loIds;

    public SendGetStudyReferenceAllListForLoIds(UserExtend userExtend, ArrayList<String> loIds) {
        super(userExtend);
        this.loIds = loIds;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getStudyReferenceAllListForLoIds";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(loIds);
    }

    public void send(ApiReceiveHandler<ReceiveGetStudyReferenceAllListForLoIds> handler) {
        doApiPost(handler);
    }

}
