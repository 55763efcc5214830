/*
 * Builds the studyGuideWrapper.getQuestionDrillByLos request from a list of ids plus a fixed
 * count, with the UserExtend given to the study-center base. The reply is parsed as
 * ReceiveGetQuestions, the same reply type SendGetQuestions uses.
 */
package com.teltatro.android.parents.model.send.study.knowledge;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;

import java.util.ArrayList;

/**
 * Api studyGuideWrapper.getQuestionDrillByLos
 * 获取试题列表
 */
public class SendGetQuestionDrillByLos extends BaseSendStudyCenter {
    /**
     * Set once at field initialisation from the int 3 via NumberUtil.intToString and never
     * reassigned. Every request therefore sends the same second param, and the constructor offers
     * no way to change it.
     */
    private String num = NumberUtil.intToString(3);

    private ArrayList<String> loIds;
    public SendGetQuestionDrillByLos(UserExtend userExtend, ArrayList<String> loIds){
        super(userExtend);
        this.loIds = loIds;
    }

    @Override
    public String apiMethod() {
        return "studyGuideWrapper.getQuestionDrillByLos";
    }

    @Override
    protected void createContainer() {
        // The id list is added as one element and held by reference, not copied.
        sendData.params.add(loIds);
        sendData.params.add(num);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }

}
