/*
 * Builds the reportWrapper.loIdsDrillByIsbn request from an ISBN, a user id and two flags. It
 * hands the UserExtend to the study-center base and posts for a ReceiveLoIdsDrillByIsbn reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsDrillByIsbn;

/**
 * Api reportWrapper.loIdsDrillByIsbn
 * 获取锻炼知识点ids
 */
public class SendLoIdsDrillByIsbn extends BaseSendStudyCenter {
    String isbn;
    String userId;
    Boolean sectionFlag;
    Boolean importanceFlag;

    @Override
    public String apiMethod() {
        return "reportWrapper.loIdsDrillByIsbn";
    }

    @Override
    protected void createContainer() {
        // The first three values are added straight to sendData.params, while importanceFlag goes
        // through the inherited addParam. The order is isbn, userId, sectionFlag, importanceFlag.
        sendData.params.add(isbn);
        sendData.params.add(userId);
        sendData.params.add(sectionFlag);
        addParam(importanceFlag);
    }

    /**
     * Both flags are boxed, so either may be null and is stored as given.
     */
    public SendLoIdsDrillByIsbn(UserExtend userExtend,String isbn,String userId,Boolean sectionFlag,Boolean importanceFlag) {
        super(userExtend);
        this.isbn=isbn;
        this.userId=userId;
        this.sectionFlag=sectionFlag;
        this.importanceFlag=importanceFlag;
    }

    public void send(ApiReceiveHandler<ReceiveLoIdsDrillByIsbn> handler) {
        doApiPost(handler);
    }

}
