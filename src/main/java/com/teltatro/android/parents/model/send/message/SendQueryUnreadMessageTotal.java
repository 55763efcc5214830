/*
 * Builds the client.queryUnreadMessageTotal request for a parent user id and posts it via
 * doApiPost to a handler typed for ReceiveQueryUnreadMessageTotal.
 */
package com.teltatro.android.parents.model.send.message;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.message.ReceiveQueryUnreadMessageTotal;

public class SendQueryUnreadMessageTotal extends BaseSendClient {
	@Override
	public String apiMethod() {
		return "client.queryUnreadMessageTotal";
	}

	private String parentUserID;
	private Integer targetType;

	@Override
	protected void createContainer() {
		// parentUserID is added before targetType.
		addParam(parentUserID);
		addParam(targetType);
	}

	public SendQueryUnreadMessageTotal(UserExtend userExtend, String parentUserID) {
		super();
		this.setUserExtend(userExtend);
		this.parentUserID = parentUserID;
		// Fixed at 2, the same target type SendGetMessageIDsByReceiverUserID sets, and no
		// constructor argument can change it.
		this.targetType = 2;
	}

	public void send(ApiReceiveHandler<ReceiveQueryUnreadMessageTotal> hand) {
		doApiPost(hand);
	}

}
