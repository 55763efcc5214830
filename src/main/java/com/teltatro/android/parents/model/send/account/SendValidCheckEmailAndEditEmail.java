/*
 * Builds the request that submits a new email together with a random number and the user id, on
 * BaseSendStudyCenter with the caller's UserExtend. The three strings are fixed at construction
 * and appended by createContainer, and send forwards a ReceiveValidCheckEmailAndEditEmail handler
 * to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckEmailAndEditEmail;

public class SendValidCheckEmailAndEditEmail extends BaseSendStudyCenter{

    private String newEmail;
    private String randomNumber;
    private String userID;


    public SendValidCheckEmailAndEditEmail(UserExtend userExtend,String newEmail,String randomNumber,String userID) {
        super(userExtend);
        this.newEmail = newEmail;
        this.randomNumber = randomNumber;
        this.userID = userID;
    }

    @Override
    public String apiMethod() {
        return "client.validCheckEmailAndEditEmail";
    }

    @Override
    protected void createContainer() {
        // The values take list positions in this order: new email, random number, user id.
        addParam(newEmail);
        addParam(randomNumber);
        addParam(userID);
    }

    public void send(
            ApiReceiveHandler<ReceiveValidCheckEmailAndEditEmail> apiReceiveHandler) {
        super.doApiPost(apiReceiveHandler);
    }

}
