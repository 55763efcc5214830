/*
 * Builds the client.sendMailForEditMail call. The UserExtend is handed to BaseSendStudyCenter, and
 * a user id plus the new address are kept as arguments. createContainer adds them in that order,
 * and send posts the call with a handler typed to ReceiveSendMailForEditMail.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveSendMailForEditMail;

/**
 * 请求更换邮箱-----发送验证邮件
 *
 */
public class SendSendMailForEditMail extends BaseSendStudyCenter {
	private String userID;
	private String newEmail;
	
	@Override
	public String apiMethod() {
		return "client.sendMailForEditMail";
	}
	
	@Override
	protected void createContainer() {
		// The user id must come first and the new address second, because the server reads the
		// arguments by position.
		addParam(userID);
		addParam(newEmail);
	}
	
	public SendSendMailForEditMail(UserExtend userExtend,
			String userID, String newEmail) {
		super(userExtend);
		this.userID = userID;
		this.newEmail = newEmail;
	}
	
	public void send(ApiReceiveHandler<ReceiveSendMailForEditMail> apiReceive) {
		doApiPost(apiReceive);
	}
}
