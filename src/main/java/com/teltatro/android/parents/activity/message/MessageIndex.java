/*
 * Shows the user's messages in a paged list and keeps that list in step with other screens through
 * broadcasts. A full load (downloadIds) sends two requests in parallel: one for all message IDs of
 * the user, chained to a second request for the messages of the current page, and one for the
 * unread total. Later page loads (refreshList) only fetch messages, reusing the IDs kept in
 * mListIds. Each response is found by the string key its Parallel was built with. Receivers
 * registered in initView and removed in onDestroy mark a row read, reload everything on a new
 * message, or drop a deleted row. Tapping a row opens MessageDetail with that message's ID.
 */
package com.teltatro.android.parents.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.MessageIndexAdapter;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.fragment.MainActivityFragment;
import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.bll.MessageBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Message;
import com.teltatro.android.parents.model.receive.message.ReceiveGetMessageByMessageIds;
import com.teltatro.android.parents.model.receive.message.ReceiveGetMessageIDsByReceiverUserID;
import com.teltatro.android.parents.model.receive.message.ReceiveQueryUnreadMessageTotal;
import com.teltatro.android.parents.model.send.message.SendGetMessageByMessageIds;
import com.teltatro.android.parents.model.send.message.SendGetMessageIDsByReceiverUserID;
import com.teltatro.android.parents.model.send.message.SendQueryUnreadMessageTotal;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class MessageIndex extends MainActivityFragment {
    /**
     * Holds the adapter and the loaded rows; it is also passed to every Parallel built here.
     */
    private PcxPager<MessageIndexAdapter, Message> pcxPager = null;
    /**
     * Each key tags one Parallel so getReceive can pick its response out of the result list; a
     * response must be read with the same key it was built with.
     */
    private String keyGetAssignmentAttentionToParentMessageByParentUserID =
            "keyGetAssignmentAttentionToParentMessageByParentUserID";
    /**
     * Shared by the full load and the page load, since both build the messages request through
     * setGetMessageByMessageIdsParallel.
     */
    private String keyGetAssignmentAttentionToParentMessageByMessageIds =
            "keyGetAssignmentAttentionToParentMessageByMessageIds";
    private String keySendQueryUnreadMessageTotal = "keySendQueryUnreadMessageTotal";
    private MessageBll messageBll = new MessageBll();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mView = inflater.inflate(
                R.layout.activity_message_index, container, false
        );
        // initView comes before refreshAll because the load uses pcxPager, which initView creates.
        initView();
        refreshAll();
        return mView;
    }

    @Override
    protected void initView() {
        MessageIndexAdapter adapter = new MessageIndexAdapter(
                mContext, null
        );
        pcxPager = new PcxPager<MessageIndexAdapter, Message>(mFragment, adapter);
        pcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            public void onSingleItemClick(
                    AdapterView<?> parent, View view, int position, long id
            ) {
                // The row's ID goes under the extra key that MessageDetail reads in
                // getIntentExtra.
                Message item = (Message) parent.getItemAtPosition(position);
                Intent i = new Intent(mContext, MessageDetail.class);
                i.putExtra("intentPutExtraNameMessageId", item.iD);
                startActivity(i);
            }
        });
        pcxPager.setIsPullDownRefreshAll(true);
        pcxPager.setEmptyMessage("暂无消息,点击重新加载");

        // Each action string must equal the one its sender broadcasts; the delete action matches
        // the one MessageDetail sends.
        Util.registerBroadcastReceiver(
                mActivity.mContext,
                broadcastReceiverSetMobileMessageIsReadFlagSucceed,
                "broadcastReceiverSetMobileMessageIsReadFlagSucceedAction"
        );
        Util.registerBroadcastReceiver(
                mActivity.mContext,
                broadcastReceiverReadNewMessage,
                "broadcastReceiverReadNewMessageAction"
        );
        Util.registerBroadcastReceiver(
                mActivity.mContext,
                broadcastReceiverDeleteMessageSuccess,
                "broadcastDeleteMessageSuccessAction"
        );
    }

    @Override
    protected void downloadIds() {
        if (goParentsLogin(10001)) {
            // Stops the pager's refresh state when the load is abandoned because goParentsLogin
            // returned true.
            pcxPager.onRefreshComplete();
            return;
        }
        // The base step runs first; mListIds is filled only later, inside the chained step's
        // createParallel.
        super.downloadIds();

        ArrayList<Parallel> pList = new ArrayList<Parallel>();
        // Pull type 1 both picks the slice of IDs for the messages request and is passed to append
        // with its result.
        pList.add(setGetMessageIDsByReceiverUserIDParallel(1));
        pList.add(setQueryUnreadMessageTotalParallel());

        new ParallelApi(
                mFragment, pList, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                // This response comes from the chained step, which is built only when the ID
                // request returned a non-empty list without error.
                ReceiveGetMessageByMessageIds receiveGetMessageByMessageIds = (ReceiveGetMessageByMessageIds) getReceive(
                        pResults, keyGetAssignmentAttentionToParentMessageByMessageIds
                );
                pcxPager.append(
                        receiveGetMessageByMessageIds,
                        1
                );
                ReceiveQueryUnreadMessageTotal receiveQueryUnreadMessageTotal = (ReceiveQueryUnreadMessageTotal) getReceive(
                        pResults, keySendQueryUnreadMessageTotal
                );
                // The unread total is broadcast only when the response has no error and a non-null
                // result.
                if (receiveNoError(receiveQueryUnreadMessageTotal)
                        && receiveQueryUnreadMessageTotal.result != null) {
                    messageBll.sendBroadcastUnreadMessageTotal(
                            mActivity.mContext,
                            receiveQueryUnreadMessageTotal.result, true
                    );
                }

                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // A typed local gives the null argument a concrete type, BaseReceiveList, for the
                // append call.
                BaseReceiveList receive = null;
                pcxPager.append(receive, 1);
                return false;
            }
        }
        ).send();
    }

    private Parallel setGetMessageIDsByReceiverUserIDParallel(int pullType) {
        SendGetMessageIDsByReceiverUserID sender = new SendGetMessageIDsByReceiverUserID(
                parentsUser,
                parentsUser.userId,
                null
        );
        Parallel parallel = new Parallel<>(
                pcxPager, sender, ReceiveGetMessageIDsByReceiverUserID.class,
                keyGetAssignmentAttentionToParentMessageByParentUserID
                );
        // The messages request is chained after the ID request, since it needs the IDs that
        // response brings.
        addGetMessageByMessageIdsSerial(parallel, pullType

        );
        return parallel;
    }

    private void addGetMessageByMessageIdsSerial(Parallel p, final int pullType) {
        p.addSerial(
                new SerialHandler<SendGetMessageByMessageIds, ReceiveGetMessageByMessageIds,
                        ReceiveGetMessageIDsByReceiverUserID>() {
                    @Override
                    public Parallel createParallel(ReceiveGetMessageIDsByReceiverUserID receive) {
                        Parallel result = null;
                        // An error or empty ID list makes this return null, so no messages request
                        // is chained; otherwise every returned ID is appended to mListIds.
                        if (receiveNoError(receive) && Util.listNoEmpty(receive.result)) {
                            mListIds.addAll(receive.result);
                            result = setGetMessageByMessageIdsParallel(pullType);
                        }
                        return result;
                    }
                }
        );
    }

    private Parallel
    setGetMessageByMessageIdsParallel(int pullType) {
        // currentListIds picks, from the full ID list and the pull type, which IDs go in this
        // request.
        SendGetMessageByMessageIds sender = new SendGetMessageByMessageIds(
                parentsUser,
                pcxPager.currentListIds(mListIds, pullType)
        );
        Parallel result = new Parallel<>(
                pcxPager, sender, ReceiveGetMessageByMessageIds.class,
                keyGetAssignmentAttentionToParentMessageByMessageIds
        );
        return result;
    }

    private Parallel setQueryUnreadMessageTotalParallel() {
        SendQueryUnreadMessageTotal sender = new SendQueryUnreadMessageTotal(
                parentsUser,
                parentsUser.userId
        );
        Parallel result = new Parallel<>(
                pcxPager, sender, ReceiveQueryUnreadMessageTotal.class,
                keySendQueryUnreadMessageTotal
        );
        return result;
    }

    @Override
    public void refreshList(final int pullType) {
        // Unlike downloadIds, this login check passes no code.
        if (goParentsLogin()) {
            pcxPager.onRefreshComplete();
            return;
        }
        ArrayList<Parallel> pList = new ArrayList<Parallel>();
        // Only the messages request is sent; the IDs are those kept in mListIds by the last full
        // load.
        pList.add(setGetMessageByMessageIdsParallel(pullType));
        new ParallelApi(
                mFragment, pList, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                ReceiveGetMessageByMessageIds receiveGetMessageByMessageIds = (ReceiveGetMessageByMessageIds) getReceive(
                        pResults, keyGetAssignmentAttentionToParentMessageByMessageIds
                );
                pcxPager.append(
                        receiveGetMessageByMessageIds,
                        pullType
                );
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                BaseReceiveList receive = null;
                pcxPager.append(receive, pullType);
                return false;
            }
        }
        ).send();

    }

    /**
     * 设置设置消息已读状态成功广播
     */
    private BroadcastReceiver broadcastReceiverSetMobileMessageIsReadFlagSucceed
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the row with the broadcast ID, marks it read and redraws; it stops at the
            // first match and ignores a missing ID or an empty list.
            String tempId = intent.getStringExtra("intentPutExtraNameMessageId");
            if (Util.stringIsEmpty(tempId)) {
                return;
            }
            ArrayList<Message> tempList = pcxPager.getDataList();
            if (!Util.listNoEmpty(tempList)) {
                return;
            }
            int count = tempList.size();
            for (int i = 0; i < count; i++) {
                Message tempItem = tempList.get(i);
                if (tempId.equals(tempItem.iD)) {
                    tempItem.msgReadFlag = BaseBll.booleanConvertIntCheckFlag(true);
                    pcxPager.notifyDataSetChanged();
                    break;
                }
            }
        }
    };
    /**
     * 有新消息广播
     */
    private BroadcastReceiver broadcastReceiverReadNewMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-message broadcast reloads both the IDs and the unread total, but only while a
            // parent is logged in.
            if (Util.isParentsLogin()) {
                refreshAll();
            }
        }
    };
    /**
     * 删除消息成功
     */
    private BroadcastReceiver broadcastReceiverDeleteMessageSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tempId = intent.getStringExtra("intentPutExtraNameMessageId");
            if (Util.stringIsEmpty(tempId)) {
                return;
            }
            ArrayList<Message> tempList = pcxPager.getDataList();
            if (Util.listNoEmpty(tempList)) {
                int tempCount = tempList.size();
                for (int i = 0; i < tempCount; i++) {
                    Message tempItem = tempList.get(i);
                    // The break right after remove is needed: removal shifts later rows down and
                    // tempCount is stale, so going on could read past the end.
                    if (tempItem.iD.equals(tempId)) {
                        tempList.remove(i);
                        break;
                    }
                }
            }
            // The list is redrawn even when no row matched.
            pcxPager.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // All three receivers registered in initView are removed here, with the same context,
        // before the base teardown.
        Util.unregisterReceiver(mActivity.mContext, broadcastReceiverSetMobileMessageIsReadFlagSucceed);
        Util.unregisterReceiver(mActivity.mContext, broadcastReceiverReadNewMessage);
        Util.unregisterReceiver(mActivity.mContext, broadcastReceiverDeleteMessageSuccess);
        super.onDestroy();
    }

    @Override
    public boolean isCheckBindStudent() {
        return false;
    }

    @Override
    public void refreshSectionBindStudentUser() {

    }
}
