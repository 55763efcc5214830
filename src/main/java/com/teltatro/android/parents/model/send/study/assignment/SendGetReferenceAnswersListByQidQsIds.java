/*
 * Requests reference answers through studyGuideWrapper.getReferenceAnswersListByQidQsIds, sending
 * a string-to-string table as its only parameter. The constructor stores the table with the user
 * context, createContainer appends the table object itself, and send forwards the handler to
 * doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;

import java.util.Hashtable;

public class SendGetReferenceAnswersListByQidQsIds extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getReferenceAnswersListByQidQsIds";
    }

    /**
     * The caller's own Hashtable, kept without copying; its entries are what the request carries.
     */
    Hashtable<String, String> ht;

    @Override
    protected void createContainer() {
        sendData.params.add(ht);
    }

    public SendGetReferenceAnswersListByQidQsIds(Hashtable<String, String> ht, UserExtend userExtend) {
        super(userExtend);
        this.ht = ht;
    }

    public void send(ApiReceiveHandler<ReceiveGetReferenceAnswersListByQidQsIds> l) {
        super.doApiPost(l);
    }
}
