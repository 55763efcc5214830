/*
 * Builds the profile-edit request from one Users object, which is appended as the only params
 * entry. send forwards a ReceiveUsersInfoEdit handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersInfoEdit;

public class SendUsersInfoEdit extends BaseSendClient {

	Users users;

	public SendUsersInfoEdit(Users users) {
		super();
		// Stores the reference, not a copy, so the caller's later changes to this object are
		// visible through the field.
		this.users = users;
	}

	@Override
	public String apiMethod() {
		return "client.usersInfoEdit";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(users);
	}
	
	public void send(ApiReceiveHandler<ReceiveUsersInfoEdit> apiReceiveHandler){
		super.doApiPost(apiReceiveHandler);
	}

}
