/*
 * Requests client.courseInfoGetByIds for a list of course ids, sent as one list parameter, and
 * posts it for a ReceiveCourseInfoGetByIds reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseInfoGetByIds;

import java.util.ArrayList;

// 按课程Id获取课程信息
public class SendCourseInfoGetByIds extends BaseSendClient {

	/**
	 * SendCourseInfoGetByIdsV2 inherits createContainer, so it sends this same list.
	 */
	protected ArrayList<String> courseIds;

	public SendCourseInfoGetByIds(ArrayList<String> courseIds) {
		super();
		this.courseIds = courseIds;
	}

	@Override
	public String apiMethod() {
		return "client.courseInfoGetByIds";
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(this.courseIds);
	}

	public void send(ApiReceiveHandler<ReceiveCourseInfoGetByIds> handler) {
		super.doApiPost(handler);
	}
}
