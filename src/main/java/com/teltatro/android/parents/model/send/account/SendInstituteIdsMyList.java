/*
 * Builds the client.instituteIdsMyList call: apiMethod names the remote method, createContainer
 * puts the single userId argument into the shared sendData, and send posts it with a handler typed
 * to ReceivInstituteIdsMyList.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceivInstituteIdsMyList;

/**
 * 
 * 用户所有机构id列表
 *
 */
public class SendInstituteIdsMyList extends BaseSendClient {

	/**
	 * Set only by the constructor; a null id is still added to params as a null entry.
	 */
	String userId;
	public SendInstituteIdsMyList(String userId){
		this.userId=userId;
	}
	@Override
	public String apiMethod() {
		return "client.instituteIdsMyList";
	}
	
	@Override
	protected void createContainer() {
		sendData.params.add(userId);
	}
	
	public void send(ApiReceiveHandler<ReceivInstituteIdsMyList> apiReceive) {
		doApiPost(apiReceive);
	}

}
