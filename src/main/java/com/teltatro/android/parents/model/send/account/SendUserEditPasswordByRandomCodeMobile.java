/*
 * Follows the old-password request's pattern, but the third value is a random code instead of the
 * old password. Values are stored at construction and appended through the inherited addParam
 * rather than by writing to sendData.params directly.
 */
package com.teltatro.android.parents.model.send.account;

import com.teltatro.android.parents.base.send.BaseSendClient;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUserEditPasswordByRandomCodeMobile;

public class SendUserEditPasswordByRandomCodeMobile extends BaseSendClient {
	private String userId;
	private String newPassword;
	private String randomCode;

	public SendUserEditPasswordByRandomCodeMobile(String userId,
			String newPassword, String randomCode) {
		super();
		this.userId = userId;
		this.newPassword = newPassword;
		this.randomCode = randomCode;
	}

	@Override
	public String apiMethod() {
		return "client.userEditPasswordByRandomCodeMobile";
	}

	@Override
	protected void createContainer() {
		// The order of these calls fixes the positions: user id, new password, random code.
		addParam(userId);
		addParam(newPassword);
		addParam(randomCode);
	}

	public void send(ApiReceiveHandler<ReceiveUserEditPasswordByRandomCodeMobile> apiReceiveHandler) {
		super.doApiPost(apiReceiveHandler);
	}
}
