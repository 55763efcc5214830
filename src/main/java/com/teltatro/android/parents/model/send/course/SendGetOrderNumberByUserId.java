/*
 * Requests client.getOrderNumberByUserId with a user id and a section id. The constructor stores
 * both, they are added in that order, and the reply is handled as ReceiveGetOrderNumberByUserId.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveGetOrderNumberByUserId;

public class SendGetOrderNumberByUserId extends BaseSendNoUserExtend {

	private String userId;
	private String sectionId;

	/**
	 * 根据客户UserId和SectionId返回订单编号
	 * 
	 * @param userId
	 *            客服userId
	 * @param sectionId
	 *            班级sectionId
	 */
	public SendGetOrderNumberByUserId(String userId, String sectionId) {
		super();
		this.userId = userId;
		this.sectionId = sectionId;
	}

	@Override
	public String apiMethod() {
		return "client.getOrderNumberByUserId";
	}

	@Override
	protected void createContainer() {
		// Swapping these two calls would swap the positions of the two ids in the request.
		sendData.params.add(userId);
		sendData.params.add(sectionId);
	}

	public void send(ApiReceiveHandler<ReceiveGetOrderNumberByUserId> handler) {
		doApiPost(handler);
	}

}
