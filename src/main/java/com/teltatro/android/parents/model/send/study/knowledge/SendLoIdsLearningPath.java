/*
 * Builds a request for the remote method reportWrapper.loIdsLearningPath that carries one loId and
 * one userId. The UserExtend goes to the base class, createContainer puts both strings into
 * sendData.params, and send hands the caller's handler, typed for ReceiveLoIdsLearningPath, to the
 * inherited doApiPost.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsLearningPath;

public class SendLoIdsLearningPath extends BaseSendStudyCenter {

    String loId;
    String userId;

    public SendLoIdsLearningPath(UserExtend userExtend, String loId, String userId) {
        super(userExtend);
        this.loId = loId;
        this.userId = userId;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.loIdsLearningPath";
    }

    @Override
    protected void createContainer() {
        //实例化方法数据
        sendData.params.add(this.loId);
        // The order of the add calls is the order of params, loId first and userId second, so
        // swapping these lines swaps the two values in the request.
        sendData.params.add(this.userId);
    }

    public void send(ApiReceiveHandler<ReceiveLoIdsLearningPath> apiReceiveHandler) {
        doApiPost(apiReceiveHandler);
    }
}
