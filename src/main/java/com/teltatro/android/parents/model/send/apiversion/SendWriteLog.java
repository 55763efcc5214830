/*
 * Turns one client log entry into an api.writeLog request. The constructor stores the client type,
 * the product type and the text. createContainer then hands them in that order to the inherited
 * addParam, and send posts the request for a ReceiveWriteLog reply.
 */
package com.teltatro.android.parents.model.send.apiversion;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.apiversion.ReceiveWriteLog;

/**
 * 日志：将客户端记录的日志信息发送到服务器
 */
public class SendWriteLog extends BaseSendNoUserExtend {
	private Integer ClientType;
	private Integer ProductType;
	private String logInfo;

	public SendWriteLog(Integer clientType, Integer productType, String logInfo) {
		this.ClientType = clientType;
		this.ProductType = productType;
		this.logInfo = logInfo;
	}

	@Override
	public String apiMethod() {
		return "api.writeLog";
	}

	@Override
	protected void createContainer() {
		// The order of these three calls fixes where each value sits in the request: client type,
		// then product type, then the log text.
		addParam(ClientType);
		addParam(ProductType);
		addParam(logInfo);
	}

	/**
	 * api.writeLog
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveWriteLog> handler) {
		doApiPost(handler);
	}
}
