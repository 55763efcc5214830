/*
 * Requests client.sectionIdsByCourseId with a course id as its only parameter and posts it for a
 * ReceiveSectionIdsByCourseId reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionIdsByCourseId;

/**
 * 获取班级Id列表（SectionIdsByCourseId）
 */

public class SendSectionIdsByCourseId extends BaseSendClient {

	private String courseId;

	public SendSectionIdsByCourseId(String courseId) {
		super();
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		// Same layout as SendSectionIdsOpenByCourseId: one course id parameter, with only the
		// method name and the reply type different.
		sendData.params.add(this.courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionIdsByCourseId";
	}

	/**
	 * SectionIdsByCourseId
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveSectionIdsByCourseId> handler) {
		doApiPost(handler);
	}

}
