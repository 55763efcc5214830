/*
 * Builds the studyGuideWrapper.getStudyReference request for a single reference id. The UserExtend
 * goes to the study-center base, createContainer adds the id as the only param, and send posts for
 * a ReceiveGetStudyReference reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetStudyReference;

/**
 * Api studyGuideWrapper.getStudyReference
 * 获取参考文献详情
 */
public class SendGetStudyReference extends BaseSendStudyCenter {
    /**
     * The one value placed in the params. A null id is added unchanged.
     */
    String id;
    public SendGetStudyReference(UserExtend userExtend, String id) {
        super(userExtend);
        this.id = id;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getStudyReference";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(id);
    }

    public void send(ApiReceiveHandler<ReceiveGetStudyReference> handler) {
        doApiPost(handler);
    }

}
