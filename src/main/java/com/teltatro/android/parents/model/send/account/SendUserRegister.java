/*
 * Builds the registration request from one Users object. createContainer appends it followed by
 * userExtend, and send forwards a ReceiveUserRegister handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveUserRegister;

public class SendUserRegister extends BaseSendNoUserExtend {
	private Users users;
	/**
	 * Private and only ever set to null, so the second params entry is always null.
	 */
	private UserExtend userExtend = null;
	public SendUserRegister(Users users) {
		super();
		this.users = users;
	}

	@Override
	public String apiMethod() {
		return "client.userRegister";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(users);
		sendData.params.add(userExtend);
	}

	public void send(ApiReceiveHandler<ReceiveUserRegister> apiReceiveHandler) {
		super.doApiPost(apiReceiveHandler);
	}
}
