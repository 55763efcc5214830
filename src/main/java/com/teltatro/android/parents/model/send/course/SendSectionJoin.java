/*
 * Builds the client.sectionJoin request. The constructor attaches the caller's UserExtend through
 * setUserExtend and stores six string values. createContainer adds them in order: course id,
 * section number, password, user id, role id and inviting user id.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionJoin;

public class SendSectionJoin extends BaseSendClient {

	private String courseId;
	private String sectionNumber;
	private String password;
	private String userId;
	private String roleId;
	private String inviteUserId;

	public SendSectionJoin(String courseId, String sectionNumber, String password, String userId, String roleId, String inviteUserId, UserExtend userExtend) {
		super();
		this.setUserExtend(userExtend);
		this.courseId = courseId;
		this.sectionNumber = sectionNumber;
		this.password = password;
		this.userId = userId;
		this.roleId = roleId;
		this.inviteUserId = inviteUserId;
	}

	@Override
	public String apiMethod() {
		return "client.sectionJoin";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseId);
		// sectionNumber must be non-null, since toString() is called on it, and for a String that
		// returns the same text; the other five values may be null and are added as they are.
		sendData.params.add(sectionNumber.toString());
		sendData.params.add(password);
		sendData.params.add(userId);
		sendData.params.add(roleId);
		sendData.params.add(inviteUserId);
	}

	public void send(ApiReceiveHandler<ReceiveSectionJoin> handler) {
		doApiPost(handler);
	}

}
