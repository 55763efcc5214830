/*
 * Builds the reportWrapper.getKnowledgeStateDetailCountOfTests request for several tests at once.
 * The constructor takes the UserExtend last, passes it to the study-center base and keeps the
 * rest. createContainer adds four params, and send posts for a
 * ReceiveGetKnowledgeStateDetailCountOfTests reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetKnowledgeStateDetailCountOfTests;

import java.util.ArrayList;

/**
 * Api reportWrapper.getKnowledgeStateDetailCountOfTests
 * 获取知识点掌握情况
 */
public class SendGetKnowledgeStateDetailCountOfTests extends BaseSendStudyCenter {
    /**
     * The whole list becomes one param element. It is kept by reference, so caller edits made
     * before the params are built are sent too.
     */
    ArrayList<String> testIds;
    String userId;
    String sectionId;
    Boolean sectionFlag;

    @Override
    public String apiMethod() {
        return "reportWrapper.getKnowledgeStateDetailCountOfTests";
    }

    public SendGetKnowledgeStateDetailCountOfTests(ArrayList<String> testIds, String userId, String sectionId, Boolean sectionFlag, UserExtend userExtend) {
        super(userExtend);
        this.testIds = testIds;
        this.userId = userId;
        this.sectionId = sectionId;
        this.sectionFlag = sectionFlag;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testIds);
        sendData.params.add(userId);
        sendData.params.add(sectionId);
        // sectionFlag is a boxed Boolean, so null is added unchanged rather than becoming false.
        sendData.params.add(sectionFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetKnowledgeStateDetailCountOfTests> handler) {
        doApiPost(handler);
    }
}
