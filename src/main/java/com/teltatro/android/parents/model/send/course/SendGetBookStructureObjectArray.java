/*
 * Requests client.getBookStructureObjectArray for an ISBN through the base class that carries a
 * UserExtend. It sends the ISBN together with three values fixed where they are declared.
 */
package com.teltatro.android.parents.model.send.course;

import com.teltatro.android.parents.base.send.BaseSendYesUserExtend;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookStructureObjectArray;

public class SendGetBookStructureObjectArray extends BaseSendYesUserExtend {
	String isbn;
	/**
	 * Only isbn is set by the constructor; exCurriculumId, isLazy and allFlag keep their declared
	 * values unless code in the same package changes these package-private fields.
	 */
	String exCurriculumId = "";
	boolean isLazy = false;
	boolean allFlag = true;

	public SendGetBookStructureObjectArray(String isbn) {
		super();
		this.isbn = isbn;
	}

	@Override
	public String apiMethod() {
		return "client.getBookStructureObjectArray";
	}

	@Override
	protected void createContainer() {
		// The values are added in the order isbn, isLazy, allFlag, exCurriculumId, which is not
		// their declaration order.
		sendData.params.add(isbn);
		sendData.params.add(isLazy);
		sendData.params.add(allFlag);
		sendData.params.add(exCurriculumId);
	}

	public void send(ApiReceiveHandler<ReceiveGetBookStructureObjectArray> handler) {
		doApiPost(handler);
	}
}
