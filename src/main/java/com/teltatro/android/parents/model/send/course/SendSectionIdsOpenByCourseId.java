/*
 * Requests client.sectionIdsOpenByCourseId, sending one course id and posting it for a
 * ReceiveSectionIdsOpenByCourseId reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionIdsOpenByCourseId;

public class SendSectionIdsOpenByCourseId extends BaseSendClient {

	private String courseId;

	public SendSectionIdsOpenByCourseId(String courseId) {
		super();
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		// This adds exactly one parameter, even when courseId is null.
		sendData.params.add(this.courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionIdsOpenByCourseId";
	}

	/**
	 * SectionIdsOpenByCourseId
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveSectionIdsOpenByCourseId> handler) {
		doApiPost(handler);
	}

}
