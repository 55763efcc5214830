/*
 * Builds the client.queryAliPayOrderState request from an order number and a pay type and posts it
 * via doApiPost to a handler typed for ReceiveQueryAliPayOrderState.
 */
package com.teltatro.android.parents.model.send.pay;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.pay.ReceiveQueryAliPayOrderState;

public class SendQueryAliPayOrderState extends BaseSendStudyCenter {

	String orderNumber;
	Integer payType;

	public SendQueryAliPayOrderState(UserExtend userExtend, String orderNumber,
			Integer payType) {
		super(userExtend);
		this.orderNumber = orderNumber;
		this.payType = payType;
	}

	@Override
	public String apiMethod() {
		return "client.queryAliPayOrderState";
	}

	@Override
	protected void createContainer() {
		// The order number goes straight into sendData.params, and the pay type follows it through
		// addParam.
		this.sendData.params.add(this.orderNumber);
		this.addParam(payType);
	}

	public void send(ApiReceiveHandler<ReceiveQueryAliPayOrderState> hand) {
		doApiPost(hand);
	}

}
