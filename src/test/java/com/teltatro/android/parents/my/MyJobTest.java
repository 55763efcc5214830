/*
 * Shared base for the 我的 section tests, built on JobTest. It holds the sample parent p1 and
 * helpers that prime client replies, open the 我的 tab, find and tap rows and texts, drag on views,
 * and fill a form then read the result. The usual flow is: given primes the replies, login and a
 * screen start or openMyIndex follow, answer or the tap helpers drive the UI, and shows with ok
 * handle dialogs.
 */
package com.teltatro.android.parents.my;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Section B ("我的"): shared setup. */
public abstract class MyJobTest extends JobTest {
    /** The parent p1 as client.usersByIds answers it. */
    protected static final String PARENT = "{'id':'p1','number':'100001','fullName':'王家长','mPhone':'13800000000',"
            + "'email':'wang@example.com','qq':'12345','education':1,'area':'浙江省杭州市西湖区','faceImg':''}";
    /**
     * This entry answers usersByIds with a one-element list holding PARENT, which the 我的 tab needs
     * before its menu loads.
     */
    protected static final String PROFILE = reply("usersByIds", "[" + PARENT + "]");

    protected static void given(String... entries) {
        // All entries are joined into one array and handed to data in a single call.
        data("[" + String.join(",", entries) + "]");
    }

    /** A stand-in entry: client.method answers the result. */
    protected static String reply(String method, String result) {
        // The result is inserted as it stands, so it must be a literal such as true, [ ... ] or {
        // ... }. For example, reply("usersInfoEdit", "true") gives
        // {'method':'client.usersInfoEdit','result':true}.
        return "{'method':'client." + method + "','result':" + result + "}";
    }

    /** Logs in p1 (bound student s1) and opens the 我的 tab. */
    protected MyIndex openMyIndex() throws Exception {
        login("p1", "s1");
        MainActivity main = start(MainActivity.class);
        // Only after the tab button is tapped is MyIndex among the fragments. The loop waits until
        // its menu list has rows and fails if no MyIndex is found.
        click(main.btnMainMyIndex);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyIndex) {
                final View view = fragment.getView();
                waitFor(() -> list(view).getCount() > 0);
                return (MyIndex) fragment;
            }
        }
        fail("no MyIndex");
        return null;
    }

    /** Waits for the latest dialog to show the text. */
    protected static void shows(String text) throws Exception {
        // This is a substring match against the text of the latest dialog.
        waitFor(() -> dialogText().contains(text));
    }

    /** Taps the link row of MyIndex's menu with the text. */
    protected static void clickMenu(MyIndex myIndex, String name) {
        ListView list = list(myIndex.getView());
        for (int i = 0; i < list.getCount(); i++) {
            MyInfoMenu item = (MyInfoMenu) list.getItemAtPosition(i);
            // Group headers are skipped, and a row with the name must also be enabled in the
            // adapter.
            if (!item.isGroup && item.name.equals(name)) {
                assertTrue("not a link: " + name, list.getAdapter().isEnabled(i));
                tapRow(list, i);
                return;
            }
        }
        fail("no menu " + name);
    }

    /**
     * The search is depth-first and stops at the first TextView whose whole text is equal. Because
     * performClick returns false when the view has no click listener, such a view does not stop
     * the search.
     */
    protected static boolean tapText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void tapInDialog(String text) {
        assertTrue(text, tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        // The 50 ms pump lets work posted by the tap run.
        pump(50);
    }

    /** A finger drag from y0 to y1 on the view. */
    protected static void drag(View view, float y0, float y1) {
        // Four events are sent at x 100, 50 ms apart: down at y0, a move halfway, a move to y1,
        // and up at y1. For 20 to 90 the y values are 20, 55, 90 and 90.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, y0 + (y1 - y0) * Math.min(i, 2) / 2, 0));
        }
    }

    /** Types the fields, taps the button and returns the toast or dialog text. */
    protected static String answer(Activity screen, int button, int[] fields, String... values) throws Exception {
        // values must hold at least as many entries as fields, and values[i] goes into fields[i].
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
        // The toast count and the latest dialog are snapshotted before the click so the wait can
        // detect a new one.
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(screen.findViewById(button));
        waitFor(() -> toasts != ShadowToast.shownToastCount() || ShadowDialog.getLatestDialog() != dialog);
        // A new toast wins, and only when no toast appeared is the new dialog's text returned.
        return toasts == ShadowToast.shownToastCount() ? dialogText() : toast();
    }
}
