/*
 * Requests client.courseIdsGetAllList with the user id as its only parameter. Several subclasses
 * reuse this parameter layout and send method and change only apiMethod.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetAllList;

//获取全部课程列表（CourseIdsGetAllList）
public class SendCourseIdsGetAllList extends BaseSendClient {

	protected String userId;

	public SendCourseIdsGetAllList(String userId) {
		super();
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetAllList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(this.userId);
	}

	/**
	 * Subclasses inherit this method unchanged, so their replies are also handled as
	 * ReceiveCourseIdsGetAllList.
	 */
	public void send(ApiReceiveHandler<ReceiveCourseIdsGetAllList> handler) {
		super.doApiPost(handler);
	}
}
