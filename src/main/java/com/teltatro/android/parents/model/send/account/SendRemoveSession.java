/*
 * Builds the api.removeSession call. Unlike the client.* calls here, it extends
 * BaseSendNoUserExtend and takes no UserExtend. Its one argument is the session id, added straight
 * to sendData.params.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveRemoveSession;

public class SendRemoveSession extends BaseSendNoUserExtend {

	String sessionID;
	public SendRemoveSession(String sessionID){
		this.sessionID=sessionID;
	}
	@Override
	public String apiMethod() {
		return "api.removeSession";
	}
	
	@Override
	protected void createContainer() {
		// Writes to the shared container directly; a null sessionID becomes a null entry.
		sendData.params.add(sessionID);
	}
	
	public void send(ApiReceiveHandler<ReceiveRemoveSession> apiReceive) {
		doApiPost(apiReceive);
	}

}
