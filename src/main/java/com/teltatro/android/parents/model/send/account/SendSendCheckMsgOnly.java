/*
 * Same shape as the register variant, with no UserExtend and the phone number as the only
 * argument. It calls client.sendCheckMsgOnly, and createContainer adds the number through addParam
 * instead of writing to sendData.params.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveSendCheckMsgOnly;

/**
 * 修改手机号以及用户敏感信息验证码短信发送
 *
 */
public class SendSendCheckMsgOnly extends BaseSendNoUserExtend {

	private String mobilePhone;
	
	@Override
	public String apiMethod() {
		return "client.sendCheckMsgOnly";
	}
	@Override
	protected void createContainer() {
		addParam(mobilePhone);
	}
	
	/**
	 * 修改手机号以及用户敏感信息验证码短信发送
	 * @param mobilePhone
	 */
	public SendSendCheckMsgOnly(
			String mobilePhone) {
		
		this.mobilePhone = mobilePhone;
	}
	
	public void send(ApiReceiveHandler<ReceiveSendCheckMsgOnly> apiReceive) {
		doApiPost(apiReceive);
	}
}
