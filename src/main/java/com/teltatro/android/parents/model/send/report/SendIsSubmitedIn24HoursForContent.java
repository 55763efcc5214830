/*
 * Asks reportWrapper.isSubmitedIn24HoursForContent about one piece of content, sending a single
 * ErrorReport as the only parameter. It extends BaseSendNoUserExtend and sets no user context.
 */
package com.teltatro.android.parents.model.send.report;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.ErrorReport;
import com.teltatro.android.parents.model.receive.report.ReceiveIsSubmitedIn24HoursForContent;

public class SendIsSubmitedIn24HoursForContent extends BaseSendNoUserExtend {
	private ErrorReport er;

	public SendIsSubmitedIn24HoursForContent(int contentType, String contentId,
			String bookId) {
		// Only content type, content id and book id are filled; every other ErrorReport field
		// keeps whatever value the ErrorReport constructor leaves.
		er = new ErrorReport();
		er.content_Type = contentType;
		er.content_ID = contentId;
		er.book_ID = bookId;

	}

	@Override
	public String apiMethod() {
		return "reportWrapper.isSubmitedIn24HoursForContent";
	}

	@Override
	protected void createContainer() {
		this.sendData.params.add(er);
	}

	public void send(ApiReceiveHandler<ReceiveIsSubmitedIn24HoursForContent> hand) {
		doApiPost(hand);
	}
}
