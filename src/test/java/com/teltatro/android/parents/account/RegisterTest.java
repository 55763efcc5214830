/*
 * Drives registration by phone and by email with canned server answers, checking what the screen
 * posts and what it shows. fromLogin and fill are the shared steps: the first opens Register from
 * Login's own intent, the second types the five form fields in one fixed order. The phone test
 * runs code request, registration and the automatic login back to the calling screen. The other
 * tests cover the email path, the terms link, and the local input checks, which must all refuse
 * before anything is posted.
 */
package com.teltatro.android.parents.account;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.account.Protocol;
import com.teltatro.android.parents.activity.account.Register;
import com.teltatro.android.parents.common.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone or email from Login, and the terms page. */
public class RegisterTest extends JobTest {

    /**
     * Clicks Login's register button, checks that the started intent targets Register, and starts
     * Register with that intent so its extras reach it.
     */
    private static Register fromLogin(Login login) {
        click(login.findViewById(R.id.btnRegister));
        Intent intent = nextStarted(login);
        assertEquals(Register.class.getName(), intent.getComponent().getClassName());
        return start(Register.class, intent);
    }

    /**
     * Types all five fields in this order; an empty string clears a field left over from a
     * previous call.
     */
    private static void fill(Register reg, String user, String code, String password, String confirm, String name) {
        type(reg, R.id.etUserNameForPhoneNumber, user);
        type(reg, R.id.etVerificationCode, code);
        type(reg, R.id.etPassword, password);
        type(reg, R.id.etConfirmPassword, confirm);
        type(reg, R.id.etFullName, name);
    }

    @Test
    public void registerByPhoneLogsInAndReturnsToCaller() throws Exception {
        data("[{'method':'client.sendCheckMsgForRegister','params':['13800138000'],'result':{'successFlag':true}},"
                + "{'method':'client.validCheckMsg','params':['13800138000','123456'],'result':true},"
                + "{'method':'client.usersExist','params':['13800138000'],'result':false},"
                + "{'method':'client.userRegister','result':true},"
                + "{'method':'client.userLoginCheck','params':['13800138000','secret1'],'result':{'userId':'p9','loginState':1}}]");
        // Login is given 10001 as the screen to return to; after registering, Login finishes with
        // that number as its result code.
        Intent intent = new Intent().putExtra("loginReturnActivity", 10001);
        final Login login = start(Login.class, intent);
        final Register reg = fromLogin(login);
        type(reg, R.id.etUserNameForPhoneNumber, "13800138000");
        // An eleven-digit number is enough to enable the code button.
        assertTrue(reg.findViewById(R.id.btnGetVerificationCode).isEnabled());
        click(reg.findViewById(R.id.btnGetVerificationCode));
        waitFor(() -> dialogText().contains("发送验证码成功"));
        ok();
        fill(reg, "13800138000", "123456", "secret1", "secret1", "王家长");
        click(reg.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("注册成功,正在为你登录"));
        String users = posted("client.userRegister").get(0);
        // The registration body carries the phone under mPhone and the name under fullName.
        assertTrue(users, users.contains("\"mPhone\":\"13800138000\"") && users.contains("\"fullName\":\"王家长\""));
        ok();
        // Login finishes asynchronously after the confirmed dialog, so the test waits for it.
        waitFor(login::isFinishing);
        assertTrue(reg.isFinishing());
        assertEquals(10001, shadowOf(login).getResultCode());
        // The stored login info takes its userId, p9, from the userLoginCheck answer.
        assertEquals("p9", Util.readParentsLoginInfo().userId);
    }

    /** By email no code is asked; a taken address is refused, a free one registered under its email. The terms link. */
    @Test
    public void registerByEmailAndTerms() throws Exception {
        // This address is answered as already taken, so the first attempt is refused.
        data("[{'method':'client.usersExist','params':['wang@mail.cn'],'result':true}]");
        Register reg = start(Register.class);
        reg.findViewById(R.id.rbByEmail).performClick();
        assertEquals(View.GONE, reg.findViewById(R.id.btnGetVerificationCode).getVisibility());
        type(reg, R.id.etUserNameForEmail, "wang@mail.cn");
        // Phone and code are cleared; on the email tab the address comes from etUserNameForEmail.
        fill(reg, "", "", "secret1", "secret1", "王家长");
        click(reg.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("注册失败,该邮箱地址已经被注册"));
        // Now any existence check answers false, so the same form registers.
        data("[{'method':'client.usersExist','result':false},{'method':'client.userRegister','result':true}]");
        click(reg.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("注册成功"));
        assertTrue(posted("client.userRegister").get(0).contains("\"email\":\"wang@mail.cn\""));
        // On the email path no code check is posted at all.
        assertTrue(posted("client.validCheckMsg").isEmpty());

        TextView terms = (TextView) reg.findViewById(R.id.tvProtocol);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Protocol protocol = start(Protocol.class, nextStarted(reg));
        // The terms page's WebView is found in the window's view tree and its last loaded URL
        // checked.
        assertTrue(shadowOf(webView(protocol.getWindow().getDecorView())).getLastLoadedUrl().contains("serviceTerms.html?frt="));
    }

    /**
     * Searches depth first, in child order, and returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The input checks, each with its own text and nothing posted; a refused code request; a wrong code. */
    @Test
    public void registerChecksAndRefusals() throws Exception {
        Register reg = start(Register.class);
        // Rows are user, code, password, confirm, name and expected toast; a ten-digit number
        // fails the phone check, and each later row passes the checks before it.
        String[][] cases = {
                {"", "", "", "", "", "请输入账号"},
                {"1380013800", "", "", "", "", "请输入正确的手机号码"},
                {"13800138000", "12345", "", "", "", "请输入6位验证码"},
                {"13800138000", "123456", "12345", "12345", "", "请输入6-32位密码"},
                {"13800138000", "123456", "secret1", "secret2", "", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], c[3], c[4]);
            click(reg.findViewById(R.id.btnOk));
            assertEquals(c[5], toast());
        }
        assertTrue(apiserver.ApiServer.log().isEmpty());
        click(reg.findViewById(R.id.cbProtocol));
        // Unticking the terms box disables the OK button.
        assertFalse(reg.findViewById(R.id.btnOk).isEnabled());

        // The code request is refused with errorCode 1, which shows the already-registered
        // message, and any code check answers false.
        data("[{'method':'client.sendCheckMsgForRegister','result':{'successFlag':false,'errorCode':1}},"
                + "{'method':'client.validCheckMsg','result':false}]");
        click(reg.findViewById(R.id.btnGetVerificationCode));
        waitFor(() -> dialogText().contains("手机号码已注册"));
        // Ticking the box again re-enables OK for the wrong-code attempt.
        click(reg.findViewById(R.id.cbProtocol));
        fill(reg, "13800138000", "123456", "secret1", "secret1", "王家长");
        click(reg.findViewById(R.id.btnOk));
        waitFor(() -> dialogText().contains("验证码错误"));
        // A rejected code stops registration before the existence check is posted.
        assertTrue(posted("client.usersExist").isEmpty());
    }
}
