/*
 * Builds the client.mobileClientParentSwitchToStudentUserID call. The constructor attaches the
 * parent's UserExtend to the base and keeps both ids. createContainer then adds the parent id and
 * the student id in that order, and send posts the call with a handler typed to the matching
 * response.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveMobileClientParentSwitchToStudentUserID;

/**
 * 家长用户切换子账户
 *
 */
public class SendMobileClientParentSwitchToStudentUserID extends BaseSendClient {

	private String parentUserID;
	private String studentUserID;
	public SendMobileClientParentSwitchToStudentUserID(UserExtend parentsUserExtend,String parentUserID,String studentUserID) {
		super();
		// BaseSendClient is built with no arguments here, so the parent's UserExtend is attached
		// afterwards through the setter rather than through super.
		setUserExtend(parentsUserExtend);
		this.parentUserID=parentUserID;
		this.studentUserID=studentUserID;
	}
	
	@Override
	public String apiMethod() {
		return "client.mobileClientParentSwitchToStudentUserID";
	}
	
	@Override
	protected void createContainer() {
		// The arguments are positional: the parent id must be added before the student id.
		addParam(parentUserID);
		
		addParam(studentUserID);
	}
	
	public void send(ApiReceiveHandler<ReceiveMobileClientParentSwitchToStudentUserID> apiReceive) {
		doApiPost(apiReceive);
	}
}
