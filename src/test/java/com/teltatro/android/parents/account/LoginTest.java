/*
 * Drives the Login activity under Robolectric and checks what a login leaves behind: stored parent
 * and student info, a result code, started activities, toasts and dialogs. Each test first gives
 * data the answers for each API method, then starts activities and blocks on their state with
 * waitFor. The submit helper fills both fields and presses OK, so every attempt passes the same
 * input checks before anything is posted.
 */
package com.teltatro.android.parents.account;

import android.content.Intent;
import android.view.KeyEvent;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.InitSlide;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUserLoginCheck;
import com.teltatro.android.parents.model.send.account.SendUserLoginCheck;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the main screen or the intro slides. */
public class LoginTest extends JobTest {

    /**
     * Both fields are set before the click, so the values typed here are the ones the OK handler
     * checks and posts.
     */
    private static void submit(Login login, String user, String password) {
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login.findViewById(R.id.btnOk));
    }

    @Test
    public void loginFromMainStoresParentAndChild() throws Exception {
        // Three answers are given: the check returns parent p1 with student s1, s1's link to p1 is
        // queried, and s1's profile supplies section c1, which is read back below.
        data("[{'method':'client.userLoginCheck','params':['wang','secret'],"
                + "'result':{'userId':'p1','fullName':'王家长','loginState':1,'mobileClientStudentID':'s1'}},"
                + "{'method':'client.queryParentStudent','params':[null,'p1',1,'s1'],'result':[{'student':{'id':'s1','fullName':'王小明'}}]},"
                + "{'method':'client.usersByUserIdSectionId','params':['s1'],'result':{'userId':'s1','fullName':'王小明','sectionId':'c1'}}]");
        MainActivity main = start(MainActivity.class);
        final Login login = start(Login.class, nextStarted(main));
        // The password is padded with spaces while the scripted check lists 'secret', so the test
        // expects the spaces to be dropped before posting.
        submit(login, "wang", " secret ");
        // The assertions below hold only once Login is finishing, after the whole chain of answers
        // has been handled.
        waitFor(login::isFinishing);
        assertEquals("p1", Util.readParentsLoginInfo().userId);
        // Section c1 comes only from the third answer, so this proves the chain reached
        // usersByUserIdSectionId and stored its result under the parent.
        assertEquals("c1", Util.readCurrentBindStudentsInfo(Util.readParentsLoginInfo()).sectionId);
        // Opened from MainActivity, Login returns result code 10012; the slides test instead
        // expects MainActivity to be started.
        assertEquals(10012, shadowOf(login).getResultCode());
    }

    @Test
    public void loginFromSlidesOpensMain() throws Exception {
        // Only the check is answered, with loginState 0 and no student id, yet a full login into
        // MainActivity is still expected.
        data("[{'method':'client.userLoginCheck','result':{'userId':'p2','loginState':0}}]");
        InitSlide slides = start(InitSlide.class);
        click(slides.findViewById(R.id.btnLogin));
        final Login login = start(Login.class, nextStarted(slides));
        submit(login, "li", "secret");
        waitFor(login::isFinishing);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Logging in from here also stores keyApiVersion as "6".
        assertEquals("6", Util.readSharedPreferences("keyApiVersion"));
        assertTrue(slides.isFinishing());
        assertEquals("p2", Util.readParentsLoginInfo().userId);
    }

    /** A request is answered later on the main thread, unless its sender asks for a synchronous post. */
    @Test
    public void senderChoosesAsyncOrSyncPost() throws Exception {
        data("[{'method':'client.userLoginCheck','result':{'userId':'p2','loginState':1}}]");
        Login login = start(Login.class);
        // An array gives the anonymous handlers somewhere to write, since captured locals must be
        // effectively final.
        final ReceiveUserLoginCheck[] got = new ReceiveUserLoginCheck[2];
        // A default send answers later, so got[0] is still null right after it.
        new SendUserLoginCheck("li", "secret").send(new ApiReceiveHandler<ReceiveUserLoginCheck>(login) {
            @Override
            public void onSuccess(ReceiveUserLoginCheck receive) {
                got[0] = receive;
            }
        });
        SendUserLoginCheck sync = new SendUserLoginCheck("li", "secret");
        // With setIsAsync(false), send delivers the answer before returning, so got[1] is already
        // set when checked.
        sync.setIsAsync(false);
        sync.send(new ApiReceiveHandler<ReceiveUserLoginCheck>(login) {
            @Override
            public void onSuccess(ReceiveUserLoginCheck receive) {
                got[1] = receive;
            }
        });
        assertNull(got[0]);
        assertEquals("p2", got[1].result.userId);
        // The asynchronous answer still arrives once the main thread runs.
        waitFor(() -> got[0] != null);
    }

    /** The input checks post nothing; a refused or malformed answer keeps the user here, logged out. */
    @Test
    public void loginChecksAndRefusals() throws Exception {
        final Login login = start(Login.class);
        // A user name of one space counts as empty, so the check trims before testing.
        submit(login, " ", "secret");
        assertEquals("请输入账号！", toast());
        submit(login, "wang", "");
        assertEquals("请输入密码！", toast());
        // Neither failed input check may post a login request.
        assertTrue(posted("client.userLoginCheck").isEmpty());

        String refused = "登录失败!请检查你的账号和密码是否正确!";
        // A refusal (state false with an error) must show the fixed refusal text.
        data("[{'method':'client.userLoginCheck','state':false,'error':'密码错误'}]");
        submit(login, "wang", "wrong");
        waitFor(() -> dialogText().contains(refused));
        // A successful answer with loginState -1 is refused the same way.
        data("[{'method':'client.userLoginCheck','result':{'userId':'p1','loginState':-1}}]");
        submit(login, "wang", "secret");
        waitFor(() -> posted("client.userLoginCheck").size() == 2);
        // After the second post, 200 ms are pumped so its answer is handled before the refusal,
        // the open activity and the logged-out state are checked.
        pump(200);
        assertTrue(dialogText().contains(refused));
        assertFalse(login.isFinishing());
        assertFalse(Util.isParentsLogin());

        // Back on Login is consumed: it toasts "请登录" and the activity stays open.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请登录", toast());
        assertFalse(login.isFinishing());
    }
}
