/*
 * Builds the client.getAchieveStandard request from a test id and a state. It hands the user to
 * the study-center base, adds the two values as params and posts for a ReceiveGetAchieveStandard
 * reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetAchieveStandard;

/**
 * Api client.getAchieveStandard
 * 获取达标线
 */
public class SendGetAchieveStandard extends BaseSendStudyCenter {

    private String testId;
    /**
     * A boxed Integer, so a caller may pass null and it is added to the params unchanged.
     */
    private Integer state;

    public SendGetAchieveStandard(UserExtend userExtend, String testId, Integer state){
        super(userExtend);
        this.testId = testId;
        this.state = state;
    }

    @Override
    public String apiMethod() {
        return "client.getAchieveStandard";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
        sendData.params.add(state);
    }

    public void send(ApiReceiveHandler<ReceiveGetAchieveStandard> handler) {
        doApiPost(handler);
    }

}
