/*
 * Drives the forgot-password flow end to end against canned server answers, where data() supplies
 * the result for each named server method and posted() returns what the screens sent. The phone
 * path runs Login to BackPassword to ReSetPassword, and each screen is started with the intent its
 * predecessor produced, so extras carry across. The email path ends on BackPassword without
 * starting another screen. The last test runs each input refusal on the reset screen before any
 * server call, then a rejected code.
 */
package com.teltatro.android.parents.account;

import android.content.Intent;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.BackPassword;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.account.ReSetPassword;

import org.junit.Test;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgot password from Login, and the reset with the texted code. */
public class PasswordTest extends JobTest {

    @Test
    public void backPasswordByPhoneThenReset() throws Exception {
        // The password change is keyed by user id p1, so it is answered only if the reset passes
        // the id from the username lookup together with the code typed on the reset screen.
        data("[{'method':'client.usersByMPhone','params':['13800138000'],'result':{'id':'p1','userName':'13800138000'}},"
                + "{'method':'client.sendCheckMsgOnly','params':['13800138000'],'result':true},"
                + "{'method':'client.validCheckMsg','params':['13800138000','654321'],'result':true},"
                + "{'method':'client.usersByUsername','params':['13800138000'],'result':{'id':'p1','userName':'13800138000'}},"
                + "{'method':'client.userEditPasswordByRandomCodeMobile','params':['p1','newpass1','654321'],'result':true}]");
        Login login = start(Login.class);
        click(login.findViewById(R.id.tvBackPassword));
        // Starting BackPassword from Login's own intent keeps whatever extras Login put on it.
        final BackPassword back = start(BackPassword.class, nextStarted(login));
        type(back, R.id.etUserNameForPhoneNumber, "13800138000");
        click(back.findViewById(R.id.btnReBack));
        waitFor(() -> dialogText().contains("发送验证码成功"));
        // Advancing the clock 6 s is what lets BackPassword finish and start the reset screen
        // after its sent-code dialog.
        later(6000);
        assertTrue(back.isFinishing());
        Intent next = nextStarted(back);
        // ReSetPassword needs this extra; without it the screen shows an error and closes, as
        // resetChecksAndWrongCode shows.
        assertEquals("13800138000", next.getStringExtra("intentPutExtraNameUserName"));

        final ReSetPassword reset = start(ReSetPassword.class, next);
        type(reset, R.id.etVerificationCode, "654321");
        type(reset, R.id.etPassword, "newpass1");
        type(reset, R.id.etConfirmPassword, "newpass1");
        click(reset.findViewById(R.id.btnReBack));
        waitFor(() -> dialogText().contains("重置密码成功"));
        assertEquals(1, posted("client.userEditPasswordByRandomCodeMobile").size());
        // The reset screen finishes only after its success dialog is confirmed.
        ok();
        assertTrue(reset.isFinishing());
    }

    /** The address checks; an unknown user; by email the mail goes to the found user's id. */
    @Test
    public void backPasswordChecksAndEmail() throws Exception {
        final BackPassword back = start(BackPassword.class);
        click(back.findViewById(R.id.btnReBack));
        assertEquals("请输入手机号码或者邮箱地址", toast());
        type(back, R.id.etUserNameForPhoneNumber, "wang@");
        assertFalse(back.findViewById(R.id.btnReBack).isEnabled());
        click(back.findViewById(R.id.btnReBack));
        assertEquals("请输入正确的手机号码或者邮箱地址", toast());
        // None of the refused inputs reached the server, since the log is still empty.
        assertTrue(ApiServer.log().isEmpty());

        type(back, R.id.etUserNameForPhoneNumber, "wang@mail.cn");
        click(back.findViewById(R.id.btnReBack));
        // No answers are loaded yet, so the email lookup finds nobody and the screen reports an
        // unknown user.
        waitFor(() -> dialogText().contains("用户不存在"));
        data("[{'method':'client.usersByEmail','params':['wang@mail.cn'],'result':{'id':'p1','userName':'wang'}},"
                + "{'method':'client.sendMailForBackPassword','params':['p1'],'result':true}]");
        click(back.findViewById(R.id.btnReBack));
        waitFor(() -> dialogText().contains("发送验证邮件成功"));
        ok();
        assertTrue(back.isFinishing());
        // The email path finishes BackPassword without handing on to another screen, unlike the
        // phone path.
        assertNull(nextStarted(back));
    }

    /** Without the user name the screen closes; the code and password checks; a wrong code stops the reset. */
    @Test
    public void resetChecksAndWrongCode() throws Exception {
        // Started without the user-name extra, the screen shows the error_param text and closes
        // 1.5 s later.
        final ReSetPassword lost = start(ReSetPassword.class);
        assertTrue(dialogText().contains(lost.getString(R.string.error_param)));
        later(1500);
        assertTrue(lost.isFinishing());

        ReSetPassword reset = start(ReSetPassword.class, new Intent().putExtra("intentPutExtraNameUserName", "13800138000"));
        // Each row holds code, password, confirm and the expected toast; each row fails a
        // different check, from an empty code through a 5-digit code and a 5-character password to
        // mismatched passwords.
        String[][] cases = {{"", "", "", "请输入验证码"}, {"65432", "", "", "请输入6位验证码"},
                {"654321", "12345", "12345", "请输入6-32位密码"}, {"654321", "newpass1", "newpass2", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(reset, R.id.etVerificationCode, c[0]);
            type(reset, R.id.etPassword, c[1]);
            type(reset, R.id.etConfirmPassword, c[2]);
            click(reset.findViewById(R.id.btnReBack));
            assertEquals(c[3], toast());
        }
        assertTrue(ApiServer.log().isEmpty());
        data("[{'method':'client.validCheckMsg','result':false}]");
        // Only the confirm field changes; the code 654321 and password newpass1 stay from the last
        // case, so every local check passes.
        type(reset, R.id.etConfirmPassword, "newpass1");
        click(reset.findViewById(R.id.btnReBack));
        waitFor(() -> dialogText().contains("验证码错误"));
        // A rejected code stops the reset before the username lookup is posted.
        assertTrue(posted("client.usersByUsername").isEmpty());
        assertFalse(reset.isFinishing());
    }
}
