/*
 * Requests client.getTreeViewData through the study-center base, which receives the UserExtend.
 * The ISBN, the lazy flag and the user id become the three request parameters.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.course.ReceiveGetTreeViewData;

/**
 * 
 * client.getTreeViewData
 * 
 * 
 */
public class SendGetTreeViewData extends BaseSendStudyCenter {

	//教材Id
	String isbn;
	//是否是延迟加载
	boolean isLazy;
	//第三个参数：用户标识
	String userId;

	/**
	 * @param userExtend
	 * @param isbn
	 * @param isLazy
	 * @param userId
	 */
	public SendGetTreeViewData(UserExtend userExtend, String isbn, boolean isLazy, String userId) {
		// The UserExtend goes only to the base constructor. The userId argument is stored
		// separately and is not read from it, so the two can refer to different users.
		super(userExtend);
		this.isbn = isbn;
		this.isLazy = isLazy;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.getTreeViewData";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(isbn);
		sendData.params.add(isLazy);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveGetTreeViewData> handler) {
		doApiPost(handler);
	}
}
