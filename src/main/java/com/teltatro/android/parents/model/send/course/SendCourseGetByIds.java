/*
 * Requests client.courseGetByIds for a list of course ids on behalf of one user. The id list goes
 * in as one parameter, followed by the user id, and the reply is handled as ReceiveCourseGetByIds.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseGetByIds;

import java.util.ArrayList;

public class SendCourseGetByIds extends BaseSendClient {

	protected ArrayList<String> courseIds;
	protected String userId;

	/**
	 * @param courseIds
	 * @param userId
	 */
	public SendCourseGetByIds(ArrayList<String> courseIds, String userId) {
		super();
		this.courseIds = courseIds;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.courseGetByIds";
	}

	@Override
	public void createContainer() {
		// The whole list is added as a single parameter, not one entry per id, so the request has
		// two parameters however many ids there are.
		sendData.params.add(courseIds);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveCourseGetByIds> handler) {
		doApiPost(handler);
	}
}
