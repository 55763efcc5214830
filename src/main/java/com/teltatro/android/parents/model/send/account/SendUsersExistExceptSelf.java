/*
 * Builds the name-existence check that also carries a user id, on BaseSendStudyCenter with the
 * caller's UserExtend. createContainer appends the name and then the id through addParam, and send
 * forwards a ReceiveUsersExistExceptSelf handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersExistExceptSelf;

public class SendUsersExistExceptSelf extends BaseSendStudyCenter{
	private String userName;
	private String userID;

	public SendUsersExistExceptSelf(UserExtend userExtend,String userName,String userID) {
		super(userExtend);
		this.userName = userName;
		this.userID = userID;
	}
	
	@Override
	public String apiMethod() {
		return "client.usersExistExceptSelf";
	}

	@Override
	protected void createContainer() {
		// Name first, id second; reversing these calls reverses their positions.
		addParam(userName);
		addParam(userID);
	}

	public void send(ApiReceiveHandler<ReceiveUsersExistExceptSelf> apiReceiveHandler) {
		super.doApiPost(apiReceiveHandler);
	}

}
