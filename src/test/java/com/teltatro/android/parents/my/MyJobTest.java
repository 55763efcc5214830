package com.teltatro.android.parents.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Section B ("我的"): shared setup. */
public abstract class MyJobTest extends JobTest {
    /** The parent p1 as client.usersByIds answers it. */
    protected static final String PARENT = "{'id':'p1','number':'100001','fullName':'王家长','mPhone':'13800000000',"
            + "'email':'wang@example.com','qq':'12345','education':1,'area':'浙江省杭州市西湖区','faceImg':''}";
    protected static final String PROFILE = reply("usersByIds", "[" + PARENT + "]");

    protected static void given(String... entries) {
        data("[" + String.join(",", entries) + "]");
    }

    /** A stand-in entry: client.method answers the result. */
    protected static String reply(String method, String result) {
        return "{'method':'client." + method + "','result':" + result + "}";
    }

    /** The app's broadcasts go through a static LocalBroadcastManager: drop the screens of earlier tests. */
    @Before
    public void freshBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs in p1 (bound student s1) and opens the 我的 tab. */
    protected MyIndex openMyIndex() throws Exception {
        login("p1", "s1");
        MainActivity main = start(MainActivity.class);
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
        waitFor(() -> dialogText().contains(text));
    }

    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pullrefresh)).getRefreshableView();
    }

    private static final Map<Object, Long> lastTap = new IdentityHashMap<>();

    /** The single-click guards read the wall clock: a second tap on the same view waits past them. */
    private static void waitGuard(Object target, long interval) {
        Long last = lastTap.get(target);
        long wait = last == null ? 0 : last + interval - System.currentTimeMillis();
        if (wait > 0) {
            pump(wait);
        }
    }

    protected static void tap(View view) {
        waitGuard(view, 610);
        click(view);
        lastTap.put(view, System.currentTimeMillis());
    }

    protected static void tapRow(ListView list, int position) {
        waitGuard(list, 1010);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        lastTap.put(list, System.currentTimeMillis());
        pump(50);
    }

    /** Taps the link row of MyIndex's menu with the text. */
    protected static void clickMenu(MyIndex myIndex, String name) {
        ListView list = list(myIndex.getView());
        for (int i = 0; i < list.getCount(); i++) {
            MyInfoMenu item = (MyInfoMenu) list.getItemAtPosition(i);
            if (!item.isGroup && item.name.equals(name)) {
                assertTrue("not a link: " + name, list.getAdapter().isEnabled(i));
                tapRow(list, i);
                return;
            }
        }
        fail("no menu " + name);
    }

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
        pump(50);
    }

    /** Presses the latest dialog's OK button ("确定"/"知道了"). */
    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
    }

    /** A finger drag from y0 to y1 on the view. */
    protected static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, y0 + (y1 - y0) * Math.min(i, 2) / 2, 0));
        }
    }

    /** Types the fields, taps the button and returns the toast or dialog text. */
    protected static String answer(Activity screen, int button, int[] fields, String... values) throws Exception {
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(button));
        waitFor(() -> toasts != ShadowToast.shownToastCount() || ShadowDialog.getLatestDialog() != dialog);
        return toasts == ShadowToast.shownToastCount() ? dialogText() : toast();
    }
}
