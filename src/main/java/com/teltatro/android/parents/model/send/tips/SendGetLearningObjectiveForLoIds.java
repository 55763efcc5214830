/*
 * Builds a request for studyGuideWrapper.getLearningObjectiveForLoIds carrying a list of loIds.
 * send posts it through the inherited doApiPost with a handler typed for
 * ReceiveGetLearningObjectiveForLoIds.
 */
package com.teltatro.android.parents.model.send.tips;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.tips.ReceiveGetLearningObjectiveForLoIds;

import java.util.ArrayList;

public class SendGetLearningObjectiveForLoIds extends BaseSendStudyCenter {

    private ArrayList<String> loIds;

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getLearningObjectiveForLoIds";
    }


    @Override
    protected void createContainer() {
        // The whole list goes in as one element of params, not one entry per id, and the list held
        // is the caller's own object.
        sendData.params.add(this.loIds);
    }

    public SendGetLearningObjectiveForLoIds(UserExtend userExtend, ArrayList<String> loIds) {
        super(userExtend);
        this.loIds = loIds;
    }


    public void send(ApiReceiveHandler<ReceiveGetLearningObjectiveForLoIds> apiReceiveHandler) {
        doApiPost(apiReceiveHandler);
    }
}
