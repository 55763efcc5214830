/*
 * Requests client.courseIdsGetCourseName with a user id and a course name. The constructor turns
 * empty inputs into null, so the request carries null instead of an empty value.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetCourseName;

public class SendCourseIdsGetCourseName extends BaseSendClient {

	String courseName;
	String userId;

	public SendCourseIdsGetCourseName(String userId, String courseName) {
		super();
		// A name that Util.stringIsEmpty reports as empty is stored as null, while a non-empty
		// name such as Math is kept unchanged; userId below follows the same rule.
		if (Util.stringIsEmpty(courseName)) {
			this.courseName = null;
		} else {
			this.courseName = courseName;
		}
		if (Util.stringIsEmpty(userId)) {
			this.userId = null;
		} else {
			this.userId = userId;
		}
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetCourseName";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
		sendData.params.add(courseName);
	}

	public void send(ApiReceiveHandler<ReceiveCourseIdsGetCourseName> handler) {
		doApiPost(handler);
	}
}
