/*
 * Robolectric tests cover the messages tab of MainActivity and MessageDetail. mainOnMessages logs
 * in and switches MainActivity to its messages tab. index finds the MessageIndex fragment, pull
 * and list reach its PullToRefreshListView and inner ListView, and drag sends finger-like touch
 * events to load more or refresh. ids and messages build the id lists and message records that go
 * into the server answers.
 */
package com.teltatro.android.parents.message;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.message.MessageDetail;
import com.teltatro.android.parents.activity.message.MessageIndex;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message list, a message's details, deleting it. */
public class MessageTest extends JobTest {

    /**
     * ids(1, 3) gives 'm1','m2','m3'; a comma is only added once the builder holds text.
     */
    private static String ids(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(sb.length() > 0 ? "," : "").append("'m").append(i).append("'");
        }
        return sb.toString();
    }

    private static String messages(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // Every record has msgType 6 and course 数学. Only m1 is unread (msgReadFlag 0), and its
            // assignment name is 作业 followed by the index.
            sb.append(sb.length() > 0 ? "," : "").append("{'iD':'m").append(i)
                    .append("','msgType':6,'courseName':'数学','assignmentName':'作业").append(i)
                    .append("','msgReadFlag':").append(i == 1 ? 0 : 1).append("}");
        }
        return sb.toString();
    }

    static MainActivity mainOnMessages() {
        login("p1", "s1");
        MainActivity main = start(MainActivity.class);
        click(main.btnMainMessage);
        return main;
    }

    static MessageIndex index(MainActivity main) {
        // Returns null when no MessageIndex fragment is attached yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageIndex) {
                return (MessageIndex) f;
            }
        }
        return null;
    }

    static ListView list(MainActivity main) {
        return pull(main).getRefreshableView();
    }

    static PullToRefreshListView pull(MainActivity main) {
        // index must have found the fragment and its view must exist, so this is only called after
        // mainOnMessages.
        return (PullToRefreshListView) index(main).getView().findViewById(R.id.pullrefresh);
    }

    /** Drags the list by dy pixels (negative: up) as a finger does. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The start point keeps the finger on screen: an upward drag of 300 goes from 400 to 100,
        // and a downward one goes from 100 to 400.
        float y = dy < 0 ? 400 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10, 10 ms apart; for dy -300 the finger passes 370, 340 and so on
            // down to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
        pump(50);
    }

    @Test
    public void listShowsPagesAndUnreadBadge() throws Exception {
        // Twelve ids arrive as a first page of ten messages and a second page of two; three unread
        // messages set the badge.
        data("[{'method':'client.getMessageIDsByReceiverUserID','params':['p1'],'result':[" + ids(1, 12) + "]},"
                + "{'method':'client.getMessageByMessageIds','params':[['m1']],'result':[" + messages(1, 10) + "]},"
                + "{'method':'client.getMessageByMessageIds','params':[['m11']],'result':[" + messages(11, 12) + "]},"
                + "{'method':'client.queryUnreadMessageTotal','params':['p1'],'result':3}]");
        final MainActivity main = mainOnMessages();
        waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() >= 10);
        TextView badge = (TextView) main.findViewById(R.id.tvMessageTotal);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // Selecting the last row of the first page puts the list at its end, so the upward drag
        // loads the next page.
        list(main).setSelection(9);
        pump(50);
        drag(pull(main), -300);
        waitFor(() -> list(main).getAdapter().getCount() == 12);
        // Loading the next page reuses the id list instead of asking for ids again.
        assertEquals(1, posted("client.getMessageIDsByReceiverUserID").size());

        data("[{'method':'client.getMessageIDsByReceiverUserID','result':['m1']},"
                + "{'method':'client.getMessageByMessageIds','result':[" + messages(1, 1) + "]},"
                + "{'method':'client.queryUnreadMessageTotal','result':1}]");
        list(main).setSelection(0);
        pump(50);
        // Pulling down from the top refreshes with the new answers, leaving one row and a badge of
        // 1.
        drag(pull(main), 300);
        waitFor(() -> list(main).getAdapter().getCount() == 1);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void detailMarksReadThenDeleteDropsRow() throws Exception {
        data("[{'method':'client.getMessageIDsByReceiverUserID','result':['m1','m2']},"
                + "{'method':'client.getMessageByMessageIds','params':[['m1','m2']],'result':[" + messages(1, 2) + "]},"
                + "{'method':'client.getMessageByMessageIds','params':[['m1']],'result':[" + messages(1, 1) + "]},"
                + "{'method':'client.queryUnreadMessageTotal','result':1},"
                + "{'method':'client.setMobileMessageIsReadFlag','params':[['m1']],'result':true},"
                + "{'method':'client.deleteMessage','params':[['m1']],'result':true}]");
        final MainActivity main = mainOnMessages();
        waitFor(() -> list(main).getChildCount() == 2);
        final TextView badge = (TextView) main.findViewById(R.id.tvMessageTotal);
        assertEquals("1", badge.getText().toString());
        later(700);
        // Tapping the first row starts MessageDetail with that message's id.
        list(main).performItemClick(list(main).getChildAt(0), 0, 0);
        Intent intent = nextStarted(main);
        assertEquals("m1", intent.getStringExtra("intentPutExtraNameMessageId"));
        final MessageDetail detail = start(MessageDetail.class, intent);
        // Opening the unread m1 marks it read, and the badge hides once no unread message is left.
        waitFor(() -> badge.getVisibility() == View.GONE);
        assertTrue(screen(detail), screen(detail).contains("作业:作业1"));
        assertEquals(1, posted("client.setMobileMessageIsReadFlag").size());
        pump(50);
        // The row's unread mark is hidden after the detail marks the message read.
        assertEquals(View.INVISIBLE, list(main).getChildAt(0).findViewById(R.id.ivMsgReadFlag).getVisibility());

        click(detail.findViewById(R.id.linearDelete).findViewById(R.id.btnOrangeBottom));
        assertTrue(dialogText().contains("确定要删除消息?"));
        ok();
        waitFor(() -> dialogText().contains("删除成功"));
        // 500 ms after the success dialog, the detail closes and the list keeps only m2.
        later(500);
        assertTrue(detail.isFinishing());
        assertEquals(1, list(main).getAdapter().getCount());
    }

    /** No messages shows the empty text; a read message is not marked again; a refused delete keeps it; a failed load offers a reload. */
    @Test
    public void emptyListReadMessageRefusedDeleteFailedLoad() throws Exception {
        // No message ids shows the empty text, which also offers a reload.
        data("[{'method':'client.getMessageIDsByReceiverUserID','result':[]},{'method':'client.queryUnreadMessageTotal','result':0}]");
        final MainActivity main = mainOnMessages();
        waitFor(() -> screen(main).contains("暂无消息,点击重新加载"));

        // deleteMessage answers with state false, so the delete fails; m2 is already read, so no
        // read-flag call is made.
        data("[{'method':'client.getMessageByMessageIds','params':[['m2']],'result':[" + messages(2, 2) + "]},"
                + "{'method':'client.deleteMessage','state':false}]");
        final MessageDetail detail = start(MessageDetail.class, new Intent().putExtra("intentPutExtraNameMessageId", "m2"));
        waitFor(() -> screen(detail).contains("作业:作业2"));
        click(detail.findViewById(R.id.linearDelete).findViewById(R.id.btnOrangeBottom));
        ok();
        waitFor(() -> dialogText().contains("删除失败"));
        later(500);
        assertFalse(detail.isFinishing());
        assertTrue(posted("client.setMobileMessageIsReadFlag").isEmpty());

        // m3 has no answer, so loading fails with a reload text and the delete bar stays hidden.
        final MessageDetail missing = start(MessageDetail.class, new Intent().putExtra("intentPutExtraNameMessageId", "m3"));
        waitFor(() -> screen(missing).contains("读取数据失败,点击重新加载"));
        assertEquals(View.GONE, missing.findViewById(R.id.linearDelete).getVisibility());
    }
}
