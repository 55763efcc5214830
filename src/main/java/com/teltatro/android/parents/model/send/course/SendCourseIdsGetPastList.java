/*
 * Sends the inherited single user id parameter to client.courseIdsGetPastList; replies keep the
 * parent's handler type.
 */
package com.teltatro.android.parents.model.send.course;

//获取全部过去课程列表（CourseIdsGetPastList）
public class SendCourseIdsGetPastList extends SendCourseIdsGetAllList {

	public SendCourseIdsGetPastList(String userId) {
		super(userId);
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetPastList";
	}

}
