/*
 * Builds the client.getWeXinPayInfoForParents request and posts it via doApiPost to a handler
 * typed for ReceiveGetWeXinPayInfoForParents. It carries the same user id, section id and
 * trade-log flag as the AliPay info request, plus a parent user id.
 */
package com.teltatro.android.parents.model.send.pay;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.pay.ReceiveGetWeXinPayInfoForParents;

public class SendGetWeXinPayInfoForParents extends BaseSendStudyCenter {

	String userId;
	String sectionId;
	boolean createTradeLogFlag = false;
	private String parentUserID;

	public SendGetWeXinPayInfoForParents(UserExtend userExtend, String userId,
			String sectionId, boolean createTradeLogFlag, String parentUserID) {
		super(userExtend);
		this.userId = userId;
		this.sectionId = sectionId;
		this.createTradeLogFlag = createTradeLogFlag;
		this.parentUserID = parentUserID;
	}

	@Override
	public String apiMethod() {
		return "client.getWeXinPayInfoForParents";
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(this.userId);
		this.sendData.params.add(this.sectionId);
		this.sendData.params.add(this.createTradeLogFlag);
		// parentUserID is added last, after the three values shared with the AliPay request, so
		// the parameter list gets four entries.
		this.sendData.params.add(this.parentUserID);
	}

	public void send(ApiReceiveHandler<ReceiveGetWeXinPayInfoForParents> hand) {
		this.doApiPost(hand);
	}
}
