/*
 * Builds a single-string user lookup on BaseSendStudyCenter, passing the caller's UserExtend to
 * the base constructor. createContainer appends the one string and send forwards a
 * ReceiveUsersByUsername handler. The email, phone and number lookups subclass it and replace
 * apiMethod only.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByUsername;

public class SendUsersByUsername extends BaseSendStudyCenter {
    private String userName;

    public SendUsersByUsername(UserExtend userExtend, String UserName) {
        super(userExtend);
        this.userName = UserName;
    }

    @Override
    public String apiMethod() {
        return "client.usersByUsername";
    }

    @Override
    protected void createContainer() {
        // Subclasses inherit this, so whichever string they pass ends up here.
        addParam(userName);
    }

    public void send(
            ApiReceiveHandler<ReceiveUsersByUsername> apiReceiveHandler) {
        super.doApiPost(apiReceiveHandler);
    }

}
