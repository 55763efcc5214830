/*
 * Builds the client.getMessageIDsByReceiverUserID request from a receiver user id, an aboveNumber
 * value and a fixed targetType. It posts the request via doApiPost to a handler typed for
 * ReceiveGetMessageIDsByReceiverUserID.
 */
package com.teltatro.android.parents.model.send.message;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.message.ReceiveGetMessageIDsByReceiverUserID;

public class SendGetMessageIDsByReceiverUserID extends BaseSendClient {
	private String receiverUserID;
	private Long aboveNumber;
	private Integer targetType;

	public SendGetMessageIDsByReceiverUserID(UserExtend userExtend,
			String receiverUserID, Long aboveNumber) {
		this.receiverUserID = receiverUserID;
		this.aboveNumber = aboveNumber;
		// 2: 家长端
		this.targetType = 2;
		this.setUserExtend(userExtend);
	}

	@Override
	public String apiMethod() {
		return "client.getMessageIDsByReceiverUserID";
	}

	@Override
	protected void createContainer() {
		// Values are added in the order receiverUserID, aboveNumber, targetType; moving these
		// calls changes the order in which the request parameters are added.
		addParam(receiverUserID);
		addParam(aboveNumber);
		addParam(targetType);
	}

	public void send(ApiReceiveHandler<ReceiveGetMessageIDsByReceiverUserID> hand) {
		doApiPost(hand);
	}
}
