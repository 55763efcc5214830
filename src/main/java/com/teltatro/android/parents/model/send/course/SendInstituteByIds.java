/*
 * Requests client.instituteByIds for a list of institute ids, added as one list parameter, and
 * posts it for a ReceiveInstituteByIds reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveInstituteByIds;

import java.util.ArrayList;

public class SendInstituteByIds extends BaseSendClient {

	protected ArrayList<String> instituteIds;

	public SendInstituteByIds(ArrayList<String> instituteIds) {
		super();
		this.instituteIds = instituteIds;
	}

	@Override
	public String apiMethod() {
		return "client.instituteByIds";
	}

	@Override
	protected void createContainer() {
		// One parameter holds the whole list, however many ids it contains, including none.
		this.sendData.params.add(this.instituteIds);
	}

	public void send(ApiReceiveHandler<ReceiveInstituteByIds> handler) {
		doApiPost(handler);
	}

}
