/*
 * Requests client.queryCanJoinCourseIDList with an optional course name and the id of a bound
 * student user. An empty name or a missing user becomes a null parameter.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.course.ReceiveQueryCanJoinCourseIDList;

/**
 * String couseName 课程名称 模糊查询 可为空 String userID 为用户Id
 * 
 */
public class SendQueryCanJoinCourseIDList extends BaseSendNoUserExtend {

	String couseName;
	String userID;

	/**
	 * @param bindStudentUser
	 * @param couseName
	 */
	public SendQueryCanJoinCourseIDList(UserExtend bindStudentUser, String couseName) {
		super();
		if (Util.stringIsEmpty(couseName)) {
			this.couseName = null;
		} else {
			this.couseName = couseName;
		}
		// With no bound user the request is still built, carrying null as the user id.
		if (bindStudentUser != null) {
			this.userID = bindStudentUser.userId;
		} else {
			this.userID = null;
		}
	}

	@Override
	public String apiMethod() {
		return "client.queryCanJoinCourseIDList";
	}

	@Override
	protected void createContainer() {
		// The name comes before the user id here, the reverse of the order used by
		// SendCourseIdsGetCourseName.
		sendData.params.add(couseName);
		sendData.params.add(userID);
	}

	public void send(ApiReceiveHandler<ReceiveQueryCanJoinCourseIDList> handler) {
		doApiPost(handler);
	}
}
