/*
 * Requests studyGuideWrapper.getBookById for one book id without user context and posts it for a
 * ReceiveGetBookById reply.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendNoUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookById;

public class SendGetBookById extends BaseSendNoUserExtend {

	protected String bookId;

	public SendGetBookById(String bookId) {
		super();
		this.bookId = bookId;
	}

	@Override
	protected void createContainer() {
		// The book id is the only parameter this adds; a null id is still added as that single
		// parameter.
		this.sendData.params.add(this.bookId);
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getBookById";
	}

	/**
	 * studyGuideWrapper.getBookById
	 * 
	 * @param handler
	 */
	public void send(ApiReceiveHandler<ReceiveGetBookById> handler) {
		doApiPost(handler);
	}

}
