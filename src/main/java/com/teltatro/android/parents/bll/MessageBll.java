/*
 * Message logic shared by the message screens. It queries the unread count, marks messages read,
 * and builds type titles, HTML headlines and detail rows from msgType (5, 6, 7 and 9 have their
 * own text). Counts travel as broadcasts: a query sends the full total with isAll true, and
 * marking a message read sends -1 with isAll false. setUnreadMessageTotal applies either form to
 * the unreadMessageTotal field and updates a badge. Because that field lives in the instance, the
 * badge stays right only while the same MessageBll receives every update.
 */
package com.teltatro.android.parents.bll;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.entity.Message;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.MessageDetailItem;
import com.teltatro.android.parents.model.receive.message.ReceiveQueryUnreadMessageTotal;
import com.teltatro.android.parents.model.receive.message.ReceiveSetMobileMessageIsReadFlag;
import com.teltatro.android.parents.model.send.message.SendQueryUnreadMessageTotal;
import com.teltatro.android.parents.model.send.message.SendSetMobileMessageIsReadFlag;

import java.util.ArrayList;

/**
 * 消息业务
 */
public class MessageBll extends BaseBll {

    /**
     * 当前显示的未读消息数
     */
    private int unreadMessageTotal = 0;

    /**
     * 查询未读消息数,成功后广播总数
     *
     * @param mActivity          当前活动
     * @param parentsUser        登录的家长,为空则不查询
     * @param isFixedProgressBar 是否固定进度框
     */
    public void queryUnreadMessageTotal(final BaseActivity mActivity, UserExtend parentsUser, boolean isFixedProgressBar) {
        // MainActivity calls this before anyone has logged in.
        if (parentsUser == null) {
            return;
        }
        // The parent is sent both as the requesting user and as the user whose messages are
        // counted.
        SendQueryUnreadMessageTotal sender = new SendQueryUnreadMessageTotal(parentsUser, parentsUser.userId);
        sender.send(new ApiReceiveHandler<ReceiveQueryUnreadMessageTotal>(mActivity, isFixedProgressBar) {
            @Override
            public void onSuccess(ReceiveQueryUnreadMessageTotal receive) {
                // A null result or error broadcasts nothing, and there is no onFailure override,
                // so the badge keeps its old value.
                if (Util.receiveNoError(receive) && receive.result != null) {
                    sendBroadcastUnreadMessageTotal(mActivity, receive.result, true);
                }
            }
        });
    }

    /**
     * 广播未读消息数
     *
     * @param context 上下文
     * @param total   未读消息数(isAll为false时是增减的数量)
     * @param isAll   total是否为全部未读消息数
     */
    public void sendBroadcastUnreadMessageTotal(Context context, int total, boolean isAll) {
        // Both values travel as strings; MainActivity parses them back.
        IntentParams intentParams = new IntentParams();
        intentParams.add("intentPutExtraNameUnreadMessageTotal", total);
        intentParams.add("intentPutExtraNameUnreadMessageTotalIsAll", isAll);
        Util.sendBroadcast(context, "broadcastReceiverUnreadMessageTotalAction", intentParams);
    }

    /**
     * 显示未读消息数
     *
     * @param tvMessageTotal 显示的控件
     * @param total          未读消息数(isAll为false时是增减的数量)
     * @param isAll          total是否为全部未读消息数
     */
    public void setUnreadMessageTotal(TextView tvMessageTotal, int total, boolean isAll) {
        // Total replaces the count; a delta adjusts it. For example, 3 with a delta of -1 gives 2.
        if (isAll) {
            unreadMessageTotal = total;
        } else {
            unreadMessageTotal += total;
        }
        // Deltas can push the count below zero, for example 0 with a delta of -1, so it is clamped
        // at 0.
        if (unreadMessageTotal < 0) {
            unreadMessageTotal = 0;
        }
        // The badge is hidden when nothing is unread.
        if (unreadMessageTotal > 0) {
            tvMessageTotal.setText(NumberUtil.intToString(unreadMessageTotal));
            tvMessageTotal.setVisibility(View.VISIBLE);
        } else {
            tvMessageTotal.setVisibility(View.GONE);
        }
    }

    /**
     * 设置消息已读
     *
     * @param mActivity          当前活动
     * @param parentsUser        登录的家长
     * @param item               消息
     * @param isFixedProgressBar 是否固定进度框
     */
    public void setMobileMessageIsReadFlag(final BaseActivity mActivity, UserExtend parentsUser, final Message item,
                                           boolean isFixedProgressBar) {
        // Unlike the count query, parentsUser is not null-checked here.
        SendSetMobileMessageIsReadFlag sender = new SendSetMobileMessageIsReadFlag(parentsUser, item.iD);
        sender.send(new ApiReceiveHandler<ReceiveSetMobileMessageIsReadFlag>(mActivity, isFixedProgressBar) {
            @Override
            public void onSuccess(ReceiveSetMobileMessageIsReadFlag receive) {
                if (Util.receiveNoError(receive) && receive.result != null && receive.result) {
                    // Updates the caller's Message in place, so a list holding it shows the read
                    // state without a reload.
                    item.msgReadFlag = booleanConvertIntCheckFlag(true);
                    // MessageIndex marks the row read by this id; the badge goes down by one.
                    IntentParams intentParams = new IntentParams();
                    intentParams.add("intentPutExtraNameMessageId", item.iD);
                    Util.sendBroadcast(mActivity, "broadcastReceiverSetMobileMessageIsReadFlagSucceedAction", intentParams);
                    // Only a confirmed read lowers the badge, by one, through the delta form.
                    sendBroadcastUnreadMessageTotal(mActivity, -1, false);
                }
            }
        });
    }

    /**
     * 消息类型标题
     */
    public String showTypeTitle(Message item) {
        // Also the result for a null msgType and for any type without a case, such as 8.
        String result = "系统消息";
        if (item.msgType != null) {
            switch (item.msgType) {
                case 5:
                    result = "学生关联";
                    break;
                case 6:
                    result = "作业成绩";
                    break;
                case 7:
                    result = "作业请求";
                    break;
                case 9:
                    result = "作业分发";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 消息发送时间
     */
    public String showSendTime(Message item) {
        return StringUtil.nullToEmpty(item.sendTime);
    }

    /**
     * 消息标题(html)
     */
    public String showTitle(Message item) {
        // Starting from the type title lets types without a case, including a null type, keep it
        // as the headline.
        String result = showTypeTitle(item);
        if (item.msgType != null) {
            switch (item.msgType) {
                case 5:
                    result = "家长" + StringUtil.span26a59a(StringUtil.nullToEmpty(item.parentName))
                            + "关联了学生" + StringUtil.span26a59a(StringUtil.nullToEmpty(item.studentName));
                    break;
                case 6:
                // Types 6 and 9 share one headline: course name in 《》 followed by the wrapped
                // assignment name.
                case 9:
                    result = "《" + StringUtil.nullToEmpty(item.courseName) + "》的作业"
                            + StringUtil.span26a59a(StringUtil.nullToEmpty(item.assignmentName));
                    break;
                case 7:
                    // For type 7 a missing request title gives an empty headline, not the type
                    // title.
                    result = StringUtil.nullToEmpty(item.requestAssignmentTitle);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 消息详情项
     */
    public ArrayList<MessageDetailItem> convertDetailItems(Message item) {
        // Stays empty for a null msgType or a type without a case.
        ArrayList<MessageDetailItem> list = new ArrayList<>();
        if (item.msgType != null) {
            switch (item.msgType) {
                case 5:
                    addDetailItem(list, "家长", item.parentName);
                    addDetailItem(list, "学生", item.studentName);
                    break;
                case 6:
                case 9:
                    addDetailItem(list, "课程", item.courseName);
                    addDetailItem(list, "作业", item.assignmentName);
                    addDetailItem(list, "老师", item.teacherName);
                    addDetailItem(list, "难度", item.assignmentDifficulty_Text);
                    addDetailItem(list, "开始时间", item.assignmentStartTime);
                    // Scores are Double, so they go through the Double overload below.
                    addDetailItem(list, "得分", item.testResultAdjustScore);
                    addDetailItem(list, "满分", item.testResultTotalScore);
                    addDetailItem(list, "提分后得分", item.testResultImprovedScore);
                    // Only a non-null improveNumber adds a row; the string overload then still
                    // drops it if the formatted text is empty.
                    if (item.improveNumber != null) {
                        addDetailItem(list, "提分次数", NumberUtil.intToString(item.improveNumber, "0"));
                    }
                    break;
                case 7:
                    addDetailItem(list, "内容", item.requestAssignmentContent);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Empty values are left out, so a message shows only the fields it carries.
     */
    private void addDetailItem(ArrayList<MessageDetailItem> list, String name, String text) {
        if (!Util.stringIsEmpty(text)) {
            list.add(new MessageDetailItem(name, text));
        }
    }

    private void addDetailItem(ArrayList<MessageDetailItem> list, String name, Double score) {
        if (score != null) {
            // A number is formatted first, and then the string overload filters it, so it is
            // dropped when formatting yields empty text.
            addDetailItem(list, name, NumberUtil.doubleToString(score));
        }
    }

    /**
     * 显示消息详情项,每项一行"名称:内容"
     */
    public void detailBindItems(LinearLayout linearItems, ArrayList<MessageDetailItem> items) {
        // Clearing first lets the same container be bound again without stacking old rows.
        linearItems.removeAllViews();
        if (Util.listNoEmpty(items)) {
            for (MessageDetailItem temp : items) {
                TextView tvItem = new TextView(linearItems.getContext());
                // Each row is rendered as HTML, with only the value passed through span26a59a.
                StringUtil.displayHtml(tvItem, temp.name + ":" + StringUtil.span26a59a(temp.text));
                linearItems.addView(tvItem);
            }
        }
    }
}
