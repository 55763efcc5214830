/*
 * Builds the studyGuideWrapper.getQuestions request. The constructor hands the UserExtend to the
 * BaseSendStudyCenter base and keeps the question id list. createContainer puts that list into the
 * params, and send posts it for a ReceiveGetQuestions reply.
 */
package com.teltatro.android.parents.model.send.study.errorquestions;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

import java.util.ArrayList;

/**
 * Api studyGuideWrapper.getQuestions
 * 获取试题详情
 */
public class SendGetQuestions extends BaseSendStudyCenter {
    /**
     * Stored by reference, not copied, so any edits the caller makes to the list before the params
     * are built are included in the request.
     */
    ArrayList<String> questionIds;

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getQuestions";
    }

    public SendGetQuestions(ArrayList<String> questionIds, UserExtend userExtend) {
        super(userExtend);
        this.questionIds = questionIds;
    }

    @Override
    protected void createContainer() {
        // Adds the whole list as a single param element rather than one entry per id.
        sendData.params.add(questionIds);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }
}
