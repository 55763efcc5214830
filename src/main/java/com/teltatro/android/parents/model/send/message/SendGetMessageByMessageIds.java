/*
 * Builds the client.getMessageByMessageIds request, whose only parameter is a list of message ids.
 * It posts the request via doApiPost to a handler typed for ReceiveGetMessageByMessageIds.
 */
package com.teltatro.android.parents.model.send.message;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.message.ReceiveGetMessageByMessageIds;

import java.util.ArrayList;

public class SendGetMessageByMessageIds extends BaseSendClient {
	@Override
	public String apiMethod() {
		return "client.getMessageByMessageIds";
	}

	private ArrayList<String> ids;

	public SendGetMessageByMessageIds(UserExtend userExtend,
			ArrayList<String> ids) {
		this.ids = ids;
		this.setUserExtend(userExtend);
	}

	/**
	 * Wraps a single id in a new one-element list; a null id still gives a list of size one that
	 * holds null.
	 */
	public SendGetMessageByMessageIds(UserExtend userExtend, String id) {
		ids = new ArrayList<String>();
		ids.add(id);
		this.setUserExtend(userExtend);
	}

	@Override
	protected void createContainer() {
		addParam(ids);
	}

	public void send(ApiReceiveHandler<ReceiveGetMessageByMessageIds> hand) {
		doApiPost(hand);
	}
}
