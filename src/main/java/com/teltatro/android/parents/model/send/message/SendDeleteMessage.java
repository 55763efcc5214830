/*
 * Builds the client.deleteMessage request for one or more message ids. It posts the request
 * through the inherited doApiPost, and the result goes to a handler typed for
 * ReceiveDeleteMessage. The id list is the only parameter createContainer adds.
 */
package com.teltatro.android.parents.model.send.message;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.message.ReceiveDeleteMessage;

import java.util.ArrayList;

public class SendDeleteMessage extends BaseSendClient {
	@Override
	public String apiMethod() {
		return "client.deleteMessage";
	}

	private ArrayList<String> ids;

	/**
	 * The caller's list is stored as given, not copied, so it stays shared with the caller.
	 */
	public SendDeleteMessage(UserExtend userExtend, ArrayList<String> ids) {
		this.ids = ids;
		this.setUserExtend(userExtend);
	}

	public SendDeleteMessage(UserExtend userExtend, String id) {
		ids = new ArrayList<String>();
		ids.add(id);
		this.setUserExtend(userExtend);
	}

	@Override
	protected void createContainer() {
		addParam(ids);
	}

	public void send(ApiReceiveHandler<ReceiveDeleteMessage> hand) {
		doApiPost(hand);
	}
}
