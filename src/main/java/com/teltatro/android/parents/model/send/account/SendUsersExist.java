/*
 * Builds the request that checks whether a user name exists. The name is the only params entry,
 * and send forwards a ReceiveUsersExist handler to doApiPost. Unlike the study-center lookups, it
 * takes no UserExtend.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersExist;

public class SendUsersExist extends BaseSendClient {
	String userName;
	public SendUsersExist(String userName) {
		super();
		this.userName = userName;
	}

	@Override
	public String apiMethod() {
		return "client.usersExist";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userName);
	}
	
	public void send(ApiReceiveHandler<ReceiveUsersExist> apiReceiveHandler){
		super.doApiPost(apiReceiveHandler);
	}

}
