/*
 * Builds the client.queryParentAddStudentHistory call with five positional arguments. The
 * constructor passes the UserExtend to BaseSendStudyCenter and stores an ID, both user ids and two
 * integer filters. createContainer adds these in declaration order, and send posts the call with a
 * handler typed to ReceiveQueryParentAddStudentHistory.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveQueryParentAddStudentHistory;

public class SendQueryParentAddStudentHistory extends BaseSendStudyCenter {
	private String ID;
	private String parentUserID;
	private String studentUserID;
	/**
	 * Boxed Integer rather than int, so a caller can pass null for readState or state.
	 */
	private Integer readState;
	private Integer state;
	@Override
	public String apiMethod() {
		return "client.queryParentAddStudentHistory";
	}
	
	@Override
	protected void createContainer() {
		// The argument order is ID, parent id, student id, readState, state, which differs from
		// the constructor's parameter order after userExtend.
		addParam(ID);
		addParam(parentUserID);
		addParam(studentUserID);
		addParam(readState);
		addParam(state);
	}
	
	public SendQueryParentAddStudentHistory(UserExtend userExtend,String ID, String parentUserID,
			String studentUserID, Integer readState, Integer state) {
		super(userExtend);
		this.ID=ID;
		this.parentUserID = parentUserID;
		this.studentUserID = studentUserID;
		this.readState = readState;
		this.state = state;
	}

	public void send(ApiReceiveHandler<ReceiveQueryParentAddStudentHistory> apiReceive) {
		doApiPost(apiReceive);
	}
}
