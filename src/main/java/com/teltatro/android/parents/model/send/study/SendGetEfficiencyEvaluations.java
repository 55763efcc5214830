/*
 * Requests the efficiency evaluation for one section through the
 * reportWrapper.getEfficiencyEvaluations method. The constructor hands the user context to the
 * study-center base and keeps the section id. createContainer appends that id as the only
 * parameter, and send passes the typed handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.ReceiveGetEfficiencyEvaluations;

//获取学习效率评估
public class SendGetEfficiencyEvaluations extends BaseSendStudyCenter {

    private String sectionId;

    @Override
    public String apiMethod() {
        return "reportWrapper.getEfficiencyEvaluations";
    }

    public SendGetEfficiencyEvaluations(UserExtend userExtend, String sectionId) {
        super(userExtend);
        this.sectionId = sectionId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(sectionId);
    }

    public void send(ApiReceiveHandler<ReceiveGetEfficiencyEvaluations> l) {
        super.doApiPost(l);
    }
}
