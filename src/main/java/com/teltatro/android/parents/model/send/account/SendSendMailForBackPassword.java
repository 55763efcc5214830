/*
 * Builds the client.sendMailForBackPassword call. The UserExtend goes to BaseSendStudyCenter, and
 * the separate userID is the only argument that createContainer adds. send posts the call with a
 * handler typed to ReceiveSendMailForBackPassword.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveSendMailForBackPassword;

/**
 * 邮箱验证
 *
 */
public class SendSendMailForBackPassword extends BaseSendStudyCenter {
	private String userID;
	
	@Override
	public String apiMethod() {
		return "client.sendMailForBackPassword";
	}
	
	@Override
	protected void createContainer() {
		addParam(userID);
	}
	
	public SendSendMailForBackPassword(UserExtend userExtend, String userID) {
		// The UserExtend passed to super and the userID sent as an argument are independent
		// values, and the constructor does not check that they match.
		super(userExtend);
		this.userID = userID;
	}
	
	public void send(ApiReceiveHandler<ReceiveSendMailForBackPassword> apiReceive) {
		doApiPost(apiReceive);
	}
}
