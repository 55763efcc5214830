/*
 * Inherits the user id parameter and the ReceiveCourseIdsGetAllList-typed send through
 * SendCourseIdsGetMyList, and overrides only the method name.
 */
package com.teltatro.android.parents.model.send.course;

//（CourseIdsGetMyStudentList）
public class SendCourseIdsGetMyStudentList extends SendCourseIdsGetMyList {

	public SendCourseIdsGetMyStudentList(String userId) {
		super(userId);
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetMyStudentList";
	}

}
