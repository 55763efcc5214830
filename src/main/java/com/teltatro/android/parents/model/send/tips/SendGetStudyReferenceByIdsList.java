/*
 * Builds a request for studyGuideWrapper.getStudyReferenceByIdsList carrying a list of ids. send
 * posts it through the inherited doApiPost with a handler typed for
 * ReceiveGetStudyReferenceByIdsList.
 */
package com.teltatro.android.parents.model.send.tips;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.tips.ReceiveGetStudyReferenceByIdsList;

import java.util.ArrayList;

public class SendGetStudyReferenceByIdsList extends BaseSendStudyCenter {

    private ArrayList<String> ids;

    public SendGetStudyReferenceByIdsList(UserExtend userExtend, ArrayList<String> ids) {
        super(userExtend);
        this.ids = ids;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getStudyReferenceByIdsList";
    }

    @Override
    protected void createContainer() {
        //实例化方法数据
        sendData.params.add(this.ids);
    }

    /**
     * The ids list held here is the caller's own object and is added to params as one element, so
     * later changes the caller makes to it before the call are the ones sent.
     */
    public void send(ApiReceiveHandler<ReceiveGetStudyReferenceByIdsList> apiReceiveHandler) {
        doApiPost(apiReceiveHandler);
    }
}
