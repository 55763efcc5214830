/*
 * Sends the same course id list as its parent to client.courseInfoGetByIdsV2; its inherited send
 * still expects ReceiveCourseInfoGetByIds.
 */
package com.teltatro.android.parents.model.send.course;

import java.util.ArrayList;

// 按课程Id获取课程信息（V2）
public class SendCourseInfoGetByIdsV2 extends SendCourseInfoGetByIds {

	public SendCourseInfoGetByIdsV2(ArrayList<String> courseIds) {
		super(courseIds);
	}

	@Override
	public String apiMethod() {
		return "client.courseInfoGetByIdsV2";
	}
}
