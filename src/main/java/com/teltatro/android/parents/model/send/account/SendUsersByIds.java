/*
 * Builds a request that looks up users by a list of ids. The list is appended as one params entry,
 * and send forwards a ReceiveUsersByIds handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByIds;

import java.util.ArrayList;

public class SendUsersByIds extends BaseSendClient {
	private ArrayList<String> userIds;

	public SendUsersByIds(ArrayList<String> userIds) {
		super();
		this.userIds = userIds;
	}

	@Override
	public String apiMethod() {
		return "client.usersByIds";
	}

	@Override
	protected void createContainer() {
		// The whole list goes in as a single entry rather than one entry per id.
		sendData.params.add(userIds);
	}
	
	public void send(ApiReceiveHandler<ReceiveUsersByIds> apiReceiveHandler){
		super.doApiPost(apiReceiveHandler);
	}

}
