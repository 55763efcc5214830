/*
 * Requests the id list that reportWrapper.loIdsByTest returns for a test. The constructor stores
 * the test id with the user context, createContainer appends it as the only parameter, and send
 * forwards the handler to doApiPost.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveLoIdsByTest;

//获取测试的考点ID列表
public class SendLoIdsByTest extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "reportWrapper.loIdsByTest";
    }

    String testId;

    public SendLoIdsByTest(UserExtend userExtend, String testId) {
        super(userExtend);
        this.testId = testId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
    }

    public void send(ApiReceiveHandler<ReceiveLoIdsByTest> l) {
        super.doApiPost(l);
    }
}
