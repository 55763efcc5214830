/*
 * Builds the reportWrapper.loIdsDrillByStructureId request, the structure-id counterpart of
 * SendLoIdsDrillByIsbn with the same param layout. A structure id, a user id and two flags follow
 * the UserExtend given to the study-center base, and send posts for a
 * ReceiveLoIdsDrillByStructureId reply.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsDrillByStructureId;

/**
 * Api reportWrapper.loIdsDrillByStructureId
 * 获取锻炼知识点ids
 */
public class SendLoIdsDrillByStructureId extends BaseSendStudyCenter {

    String structureId;
    String userId;
    Boolean sectionFlag;
    Boolean importanceFlag;

    /**
     * No values are checked, so null ids or flags are stored and later added to the params as they
     * are.
     */
    public SendLoIdsDrillByStructureId(UserExtend userExtend,String structureId,String userId,Boolean sectionFlag,Boolean importanceFlag) {
        super(userExtend);
        this.structureId=structureId;
        this.userId=userId;
        this.sectionFlag=sectionFlag;
        this.importanceFlag=importanceFlag;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.loIdsDrillByStructureId";
    }

    @Override
    protected void createContainer() {
        // The structure id takes the first slot. userId and sectionFlag are added directly and
        // importanceFlag through addParam, as in the ISBN variant.
        sendData.params.add(structureId);
        sendData.params.add(userId);
        sendData.params.add(sectionFlag);
        addParam(importanceFlag);
    }

    public void send(ApiReceiveHandler<ReceiveLoIdsDrillByStructureId> handler) {
        doApiPost(handler);
    }
}
