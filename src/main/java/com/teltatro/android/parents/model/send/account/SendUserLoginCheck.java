/*
 * Builds the login-check request on BaseSendNoUserExtend. The constructor stores the name and
 * password, createContainer appends them plus userExtend, and send hands a ReceiveUserLoginCheck
 * handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveUserLoginCheck;

public class SendUserLoginCheck extends BaseSendNoUserExtend {
	protected String userName;
	protected String userPassword;
	/**
	 * Starts as null and no code here assigns it, so the third params entry is null unless a
	 * subclass sets this protected field.
	 */
	protected UserExtend userExtend = null;

	public SendUserLoginCheck(String userName, String userPassword) {
		super();
		this.userName = userName;
		this.userPassword = userPassword;
	}

	@Override
	public String apiMethod() {
		return "client.userLoginCheck";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userName);
		sendData.params.add(userPassword);
		// Appended even when null, so params gets three entries here.
		sendData.params.add(userExtend);
	}

	public void send(ApiReceiveHandler<ReceiveUserLoginCheck> apiReceiveHandler) {
		super.doApiPost(apiReceiveHandler);
	}
}
