/*
 * Requests the question type list for a book id through
 * studyGuideWrapper.getTestQuestionTypeBookList. The constructor stores the book id and gives the
 * user context to the base. createContainer appends the book id as the only parameter, and send
 * forwards the typed handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;

public class SendGetTestQuestionTypeBookList extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getTestQuestionTypeBookList";
    }

    String bookId;

    public SendGetTestQuestionTypeBookList(String bookId, UserExtend userExtend) {
        super(userExtend);
        this.bookId = bookId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(bookId);
    }

    public void send(ApiReceiveHandler<ReceiveGetTestQuestionTypeBookList> l) {
        super.doApiPost(l);
    }
}
