/*
 * Builds the client.orderPayByCard request from an order id and a card code and posts it via
 * doApiPost to a handler typed for ReceiveOrderPayByCard.
 */
package com.teltatro.android.parents.model.send.pay;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.pay.ReceiveOrderPayByCard;

public class SendOrderPayByCard extends BaseSendStudyCenter {

	private String orderId;
	private String cardCode;

	/**
	 * The user context is the last argument here, while the other pay requests take it first. The
	 * base class still receives it before the fields are set.
	 */
	public SendOrderPayByCard(String orderId, String cardCode,
			UserExtend userExtend) {
		super(userExtend);
		this.orderId = orderId;
		this.cardCode = cardCode;
	}

	@Override
	public String apiMethod() {
		return "client.orderPayByCard";
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(orderId);
		this.sendData.params.add(cardCode);
	}

	public void send(ApiReceiveHandler<ReceiveOrderPayByCard> hand) {
		doApiPost(hand);
	}
}
