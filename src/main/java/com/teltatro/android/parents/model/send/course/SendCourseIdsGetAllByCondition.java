/*
 * Requests the course ids that match a course name through client.courseIdsGetAllByCondition. The
 * user id is taken from the base class's current UserExtend when the object is built, not when it
 * is sent.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseIdsGetAllByCondition;

/**
 * 按条件获取课程Id列表
 */
public class SendCourseIdsGetAllByCondition extends BaseSendClient {
	String subjectId;
	String disciplineId;
	String gradationId;
	String instituteId;
	String userId;
	String courseName;

	public SendCourseIdsGetAllByCondition(String courseName) {
		super();
		this.courseName = courseName;
		// When getUserExtend() returns null, userId keeps its default null and is added to the
		// request as null.
		UserExtend temp = getUserExtend();
		if (temp != null) {
			this.userId = temp.userId;
		}
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetAllByCondition";
	}

	@Override
	protected void createContainer() {
		// The six parameters follow a fixed order that differs from the field declaration order:
		// user, institute, gradation, discipline, subject, then course name.
		sendData.params.add(userId);
		sendData.params.add(instituteId);
		sendData.params.add(gradationId);
		sendData.params.add(disciplineId);
		sendData.params.add(subjectId);
		sendData.params.add(courseName);
	}

	public void send(ApiReceiveHandler<ReceiveCourseIdsGetAllByCondition> handler) {
		doApiPost(handler);
	}
}
