/*
 * Builds the reportWrapper.getNormalKnowledgeStateDetailOfISBN request on BaseSendYesUserExtend.
 * The constructor takes only query values, and the user is supplied afterwards with
 * setUserExtender and exposed through the overridden getUserExtend. createContainer adds the ISBN,
 * user id, section id and flag in that order, and send posts for a
 * ReceiveGetNormalKnowledgeStateDetailOfISBN reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendYesUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;

/**
 * Api reportWrapper.getNormalKnowledgeStateDetailOfISBN
 * 获取知识点掌握情况详情
 */
public class SendGetNormalKnowledgeStateDetailOfISBN extends BaseSendYesUserExtend {
    /**
     * Private and not set by the constructor, so it stays null until setUserExtender runs.
     * getUserExtend returns exactly this field.
     */
    private UserExtend userExtender;
    String isbn;
    String userId;
    String sectionId;
    Boolean sectionFlag;

    public void setUserExtender(UserExtend userExtender) {
        this.userExtender = userExtender;
    }

    public SendGetNormalKnowledgeStateDetailOfISBN(String isbn, String userId, String sectionId, Boolean sectionFlag) {
        this.isbn = isbn;
        this.userId = userId;
        this.sectionId = sectionId;
        this.sectionFlag = sectionFlag;
    }

    @Override
    public UserExtend getUserExtend() {
        return userExtender;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.getNormalKnowledgeStateDetailOfISBN";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(isbn);
        sendData.params.add(userId);
        sendData.params.add(sectionId);
        sendData.params.add(sectionFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetNormalKnowledgeStateDetailOfISBN> handler) {
        doApiPost(handler);
    }

}
