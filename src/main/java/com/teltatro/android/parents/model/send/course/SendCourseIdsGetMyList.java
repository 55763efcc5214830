/*
 * Reuses the parent's single user id parameter and send method, but targets
 * client.courseIdsGetMyList.
 */
package com.teltatro.android.parents.model.send.course;

//获取我的全部课程列表（CourseIdsGetMyList）
public class SendCourseIdsGetMyList extends SendCourseIdsGetAllList {

	public SendCourseIdsGetMyList(String userId) {
		super(userId);
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetMyList";
	}

}
