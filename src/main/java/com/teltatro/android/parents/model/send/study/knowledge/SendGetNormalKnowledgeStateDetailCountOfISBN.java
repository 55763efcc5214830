/*
 * Builds the reportWrapper.getNormalKnowledgeStateDetailCountOfISBN request. The UserExtend goes
 * to the study-center base, and the ISBN, user id, section id and flag are kept. createContainer
 * passes each value through the inherited addParam, and Send posts for a
 * ReceiveGetNormalKnowledgeStateDetailCountOfISBN reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailCountOfISBN;

/**
 * Api reportWrapper.getNormalKnowledgeStateDetailCountOfISBN
 * 获取知识点掌握情况统计
 */
public class SendGetNormalKnowledgeStateDetailCountOfISBN extends BaseSendStudyCenter {

    @Override
    public String apiMethod() {
        return "reportWrapper.getNormalKnowledgeStateDetailCountOfISBN";
    }

    private String isbn;
    private String userId;
    private String sectionId;
    private Boolean sectionFlag;
    @Override
    protected void createContainer() {
        // Uses addParam rather than adding to sendData.params directly. The four values go in the
        // order isbn, userId, sectionId, sectionFlag.
        addParam(isbn );
        addParam(userId );
        addParam(sectionId );
        addParam(sectionFlag );
    }

    public SendGetNormalKnowledgeStateDetailCountOfISBN(UserExtend userExtend, String isbn, String userId, String sectionId, Boolean sectionFlag){
        super(userExtend);
        this.isbn = isbn;
        this.userId = userId;
        this.sectionId = sectionId;
        this.sectionFlag = sectionFlag;
    }

    /**
     * Callers invoke this as Send, with a capital S. It posts the request built from the params
     * above.
     */
    public void Send(ApiReceiveHandler<ReceiveGetNormalKnowledgeStateDetailCountOfISBN> handler) {
        doApiPost(handler);
    }
}
