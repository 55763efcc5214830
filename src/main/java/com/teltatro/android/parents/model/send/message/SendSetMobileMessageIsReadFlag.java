/*
 * Builds the client.setMobileMessageIsReadFlag request for one or more message ids and posts it
 * via doApiPost to a handler typed for ReceiveSetMobileMessageIsReadFlag. The id list set by
 * either constructor is the only parameter createContainer adds.
 */
package com.teltatro.android.parents.model.send.message;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.message.ReceiveSetMobileMessageIsReadFlag;

import java.util.ArrayList;

public class SendSetMobileMessageIsReadFlag extends BaseSendClient {
	@Override
	public String apiMethod() {
		return "client.setMobileMessageIsReadFlag";
	}

	private ArrayList<String> messageIds;

	@Override
	protected void createContainer() {
		addParam(messageIds);
	}

	public SendSetMobileMessageIsReadFlag(UserExtend userExtend,
			ArrayList<String> ids) {
		this.setUserExtend(userExtend);
		this.messageIds = ids;
	}

	/**
	 * A single id is wrapped in a fresh one-element list, so this instance owns that list, while
	 * the list constructor keeps the caller's list.
	 */
	public SendSetMobileMessageIsReadFlag(UserExtend userExtend, String id) {
		this.setUserExtend(userExtend);
		ArrayList<String> tempIds = new ArrayList<String>();
		tempIds.add(id);
		this.messageIds = tempIds;
	}

	public void send(ApiReceiveHandler<ReceiveSetMobileMessageIsReadFlag> hand) {
		doApiPost(hand);
	}

}
