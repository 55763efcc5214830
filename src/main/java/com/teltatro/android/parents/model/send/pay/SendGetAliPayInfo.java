/*
 * Builds the client.getAliPayInfo request and posts it via doApiPost to a handler typed for
 * ReceiveGetAliPayInfo. The constructor passes the user context to BaseSendStudyCenter and keeps
 * the user id, section id and trade-log flag. createContainer then adds those three values
 * straight to sendData.params, in that order.
 */
package com.teltatro.android.parents.model.send.pay;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.pay.ReceiveGetAliPayInfo;

public class SendGetAliPayInfo extends BaseSendStudyCenter {

	String userId;
	String sectionId;
	boolean createTradeLogFlag = false;

	public SendGetAliPayInfo(UserExtend userExtend, String userId,
			String sectionId, boolean createTradeLogFlag) {
		super(userExtend);
		this.userId = userId;
		this.sectionId = sectionId;
		this.createTradeLogFlag = createTradeLogFlag;
	}

	@Override
	public String apiMethod() {
		return "client.getAliPayInfo";
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(this.userId);
		this.sendData.params.add(this.sectionId);
		this.sendData.params.add(this.createTradeLogFlag);
	}

	public void send(ApiReceiveHandler<ReceiveGetAliPayInfo> hand) {
		doApiPost(hand);
	}

}
