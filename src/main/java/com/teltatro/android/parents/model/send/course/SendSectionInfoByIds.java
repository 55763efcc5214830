/*
 * Requests client.sectionInfoByIds for a list of section ids within one course. The list goes in
 * as a single parameter followed by the course id, and the reply is handled as
 * ReceiveSectionInfoByIds.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionInfoByIds;

import java.util.ArrayList;

public class SendSectionInfoByIds extends BaseSendClient {

	private ArrayList<String> sectionIds;
	private String courseId;

	public SendSectionInfoByIds(ArrayList<String> sectionIds, String courseId) {
		super();
		// The caller's list reference is stored without copying, so changes the caller makes to
		// that list later show up in this object.
		this.sectionIds = sectionIds;
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(this.sectionIds);
		this.sendData.params.add(courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionInfoByIds";
	}

	/**
	 * sectionInfoByIds
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveSectionInfoByIds> handler) {
		doApiPost(handler);
	}

}
