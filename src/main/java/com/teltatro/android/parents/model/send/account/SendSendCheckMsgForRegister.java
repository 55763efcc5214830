/*
 * Builds the client.sendCheckMsgForRegister call with no UserExtend. The phone number given to the
 * constructor is the only argument, added directly to sendData.params. send posts the call with a
 * handler typed to ReceiveSendCheckMsgForRegister.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveSendCheckMsgForRegister;

/**
 * 家长注册发送短信验证码
 *
 */
public class SendSendCheckMsgForRegister extends BaseSendNoUserExtend {

	private String mobilePhone;
	
	@Override
	public String apiMethod() {
		return "client.sendCheckMsgForRegister";
	}
	@Override
	protected void createContainer() {
		sendData.params.add(mobilePhone);
	}
	
	/**
	 * Only the implicit no-argument super() runs, since BaseSendNoUserExtend needs no user
	 * context.
	 */
	public SendSendCheckMsgForRegister(String mobilePhone) {
		
		this.mobilePhone = mobilePhone;
	}
	
	public void send(ApiReceiveHandler<ReceiveSendCheckMsgForRegister> apiReceive) {
		doApiPost(apiReceive);
	}
}
