/*
 * Builds the request that changes a user's password given the old one. The constructor stores
 * three strings, apiMethod names the remote method, createContainer appends the strings to
 * sendData.params, and send passes the caller's handler to the inherited doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUserEditPasswordByOldPassword;

public class SendUserEditPasswordByOldPassword extends BaseSendClient {
	String userId;
	String newPassword;
	String oldPassword;

	public SendUserEditPasswordByOldPassword(String userId,String newPassword,String oldPassword) {
		super();
		this.userId = userId;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	@Override
	public String apiMethod() {
		return "client.userEditPasswordByOldPassword";
	}

	@Override
	protected void createContainer() {
		// The adds run in the order user id, new password, old password, so swapping two lines
		// swaps their positions in params.
		sendData.params.add(userId);
		sendData.params.add(newPassword);
		sendData.params.add(oldPassword);
	}
	
	public void send(ApiReceiveHandler<ReceiveUserEditPasswordByOldPassword> apiReceiveHandler){
		super.doApiPost(apiReceiveHandler);
	}

}
