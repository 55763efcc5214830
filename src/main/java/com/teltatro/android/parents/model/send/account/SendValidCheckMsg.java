/*
 * Builds the request that carries a mobile phone number and a random number, on
 * BaseSendNoUserExtend so no UserExtend is passed in. Both strings are appended to
 * sendData.params, and send forwards a ReceiveValidCheckMsg handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckMsg;

/**
 * 验证手机号码是否已经发送了信息
 */
public class SendValidCheckMsg extends BaseSendNoUserExtend {
    private String mobilePhone;
    private String randomNumber;

    public SendValidCheckMsg(String mobilePhone,String randomNumber) {
        super();
        this.mobilePhone = mobilePhone;
        this.randomNumber = randomNumber;
    }

    @Override
    public String apiMethod() {
        return "client.validCheckMsg";
    }

    @Override
    protected void createContainer() {
        // Phone goes first and the random number second.
        sendData.params.add(mobilePhone);
        sendData.params.add(randomNumber);
    }

    public void send(ApiReceiveHandler<ReceiveValidCheckMsg> apiReceiveHandler) {
        super.doApiPost(apiReceiveHandler);
    }

}
