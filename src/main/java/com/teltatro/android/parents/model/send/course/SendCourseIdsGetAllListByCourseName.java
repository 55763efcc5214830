/*
 * Requests client.courseIdsGetAllListByCourseName with the course name as its only parameter and
 * posts it for a ReceiveCourseIdsGetAllListByCourseName reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetAllListByCourseName;

/**
 * 按课程名字获取课程Id列表
 */
public class SendCourseIdsGetAllListByCourseName extends BaseSendClient {

	String courseName;

	/**
	 * @param courseName
	 */
	public SendCourseIdsGetAllListByCourseName(String courseName) {
		super();
		// The name is stored exactly as given; unlike the requests that check Util.stringIsEmpty,
		// an empty name is not turned into null here.
		this.courseName = courseName;
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetAllListByCourseName";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseName);
	}

	public void send(ApiReceiveHandler<ReceiveCourseIdsGetAllListByCourseName> handler) {
		doApiPost(handler);
	}

}
