/*
 * Drives the password, email and mobile editing screens of the 我的 section through their forms. The
 * tests check the client-side messages, the parameter lists posted to each client method, and how
 * each screen reacts to a true or false reply. Each test reaches its screen either through the
 * MyIndex menu with openFromMenu or by starting it right after login. It primes replies with
 * given, fills fields and taps buttons with answer, then closes dialogs with ok. Success ends with
 * the screen finishing, while refusals leave it open.
 */
package com.teltatro.android.parents.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.EditEMail;
import com.teltatro.android.parents.activity.my.EditMobilePhone;
import com.teltatro.android.parents.activity.my.EditPassword;
import com.teltatro.android.parents.activity.my.MyIndex;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** Editing the password, the email and the mobile number. */
public class AccountEditTest extends MyJobTest {

    /**
     * PROFILE is primed along with the entries so the 我的 menu list loads. The named menu row is
     * tapped, the started intent must target the expected class, and that same intent starts the
     * screen so MyIndex's extras reach it.
     */
    private <T extends Activity> T openFromMenu(String menu, Class<T> screen, String... entries) throws Exception {
        given(PROFILE, String.join(",", entries));
        MyIndex my = openMyIndex();
        clickMenu(my, menu);
        Intent next = nextStarted(my.getActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /**
     * Exactly one post of the method is required, and the method name is the failure message. The
     * expected prefix quotes each param and follows it with a comma, so ("p1","x") gives
     * ["p1","x", and the listed params can never be the last element of the post.
     */
    private static void assertPosted(String method, String... params) {
        List<String> posts = posted(method);
        assertEquals(method, 1, posts.size());
        StringBuilder expected = new StringBuilder("[");
        for (String param : params) {
            expected.append('"').append(param).append("\",");
        }
        assertTrue(posts.get(0), posts.get(0).startsWith(expected.toString()));
    }

    @Test
    public void changePassword() throws Exception {
        EditPassword screen = openFromMenu("修改密码", EditPassword.class, reply("userEditPasswordByOldPassword", "true"));
        int[] fields = {R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmPassword};
        // The new password is typed with spaces yet still matches the unpadded confirmation, and
        // the post carries "new12345", so trimming happens before the match check.
        answer(screen, R.id.btnOk, fields, "old123", " new12345 ", "new12345");
        // The post order is user id, then new password, then old password.
        assertPosted("client.userEditPasswordByOldPassword", "p1", "new12345", "old123");
        shows("修改密码成功");
        ok();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordChecksAndRefusal() throws Exception {
        login("p1", "s1");
        given(reply("userEditPasswordByOldPassword", "false"));
        EditPassword screen = start(EditPassword.class);
        int[] fields = {R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmPassword};
        // A current password of only a space counts as empty.
        assertEquals("请输入当前密码！", answer(screen, R.id.btnOk, fields, " ", "new12345", "new12345"));
        assertEquals("请输入新密码！", answer(screen, R.id.btnOk, fields, "old123", "", "new12345"));
        // Five characters fail the 6-32 rule before the confirmation is compared.
        assertEquals("请输入6-32位新密码！", answer(screen, R.id.btnOk, fields, "old123", "12345", "12345"));
        assertEquals("两次输入的新密码不一致！", answer(screen, R.id.btnOk, fields, "old123", "new12345", "new12346"));
        // None of the four rejected inputs reached the server.
        assertTrue(posted("client.userEditPasswordByOldPassword").isEmpty());
        // Exactly 32 characters passes the length check, so this request is posted and the false
        // reply yields the failure dialog.
        assertTrue(answer(screen, R.id.btnOk, fields, "old123", "12345678901234567890123456789012", "12345678901234567890123456789012")
                .contains("修改密码失败"));
        ok();
        // A refused change keeps the screen open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changeEmail() throws Exception {
        EditEMail screen = openFromMenu("修改邮箱地址", EditEMail.class, reply("usersExistExceptSelf", "false"),
                reply("sendMailForEditMail", "true"), reply("validCheckEmailAndEditEmail", "true"));
        // The padded address is trimmed before both the existence check and the mail send.
        answer(screen, R.id.btnSend, new int[]{R.id.etNewEmail}, " new@example.com ");
        // The existence check posts address then user id, while the send posts user id then
        // address.
        assertPosted("client.usersExistExceptSelf", "new@example.com", "p1");
        assertPosted("client.sendMailForEditMail", "p1", "new@example.com");
        shows("发送验证码成功，请打开您的邮箱查看验证码");
        ok();
        // After a successful send the button label turns into a countdown with digits in
        // parentheses.
        assertTrue(((TextView) screen.findViewById(R.id.btnSend)).getText().toString().matches("发送验证码\\(\\d+\\)"));
        // Profile loads are counted before confirming, so the wait below sees exactly one further
        // usersByIds post caused by the success.
        int loads = posted("client.usersByIds").size();
        answer(screen, R.id.btnOk, new int[]{R.id.etVerificationCode}, "123456");
        assertPosted("client.validCheckEmailAndEditEmail", "new@example.com", "123456", "p1");
        shows("修改邮箱地址成功");
        waitFor(() -> posted("client.usersByIds").size() == loads + 1);
        ok();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailChecksTakenAddressAndRefusal() throws Exception {
        login("p1", "s1");
        given("{'method':'client.usersExistExceptSelf','params':['old@example.com'],'result':true}",
                reply("usersExistExceptSelf", "false"), reply("sendMailForEditMail", "false"), reply("validCheckEmailAndEditEmail", "false"));
        EditEMail screen = start(EditEMail.class);
        int[] email = {R.id.etNewEmail};
        int[] both = {R.id.etNewEmail, R.id.etVerificationCode};
        assertEquals("请输入邮箱地址", answer(screen, R.id.btnSend, email, ""));
        // Typing a malformed address disables the send button without any tap.
        type(screen, R.id.etNewEmail, "wang@");
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        // The confirm tap validates the address before the code.
        assertEquals("请输入正确的邮箱地址", answer(screen, R.id.btnOk, both, "wang@", "123456"));
        assertEquals("请输入验证码", answer(screen, R.id.btnOk, both, "new@example.com", ""));
        assertEquals("请输入6位验证码", answer(screen, R.id.btnOk, both, "new@example.com", "12345"));
        // Every rejection so far stopped before the existence check.
        assertTrue(posted("client.usersExistExceptSelf").isEmpty());

        assertTrue(answer(screen, R.id.btnSend, email, "old@example.com").contains("该邮箱地址已经存在"));
        ok();
        // A taken address ends the flow before any mail is requested.
        assertTrue(posted("client.sendMailForEditMail").isEmpty());
        assertTrue(answer(screen, R.id.btnSend, email, "new@example.com").contains("发送验证邮件失败"));
        ok();
        // A refused send re-enables the button instead of starting the countdown.
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
        assertTrue(answer(screen, R.id.btnOk, both, "new@example.com", "123456").contains("修改邮箱地址失败"));
        ok();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changeMobile() throws Exception {
        EditMobilePhone screen = openFromMenu("修改手机号码", EditMobilePhone.class, reply("usersExistExceptSelf", "false"),
                reply("sendCheckMsgOnly", "true"), reply("validCheckMsgAndEditMPhone", "true"));
        answer(screen, R.id.btnSend, new int[]{R.id.etNewMobileNo}, "13900000000");
        assertPosted("client.usersExistExceptSelf", "13900000000", "p1");
        // sendCheckMsgOnly posts only the number, so the whole post is compared.
        assertEquals("[\"13900000000\"]", posted("client.sendCheckMsgOnly").get(0));
        shows("发送验证码成功");
        ok();
        // After a successful send the button stays disabled.
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        answer(screen, R.id.btnOk, new int[]{R.id.etVerificationCode}, "654321");
        assertPosted("client.validCheckMsgAndEditMPhone", "13900000000", "654321", "p1");
        shows("修改手机号码成功");
        ok();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mobileChecksTakenNumberAndRefusal() throws Exception {
        login("p1", "s1");
        given("{'method':'client.usersExistExceptSelf','params':['13800000001'],'result':true}",
                reply("usersExistExceptSelf", "false"), reply("sendCheckMsgOnly", "false"), reply("validCheckMsgAndEditMPhone", "false"));
        EditMobilePhone screen = start(EditMobilePhone.class);
        int[] mobile = {R.id.etNewMobileNo};
        int[] both = {R.id.etNewMobileNo, R.id.etVerificationCode};
        // A number of only a space counts as empty.
        assertEquals("请输入手机号码", answer(screen, R.id.btnSend, mobile, " "));
        // Seven digits are rejected as a mobile number.
        assertEquals("请输入正确的手机号码", answer(screen, R.id.btnOk, both, "1380000", "123456"));
        // Seven digits are rejected as a code, just as five are on the email screen.
        assertEquals("请输入6位验证码", answer(screen, R.id.btnOk, both, "13900000000", "1234567"));
        assertTrue(answer(screen, R.id.btnSend, mobile, "13800000001").contains("该手机号码已经存在"));
        ok();
        // A taken number stops the flow before any message is sent.
        assertTrue(posted("client.sendCheckMsgOnly").isEmpty());
        assertTrue(answer(screen, R.id.btnSend, mobile, "13900000000").contains("发送验证码失败"));
        ok();
        assertTrue(answer(screen, R.id.btnOk, both, "13900000000", "123456").contains("修改手机号码失败"));
        ok();
        assertFalse(screen.isFinishing());
    }
}
