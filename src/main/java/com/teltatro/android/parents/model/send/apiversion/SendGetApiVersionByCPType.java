/*
 * Builds the client.getApiVersionByCPType request without user context. It sends two fixed
 * integers as parameters and posts through the inherited doApiPost to a handler typed for
 * ReceiveGetApiVersionByCPType.
 */
package com.teltatro.android.parents.model.send.apiversion;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.apiversion.ReceiveGetApiVersionByCPType;

/**
 * 指定客户端和产品取api版本号
 * 
 * 请求数据的类
 * 
 */
public class SendGetApiVersionByCPType extends BaseSendNoUserExtend {

	/**
	 * Both fields are private, never reassigned and have no setter, so every request sends 1 and
	 * then 2.
	 */
	private int clientType = 1; // 请求的客户端类型
	private int productType = 2; // 请求的产品类型

	public SendGetApiVersionByCPType() {
	}

	@Override
	public String apiMethod() {
		return "client.getApiVersionByCPType";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(clientType);
		sendData.params.add(productType);
	}

	/**
	 * client.getApiVersionByCPType
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveGetApiVersionByCPType> handler) {
		doApiPost(handler);
	}

}
