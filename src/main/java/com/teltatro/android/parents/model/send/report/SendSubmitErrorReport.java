/*
 * Sends an error report to reportWrapper.submitErrorReport by packing all constructor arguments
 * into one ErrorReport. createContainer adds that report as the only parameter, and send posts it
 * via doApiPost to a handler typed for ReceiveSubmitErrorReport. No user context is set; the user
 * id travels inside the report instead.
 */
package com.teltatro.android.parents.model.send.report;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.common.ArrayUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.ErrorReport;
import com.teltatro.android.parents.model.receive.report.ReceiveSubmitErrorReport;

import java.util.ArrayList;

public class SendSubmitErrorReport extends BaseSendNoUserExtend {
	private ErrorReport er;

	@Override
	public String apiMethod() {
		return "reportWrapper.submitErrorReport";
	}

	public SendSubmitErrorReport(int contentType, String contentId,
			String bookId, String title, String qpvSeedId, String message,
			ArrayList<String> uploadImgId, String userId) {
		er = new ErrorReport();
		er.content_Type = contentType;
		er.content_ID = contentId;
		er.book_ID = bookId;
		er.title = title;
		er.qpvSeedId = qpvSeedId;
		er.message = message;
		// ArrayUtil joins the image id list with a comma separator, and the result is stored in
		// the single uploadedImgs field.
		er.uploadedImgs = ArrayUtil.join(uploadImgId, ",");
		er.user_ID = userId;
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(er);

	}

	public void send(ApiReceiveHandler<ReceiveSubmitErrorReport> hand) {
		doApiPost(hand);
	}
}
