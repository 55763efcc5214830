/*
 * Tests cover how XG push notifications reach the app. A shown notification of messageType 5
 * reloads the message list in MainActivity, and messageType 4 queries the parent's students again
 * while MyStudent is open. A clicked notification reaches ReceiveActivity, which reads messageId
 * from the custom content, starts OnNotifactionShowedResultMessageDetail and finishes; closing
 * that detail starts Welcome.
 */
package com.teltatro.android.parents.message;

import android.content.Intent;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.Welcome;
import com.teltatro.android.parents.activity.message.OnNotifactionShowedResultMessageDetail;
import com.teltatro.android.parents.activity.my.MyStudent;
import com.teltatro.android.parents.activity.push.ReceiveActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static com.teltatro.android.parents.message.MessageTest.mainOnMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A shown push refreshes the messages (and the students on a link), a clicked one opens the message. */
public class PushTest extends JobTest {

    @Test
    public void shownPushRefreshesMessagesAndStudents() throws Exception {
        data("[{'method':'client.getMessageIDsByReceiverUserID','result':['m1']},"
                + "{'method':'client.getMessageByMessageIds','result':[{'iD':'m1','msgType':5}]},"
                + "{'method':'client.queryUnreadMessageTotal','result':0}]");
        final MainActivity main = mainOnMessages();
       
        // Waits for the first load before changing the answers, so the push is what brings in the
        // second row.
        waitFor(() -> MessageTest.list(main).getChildCount() == 1);
        data("[{'method':'client.getMessageIDsByReceiverUserID','result':['m1','m2']},"
                + "{'method':'client.getMessageByMessageIds','result':[{'iD':'m1','msgType':5},{'iD':'m2','msgType':5}]},"
                + "{'method':'client.queryUnreadMessageTotal','result':1}]");
        // A shown push of messageType 5 reloads the list with the new answers, giving two rows.
        XGPushManager.deliverShowedNotification(RuntimeEnvironment.getApplication(), "{\"messageType\":5}");
        waitFor(() -> MessageTest.list(main).getChildCount() == 2);

        start(MyStudent.class);
        // The log is cleared after MyStudent opens, so the students query counted next comes from
        // the push.
        ApiServer.clearLog();
        XGPushManager.deliverShowedNotification(RuntimeEnvironment.getApplication(), "{\"messageType\":4}");
        waitFor(() -> posted("client.queryParentStudent").size() >= 1);
    }

    @Test
    public void clickedPushOpensTheMessage() throws Exception {
        login("p1", "s1");
        data("[{'method':'client.getMessageByMessageIds','params':[['m5']],'result':[{'iD':'m5','msgType':7,'msgReadFlag':1,"
                + "'requestAssignmentTitle':'请布置作业','requestAssignmentContent':'多做练习'}]}]");
        // The notification's custom content carries the id of the message to open.
        Intent click = new Intent().putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"messageId\":\"m5\"}");
        ReceiveActivity receive = start(ReceiveActivity.class, click);
        assertTrue(receive.isFinishing());
        Intent next = nextStarted(receive);
        assertEquals(OnNotifactionShowedResultMessageDetail.class.getName(), next.getComponent().getClassName());
        // The detail screen resolves, so the started intent can open it outside the test as well.
        assertNotNull(receive.getPackageManager().resolveActivity(next, 0));
        final OnNotifactionShowedResultMessageDetail detail = start(OnNotifactionShowedResultMessageDetail.class, next);
        waitFor(() -> screen(detail).contains("内容:多做练习"));
        detail.finish();
        // Finishing the detail starts Welcome.
        assertEquals(Welcome.class.getName(), nextStarted(detail).getComponent().getClassName());

        // Custom content without a messageId finishes ReceiveActivity without starting anything.
        receive = start(ReceiveActivity.class, new Intent().putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{}"));
        assertTrue(receive.isFinishing());
        assertNull(nextStarted(receive));
    }
}
