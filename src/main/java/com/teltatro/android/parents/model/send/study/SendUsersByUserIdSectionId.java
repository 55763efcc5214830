/*
 * Looks up users for a user id and section id through client.usersByUserIdSectionId. Unlike most
 * requests here, the constructor uses the implicit no-argument base constructor and then attaches
 * the user context with setUserExtend. createContainer appends the user id and then the section
 * id, and send forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;

public class SendUsersByUserIdSectionId extends BaseSendClient {
    @Override
    public String apiMethod() {
        return "client.usersByUserIdSectionId";
    }

    String userId;
    String sectionId;

    public SendUsersByUserIdSectionId(String userId, String sectionId, UserExtend userExtend) {
        this.userId = userId;
        this.sectionId = sectionId;
        super.setUserExtend(userExtend);
    }

    @Override
    protected void createContainer() {
        sendData.params.add(userId);
        sendData.params.add(sectionId);
    }

    public void send(ApiReceiveHandler<ReceiveUsersByUserIdSectionId> l) {
        super.doApiPost(l);
    }
}
