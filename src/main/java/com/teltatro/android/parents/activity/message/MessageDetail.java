/*
 * Shows one message, fetched by the ID passed in the intent, and lets the user delete it.
 * getIntentExtra stores the ID in mItemId, and initView binds the views and calls refreshAll,
 * which runs downloadIds. The download callback fills the texts, builds the item rows, shows the
 * delete area and marks the message read. deleteMessage reads messageItem, which that callback
 * sets, confirms with the user, sends the delete, broadcasts the ID and closes the screen.
 * onActivityResult re-runs the download for result code 10004.
 */
package com.teltatro.android.parents.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.bll.MessageBll;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Message;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.receive.message.ReceiveDeleteMessage;
import com.teltatro.android.parents.model.receive.message.ReceiveGetMessageByMessageIds;
import com.teltatro.android.parents.model.send.message.SendDeleteMessage;
import com.teltatro.android.parents.model.send.message.SendGetMessageByMessageIds;

/**
 * 系统消息详情
 *
 */
public class MessageDetail extends BaseActivity {
    private TextView tvTypeTitle;
    private TextView tvSendTime;
    private TextView tvTitle;
    private LinearLayout linearItems;

    // 点击进入课程
    private View layoutEnterCourse;
    // 操作区域
    private View linearDelete;

    private Button btnDelete;

    /**
     * Null until getIntentExtra reads it; downloadIds sends it and adds it to mListIds, so the
     * download depends on that method having run first.
     */
    private String mItemId = null;
    /**
     * Set from the first element of the last successful download, even when that element is null;
     * deleteMessage does nothing but show an error while this is null.
     */
    private Message messageItem;
    // 课程
    private Course courseItem;
    private MessageBll messageBll = new MessageBll();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail, R.string.title_activity_message_detail);
    }

    @Override
    public boolean isCheckBindStudent() {
        return false;
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // This key is the one MessageIndex puts when opening this screen and the one carried by
        // the delete broadcast.
        mItemId = intent.getStringExtra("intentPutExtraNameMessageId");
        // A null or empty ID shows the parameter error, finishes the screen and returns false.
        if (Util.stringIsEmpty(mItemId)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        tvTypeTitle = (TextView) findViewById(R.id.tvTypeTitle);
        tvSendTime = (TextView) findViewById(R.id.tvSendTime);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        linearItems = (LinearLayout) findViewById(R.id.linearItems);
        layoutEnterCourse = findViewById(R.id.layoutEnterCourse);
        linearDelete = findViewById(R.id.linearDelete);
        // The delete button lives inside the linearDelete area under the id btnOrangeBottom, so it
        // is looked up there and not in the whole layout.
        btnDelete = (Button) linearDelete.findViewById(R.id.btnOrangeBottom);
        btnDelete.setText(pcxGetString(R.string.delete));
        // The load starts only after every view is bound, because the download callback writes
        // into these views.
        refreshAll();
    }

    /**
     * 删除消息
     */
    private void deleteMessage() {
        // When goParentsLogin returns true, no dialog is shown and nothing is sent.
        if (goParentsLogin()) {
            return;
        }
        if (messageItem != null) {
            Util.showConfirm(mContext, "删除消息", "确定要删除消息?", false,
                    new OpAfterHandler() {

                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            // The request uses the ID of the loaded message, not mItemId.
                            SendDeleteMessage sender = new SendDeleteMessage(
                                    parentsUser, messageItem.iD);
                            sender.send(
                                    new ApiReceiveHandler<ReceiveDeleteMessage>(
                                            mActivity, true
                                    ) {
                                        @Override
                                        public void onSuccess(
                                                ReceiveDeleteMessage receive) {
                                            // The null check comes before the value test because
                                            // unboxing a null Boolean result would throw.
                                            if (receiveNoError(receive)
                                                    && receive.result != null
                                                    && receive.result) {
                                                showSuccess("删除成功");
                                                IntentParams intentParams = new IntentParams();
                                                intentParams.add(
                                                        "intentPutExtraNameMessageId",
                                                        messageItem.iD);
                                                // MessageIndex registers a receiver for this action
                                                // and removes the row whose ID matches.
                                                Util.
                                                        sendBroadcast(
                                                        mActivity,
                                                        "broadcastDeleteMessageSuccessAction",
                                                        intentParams);
                                                cancelFixedProgress();
                                                // The button is disabled so it cannot send the
                                                // delete again during the delay before the screen
                                                // closes.
                                                btnDelete.setEnabled(false);
                                                // finish runs 500 ms later, not at once.
                                                new Handler()
                                                        .postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                finish();
                                                            }
                                                        }, 500L);
                                            } else {
                                                showError("删除失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(
                                                String error,
                                                Throwable ex) {
                                            // The error is shown first, then the base handler
                                            // processes the failure.
                                            showError("删除失败");
                                            super.onFailure(error, ex);
                                        }
                                    }
                            );

                        }
                    }
            );
        } else {
            // Reached when no message has been loaded yet.
            showError("错误的数据");
        }

    }

    private void toStudyCenter() {
        if (courseItem != null) {
        }
    }

    @Override
    public void refreshAll() {
        // A refresh here is just a new download of the single message.
        downloadIds();
    }

    @Override
    public void downloadIds() {
        // 10004 is also the result code that onActivityResult answers with refreshAll.
        if (goParentsLogin(10004)) {
            return;
        }
        // The base step runs before mListIds receives this message's ID.
        super.downloadIds();
        mListIds.add(mItemId);
        SendGetMessageByMessageIds sender = new SendGetMessageByMessageIds(parentsUser, mItemId);
        sender.send(new ApiReceiveHandler<ReceiveGetMessageByMessageIds>(mActivity) {
            @Override
            public void onSuccess(ReceiveGetMessageByMessageIds receive) {
                if (listReceiveNoError(receive)) {
                    // Only the first element of the result is used; any further elements are
                    // ignored.
                    Message item = receive.result.get(0);
                    messageItem = item;
                    if (item != null) {
                        // The delete area and its click handler are set up only after a message
                        // has loaded, so deleteMessage normally finds messageItem set.
                        linearDelete.setVisibility(View.VISIBLE);
                        btnDelete.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                deleteMessage();
                            }
                        });
                        createCourseItem(item);
                        StringUtil.setText(tvTypeTitle, messageBll.showTypeTitle(item));
                        StringUtil.setText(tvSendTime, messageBll.showSendTime(item));
                        // The title is rendered as HTML, while the type title and send time are
                        // set as plain text.
                        StringUtil.displayHtml(tvTitle, messageBll.showTitle(item));
                        mContentView.hideEmptyView();
                        messageBll.detailBindItems(linearItems, messageBll.convertDetailItems(item));
                        // 当前消息未读，则设置已读
                        if (!BaseBll.checkFlagIsTrue(item.msgReadFlag)) {
                            messageBll.setMobileMessageIsReadFlag(mActivity, parentsUser, item, false);
                        }
                    } else {
                        // The request succeeded but its first element is null, so the screen shows
                        // an error and closes.
                        showErrorAndFinish("无此内容");
                    }
                } else {
                    // An error in the response leaves the screen on an empty view that offers a
                    // reload.
                    mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
                }
            }

            @Override
            public void onFailure(String error, Throwable ex) {
                mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
                super.onFailure(error, ex);
            }
        });
    }

    private void createCourseItem(Message item) {
        if (item != null && item.msgType != null) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode: 10004 reloads the message, 10005 calls
        // toStudyCenter, and any other code does nothing.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
            case 10005:
                toStudyCenter();
                break;
        }
    }
}
