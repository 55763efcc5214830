/*
 * Builds the client.queryParentStudent call for a parent. Both constructors take the parent's
 * UserExtend, copy its userId into parentUserID and set state through
 * BaseBll.booleanConvertIntCheckFlag(true). They differ only in whether a student id is supplied.
 * createContainer sends four positional arguments, and send posts the call with a handler typed to
 * ReceiveQueryParentStudent.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.send.BaseOnlyParentsSend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.account.ReceiveQueryParentStudent;

/**
 * 查询父母与子女的关联关系
 *
 */
public class SendQueryParentStudent extends BaseOnlyParentsSend {
	/**
	 * Private and never reassigned, so the first argument sent is always null.
	 */
	private String parentAddStudentHistoryID=null;//可以空
	private String studentUserID;
	private Integer state;
	private String parentUserID;
	
	@Override
	public String apiMethod() {
		return "client.queryParentStudent";
	}
	
	/**
	 * 不查子女用户信息
	 * @param parentUserExtend
	 */
	public SendQueryParentStudent(UserExtend parentUserExtend) {
		super(parentUserExtend);
		// With no student given, the fourth argument is added as null.
		this.studentUserID=null;
		this.state = BaseBll.booleanConvertIntCheckFlag(true);
		// This dereferences parentUserExtend, so a null UserExtend throws NullPointerException
		// here.
		this.parentUserID=parentUserExtend.userId;
	}
	
	/**
	 * 查子女用户信息
	 * @param parentUserExtend
	 */
	public SendQueryParentStudent(UserExtend parentUserExtend,String studentUserID) {
		super(parentUserExtend);
		this.studentUserID=studentUserID;
		// state is derived the same way in both constructors, so only studentUserID differs
		// between the two requests.
		this.state = BaseBll.booleanConvertIntCheckFlag(true);
		this.parentUserID=parentUserExtend.userId;
	}
	
	@Override
	protected void createContainer() {
		addParam(parentAddStudentHistoryID);//0
		addParam(parentUserID);//1
		addParam(state);//2
		addParam(studentUserID);//3
	}
	
	public void send(ApiReceiveHandler<ReceiveQueryParentStudent> apiReceive) {
		doApiPost(apiReceive);
	}
}
