package com.teltatro.android.parents;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the API stand-in runs on this machine (one per sandbox, Config reads its address
 * once), each test gives it its own data, and the screens run as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    private static boolean started;

    @Before
    public void startApiStandIn() throws Exception {
        if (!started) {
            int port = ApiServer.start("[]", 0);
            System.setProperty("teltatro.server", "http://127.0.0.1:" + port);
            started = true;
        }
        ApiServer.load("[]");
        ApiServer.clearLog();
        // A new broadcast manager for each test, so receivers of earlier tests' screens hear nothing.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The stand-in's data; single quotes stand for double quotes. */
    protected static void data(String json) {
        ApiServer.load(json.replace('\'', '"'));
    }

    /** The params of the posts to one method, in order. */
    protected static List<String> posted(String method) {
        List<String> params = new ArrayList<>();
        for (ApiServer.Post post : ApiServer.log(method)) {
            params.add(String.valueOf(post.params));
        }
        return params;
    }

    /** Runs the main looper, giving the stand-in's answers time to arrive, for about the given time. */
    protected static void pump(long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        } while (System.nanoTime() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10000000000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            pump(20);
        }
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, null);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        pump(50);
        return controller.get();
    }

    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /** Clicks as a user does: past the single-click guard's interval, which reads the real clock. */
    protected static void click(View view) {
        Long last = lastClicks.get(view);
        long wait = last == null ? 0 : last + 650 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
        later(700);
        lastClicks.put(view, System.currentTimeMillis());
        assertTrue("not clickable", view.performClick());
        pump(50);
    }

    /** Presses the latest dialog's positive button. */
    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
    }

    /** The list inside a screen's pull-to-refresh list. */
    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pullrefresh)).getRefreshableView();
    }

    /** Taps a row as the user does: past the row guard's interval, which reads the real clock. */
    protected static void tapRow(ListView list, int position) {
        Long last = lastClicks.get(list);
        long wait = last == null ? 0 : last + 1010 - System.currentTimeMillis();
        if (wait > 0) {
            pump(wait);
        }
        later(700);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, position);
        lastClicks.put(list, System.currentTimeMillis());
        pump(50);
    }

    protected static void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the latest dialog. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The texts of all shown TextViews under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Stores a logged-in parent and, when given, the bound student, as Login does. */
    protected static UserExtend login(String parentId, String studentId) {
        UserExtend parent = new UserExtend();
        parent.userId = parentId;
        parent.fullName = "王家长";
        parent.alreadyLogin = true;
        Util.writeParentsLoginInfo(parent);
        if (studentId != null) {
            UserExtend student = new UserExtend();
            student.userId = studentId;
            student.fullName = "王小明";
            Util.writeCurrentBindStudentInfo(student, parent);
        }
        return parent;
    }
}
