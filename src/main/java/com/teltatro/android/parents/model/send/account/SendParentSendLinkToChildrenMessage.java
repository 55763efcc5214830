/*
 * Builds the client.parentSendLinkToChildrenMessage call. The UserExtend goes to the
 * BaseSendStudyCenter constructor, and the two ids and the message are kept for createContainer.
 * That method adds them as three positional arguments. send posts the call with a handler typed to
 * ReceiveParentSendLinkToChildrenMessage.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveParentSendLinkToChildrenMessage;

/**
 * 家长发送关联学生信息身份验证信息
 *
 */
public class SendParentSendLinkToChildrenMessage  extends BaseSendStudyCenter {
	private String parentUserID;
	private String studentUserID;
	private String message;

	public SendParentSendLinkToChildrenMessage(UserExtend userExtend,String parentUserID,String studentUserID,String message){
		super(userExtend);
		this.parentUserID=parentUserID;
		this.studentUserID=studentUserID;
		this.message=message;
	}
	@Override
	public String apiMethod() {
		return "client.parentSendLinkToChildrenMessage";
	}
	
	/**
	 * The order is parent id, student id, message; swapping any two changes which value the server
	 * reads in each position.
	 */
	@Override
	protected void createContainer() {
		addParam(parentUserID);
		
		addParam(studentUserID);
		
		addParam(message);
	}
	
	public void send(ApiReceiveHandler<ReceiveParentSendLinkToChildrenMessage> apiReceive) {
		doApiPost(apiReceive);
	}
}
