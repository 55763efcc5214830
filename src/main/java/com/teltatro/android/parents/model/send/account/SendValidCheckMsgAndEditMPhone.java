/*
 * Counterpart of the email change for a mobile number. The new number, a random number and the
 * user id are stored at construction on BaseSendStudyCenter with the caller's UserExtend, appended
 * by createContainer, and sent with a ReceiveValidCheckMsgAndEditMPhone handler.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckMsgAndEditMPhone;

public class SendValidCheckMsgAndEditMPhone extends BaseSendStudyCenter{

    private String newMobilePhone;
    private String randomNumber;
    private String userID;


    public SendValidCheckMsgAndEditMPhone(UserExtend userExtend,String newMobilePhone,String randomNumber,String userID) {
        super(userExtend);
        this.newMobilePhone = newMobilePhone;
        this.randomNumber = randomNumber;
        this.userID = userID;
    }

    @Override
    public String apiMethod() {
        return "client.validCheckMsgAndEditMPhone";
    }

    @Override
    protected void createContainer() {
        // Positions are new phone, random number, user id, the same layout as the email-change
        // request with the phone in first place.
        addParam(newMobilePhone);
        addParam(randomNumber);
        addParam(userID);
    }

    public void send(
            ApiReceiveHandler<ReceiveValidCheckMsgAndEditMPhone> apiReceiveHandler) {
        super.doApiPost(apiReceiveHandler);
    }

}
