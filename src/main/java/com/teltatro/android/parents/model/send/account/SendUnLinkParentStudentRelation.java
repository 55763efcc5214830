/*
 * Builds the client.unLinkParentStudentRelation call. The UserExtend goes to BaseSendStudyCenter,
 * and the parent and student ids are kept as fields. createContainer adds those ids as two
 * positional arguments, parent first. send posts the call with a handler typed to
 * ReceiveUnLinkParentStudentRelation.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveUnLinkParentStudentRelation;

/**
 * 解除父母与子女的关联关系
 *
 */
public class SendUnLinkParentStudentRelation  extends BaseSendStudyCenter {
	private String parentUserID;
	private String studentUserID;
	
	@Override
	public String apiMethod() {
		return "client.unLinkParentStudentRelation";
	}
	
	@Override
	protected void createContainer() {
		// The parent id must precede the student id; reversing the order would send each id in the
		// other's position.
		addParam(parentUserID);
		addParam(studentUserID);
	}
	
	public SendUnLinkParentStudentRelation(UserExtend userExtend,
			String parentUserID, String studentUserID) {
		super(userExtend);
		this.parentUserID = parentUserID;
		this.studentUserID = studentUserID;
	}
	
	public void send(ApiReceiveHandler<ReceiveUnLinkParentStudentRelation> apiReceive) {
		doApiPost(apiReceive);
	}

}
