/*
 * Requests client.querySection with eleven filter values taken straight from the constructor. All
 * of them are added to the request in constructor-argument order, so each value keeps a fixed
 * position.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveQuerySection;

/**
 * querySection
 * 
 */
public class SendQuerySection extends BaseSendNoUserExtend {

	String id;
	String courseId;
	String sectionName;
	/**
	 * The numeric filters are boxed Integers, so any of them can be null and is then added as
	 * null. userId here is an Integer, while the other requests here use String user ids.
	 */
	Integer sectionNumber;
	Integer createDateBegin;
	Integer createDateEnd;
	Integer userId;
	Integer flag;
	Integer openFlag;
	Integer passwordFlag;
	String password;

	@Override
	public String apiMethod() {
		// querySection
		return "client.querySection";
	}

	@Override
	protected void createContainer() {
		// The eleven add calls match the constructor's parameter list one to one. A new filter
		// needs both a field and an add call at the matching position.
		sendData.params.add(id);
		sendData.params.add(courseId);
		sendData.params.add(sectionName);
		sendData.params.add(sectionNumber);
		sendData.params.add(createDateBegin);
		sendData.params.add(createDateEnd);
		sendData.params.add(userId);
		sendData.params.add(flag);
		sendData.params.add(openFlag);
		sendData.params.add(passwordFlag);
		sendData.params.add(password);
	}

	public SendQuerySection(String id, String courseId, String sectionName, Integer sectionNumber, Integer createDateBegin, Integer createDateEnd, Integer userId, Integer flag, Integer openFlag, Integer passwordFlag, String password) {
		super();
		this.id = id;
		this.courseId = courseId;
		this.sectionName = sectionName;
		this.sectionNumber = sectionNumber;
		this.createDateBegin = createDateBegin;
		this.createDateEnd = createDateEnd;
		this.userId = userId;
		this.flag = flag;
		this.openFlag = openFlag;
		this.passwordFlag = passwordFlag;
		this.password = password;
	}

	public void send(ApiReceiveHandler<ReceiveQuerySection> handler) {
		doApiPost(handler);
	}

}
