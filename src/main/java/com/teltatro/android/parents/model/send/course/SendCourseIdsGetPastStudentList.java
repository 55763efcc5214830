/*
 * Changes only the method name of SendCourseIdsGetPastList, so the request still carries just the
 * user id.
 */
package com.teltatro.android.parents.model.send.course;

//（CourseIdsGetPastStudentList）
public class SendCourseIdsGetPastStudentList extends SendCourseIdsGetPastList {
	public SendCourseIdsGetPastStudentList(String userId) {
		super(userId);
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetPastStudentList";
	}

}
