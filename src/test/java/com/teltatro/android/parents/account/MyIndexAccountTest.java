/*
 * Drives the 我的 tab of MainActivity under Robolectric: logging out, and the version check that
 * offers, downloads and installs a newer package. mainOnMy opens the tab and waits for its menu,
 * press clicks a menu row by name, and button clicks a button of the latest AlertDialog. serve
 * uploads bytes through the server's upload page so an upgrade URL points at real content. Each
 * test logs in, gives data its answers, then walks the dialogs in the order they appear.
 */
package com.teltatro.android.parents.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.MyInfoMenu;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;

import apiserver.ApiServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Scanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging out and checking for a new version from the 我的 tab. */
public class MyIndexAccountTest extends JobTest {

    /**
     * Profile answer for p1, put into every test's answers so the profile request made from 我的 is
     * answered.
     */
    private static final String PROFILE = "{'method':'client.usersByIds','result':[{'id':'p1','fullName':'王家长'}]}";

    private static MainActivity mainOnMy() throws Exception {
        final MainActivity main = start(MainActivity.class);
        click(main.btnMainMyIndex);
        // The tab counts as ready only when its list holds more than ten rows, so press never
        // searches a partly filled menu.
        waitFor(() -> menu(main) != null && menu(main).getCount() > 10);
        return main;
    }

    /**
     * Returns null when no MyIndex fragment has a view; the logout test uses that to see the tab
     * has been torn down.
     */
    private static ListView menu(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyIndex && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.pullrefresh)).getRefreshableView();
            }
        }
        return null;
    }

    private static void press(MainActivity main, String row) {
        ListView lv = menu(main);
        for (int i = 0; i < lv.getCount(); i++) {
            // A row matches only if its name is equal and isClick is set; a non-clickable row of
            // that name is skipped, and no match fails the test.
            if (row.equals(((MyInfoMenu) lv.getItemAtPosition(i)).name) && ((MyInfoMenu) lv.getItemAtPosition(i)).isClick) {
                later(700);
                // performItemClick needs a row view, so one is built from the adapter for row i,
                // with i also passed as the row id.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                pump(50);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Puts a file on the stand-in (its upload) and gives its address. */
    private static String serve(byte[] data) throws Exception {
        // The base address is read from the system property teltatro.server; the upload page
        // answers with the stored file's address on its first line.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("teltatro.server") + "/Upload.aspx").openConnection();
        c.setDoOutput(true);
        // The multipart body is written by hand: boundary b, one part named FileData with filename
        // p.apk holding the raw bytes, then the closing boundary.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"FileData\"; filename=\"p.apk\"\r\n\r\n".getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n--b--\r\n".getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.nextLine();
        }
    }

    /**
     * Pumps 50 ms after the click so the button's handler has run before the next assertion.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        pump(50);
    }

    @Test
    public void logoutRemovesSessionAndReturnsToLogin() throws Exception {
        // Student s1 with session sess1 is bound by hand, so logout has a session to remove;
        // api.removeSession is answered for exactly sess1.
        UserExtend parent = login("p1", null);
        UserExtend student = new UserExtend();
        student.userId = "s1";
        student.sessionID = "sess1";
        Util.writeCurrentBindStudentInfo(student, parent);
        data("[" + PROFILE + ",{'method':'api.removeSession','params':['sess1'],'result':true},"
                + "{'method':'client.queryUnreadMessageTotal','result':2}]");
        MainActivity main = mainOnMy();
        // The unread total of 2 makes the badge visible; logout must hide it again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMessageTotal).getVisibility());
        // While logged in, the registered-user key holds the parent id p1.
        assertEquals("p1", Util.readSharedPreferences(Config.isRegisterXgPushYesUserKey));
        press(main, "退出登录");
        assertTrue(dialogText().contains("确定要退出登录？"));
        // Confirming starts the logout; the test then waits for the success text.
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogText().contains("退出登录成功"));
        assertEquals(1, posted("api.removeSession").size());
        assertFalse(Util.isParentsLogin());
        // Logout clears the registered-user key to an empty string and sets the no-user key to
        // "1".
        assertEquals("", Util.readSharedPreferences(Config.isRegisterXgPushYesUserKey));
        assertEquals("1", Util.readSharedPreferences(Config.isRegisterXgPushNoUserKey));
        assertEquals(View.GONE, main.findViewById(R.id.tvMessageTotal).getVisibility());
        Intent next = nextStarted(main);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        pump(50);
        assertNull(menu(main));
    }

    /** The silent check offers a newer version on opening 我的; "否" is remembered; "检查新版本" offers it again and installs it. */
    @Test
    public void newerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        login("p1", "s1");
        // The package bytes are uploaded first, so the upgradeURL in the answer below serves
        // exactly "APK-7".
        String apk = serve("APK-7".getBytes("UTF-8"));
        data("[" + PROFILE + ",{'method':'client.getApiVersionByCPType','params':[1,2],"
                + "'result':{'version':7,'upgradeURL':'" + apk + "','tipsContent':'新版本上线了'}}]");
        MainActivity main = mainOnMy();
        waitFor(() -> dialogText().contains("新版本上线了"));
        // Declining with 否 must be remembered: after dialogs and the request log are cleared, a
        // broadcast makes 我的 reload the profile, and no offer dialog may come back.
        button(DialogInterface.BUTTON_NEGATIVE);
        ShadowDialog.reset();
        ApiServer.clearLog();
        Util.sendBroadcast(main, "broadcastUserInfoEditedAction");
        waitFor(() -> posted("client.usersByIds").size() >= 1);
        pump(200);
        assertNull(ShadowDialog.getLatestDialog());

        press(main, "检查新版本");
        waitFor(() -> dialogText().contains("新版本上线了"));
        // External storage is reported mounted before the offer is accepted, so the download has
        // somewhere to write the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("确定要下载?"));
        button(DialogInterface.BUTTON_POSITIVE);
        // The download ends with MainActivity finishing and the installer intent started.
        waitFor(() -> main.isFinishing());
        Intent install = nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        Path apkPath = new File(install.getData().getPath()).toPath();
        // The installed file must hold exactly the uploaded bytes.
        assertEquals("APK-7", new String(Files.readAllBytes(apkPath), "UTF-8"));
        // the installer may read the package, but no other app may rewrite it
        assertFalse(Files.getPosixFilePermissions(apkPath).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void checkVersionAnswers() throws Exception {
        login("p1", "s1");
        // Version 6 yields "当前已是最新版本"; with no version answer at all, the second press yields
        // "暂无新版本".
        data("[" + PROFILE + ",{'method':'client.getApiVersionByCPType','result':{'version':6,'upgradeURL':'http://x/p.apk'}}]");
        MainActivity main = mainOnMy();
        press(main, "检查新版本");
        waitFor(() -> dialogText().contains("当前已是最新版本"));
        button(DialogInterface.BUTTON_POSITIVE);
        data("[" + PROFILE + "]");
        press(main, "检查新版本");
        waitFor(() -> dialogText().contains("暂无新版本"));
    }
}
