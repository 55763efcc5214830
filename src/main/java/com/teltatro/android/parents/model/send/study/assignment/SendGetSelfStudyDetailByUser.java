/*
 * Requests self-study details for a user between two dates through
 * reportWrapper.getSelfStudyDetailByUser. The constructor converts both Calendar values to strings
 * with DateUtil.calendarToString at once, so later changes to those Calendar objects do not affect
 * the request. createContainer adds the user id, start date and end date through addParam, and
 * send forwards the handler.
 */
package com.teltatro.android.parents.model.send.study.assignment;

import com.teltatro.android.parents.base.send.BaseSendStudyCenter;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetSelfStudyDetailByUser;

import java.util.Calendar;

//自主学习详情，输入开始、结束日期
public class SendGetSelfStudyDetailByUser extends BaseSendStudyCenter {

    private String userId;
    /**
     * Holds already formatted text; the Calendar itself is not kept.
     */
    private String startDate;
    private String endDate;

    @Override
    public String apiMethod() {
        return "reportWrapper.getSelfStudyDetailByUser";
    }

    @Override
    protected void createContainer() {
        addParam(userId);
        addParam(startDate);
        addParam(endDate);
    }

    public SendGetSelfStudyDetailByUser(UserExtend userExtend, String userId, Calendar startDate, Calendar endDate) {
        super(userExtend);
        this.userId = userId;
        this.startDate = DateUtil.calendarToString(startDate);
        this.endDate = DateUtil.calendarToString(endDate);
    }

    public void send(ApiReceiveHandler<ReceiveGetSelfStudyDetailByUser> l) {
        super.doApiPost(l);
    }
}
