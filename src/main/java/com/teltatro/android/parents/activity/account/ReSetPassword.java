/*
 * Completes a password reset with the SMS code sent by BackPassword. The phone number comes from
 * the "intentPutExtraNameUserName" extra. After local checks, the code is verified with the
 * server, the account is looked up by that number to get its id, and then the new password is
 * submitted with the id and the code. Each request starts from the previous one's success
 * callback, and the screen closes after a successful reset.
 */
package com.teltatro.android.parents.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveUserEditPasswordByRandomCodeMobile;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByUsername;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckMsg;
import com.teltatro.android.parents.model.send.account.SendUserEditPasswordByRandomCodeMobile;
import com.teltatro.android.parents.model.send.account.SendUsersByUsername;
import com.teltatro.android.parents.model.send.account.SendValidCheckMsg;

/**
 * 通过验证码重置密码
 */
public class ReSetPassword extends BaseActivity {
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnReBack;
    /**
     * Set from the intent extra and used for both the code check and the account lookup; it stays
     * null until getIntentExtra runs.
     */
    private String username = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_set_password, R.string.title_activity_re_set_password);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean get = true;
        username = intent.getStringExtra("intentPutExtraNameUserName");
        // A missing or empty extra shows an error, closes the screen and returns false.
        if (Util.stringIsEmpty(username)) {
            get = false;
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
        return get;
    }

    @Override
    protected void initView() {
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnReBack = (Button) findViewById(R.id.btnReBack);
        btnReBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reSetCheck();
            }
        });
    }

    /**
     * 提交重置密码前做检查
     */
    private void reSetCheck() {
        final String newPassword = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        final String verificationCode = etVerificationCode.getText().toString().trim();
        // Checks run in order and stop at the first failure: a code "12345" fails the 6-digit
        // check before any password is looked at, and a 5-character password fails while 6 to 32
        // characters pass.
        if (Util.stringIsEmpty(verificationCode)) {
            toastMakeText("请输入验证码");
            return;
        } else if (verificationCode.length() != 6) {
            toastMakeText("请输入6位验证码");
            return;
        } else if (Util.stringIsEmpty(newPassword)) {
            toastMakeText("请输入密码");
            return;
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            toastMakeText("请输入6-32位密码");
            return;
        }
        // The confirmation is compared after trimming, so spaces around either field do not cause
        // a mismatch.
        if (Util.stringIsEmpty(confirmPassword)) {
            toastMakeText("请确认密码");
            return;
        } else if (!newPassword.equals(confirmPassword)) {
            toastMakeText("两次输入的密码不一致");
            return;
        }

        SendValidCheckMsg sendValidCheckMsg = new SendValidCheckMsg(username, verificationCode);
        sendValidCheckMsg.send(new ApiReceiveHandler<ReceiveValidCheckMsg>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveValidCheckMsg receive) {
                // A null result is treated like a wrong code. Both wrong-code branches run the
                // base completion step themselves because onFinish is overridden empty.
                if (!receiveNoError(receive) || receive.result == null) {
                    showError("验证码错误");
                    super.onFinish();
                    return;
                }
                // Only an explicit true result moves on to the account lookup.
                if (receive.result) {
                    //重置密码
                    findUser(newPassword, verificationCode);
                } else {
                    showError("验证码错误");
                    super.onFinish();
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                showError("重置密码失败");
                super.onFailure(content, error);
            }

            // Left empty so completion is skipped when the check succeeds and the next request
            // follows.
            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 查找用户对象
     * @param newPassword
     * @param verificationCode
     */
    private void findUser(final String newPassword, final String verificationCode) {
        // The lookup happens only after the code is accepted, because the reset request below
        // takes the account id rather than the phone number.
        SendUsersByUsername sender = new SendUsersByUsername(null, username);
        sender.send(new ApiReceiveHandler<ReceiveUsersByUsername>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersByUsername receive) {
                // An error response or a null result ends the chain here with a failure message.
                if (!receiveNoError(receive) || receive.result == null) {
                    showError("重置密码失败");
                    super.onFinish();
                    return;
                }
                reSet(receive.result, newPassword, verificationCode);
            }

            @Override
            public void onFailure(String content, Throwable error) {
                showError("重置密码失败");
                super.onFailure(content, error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 执行重置密码
     * @param users 用户对象
     * @param newPassword 新密码
     * @param verificationCode 验证码
     */
    private void reSet(Users users, String newPassword, String verificationCode) {
        // Sends the account id and the new password together with the code that was already
        // validated.
        SendUserEditPasswordByRandomCodeMobile sender = new SendUserEditPasswordByRandomCodeMobile(
                users.id, newPassword, verificationCode);
        sender.send(new ApiReceiveHandler<ReceiveUserEditPasswordByRandomCodeMobile>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUserEditPasswordByRandomCodeMobile receive) {
                // Success needs an explicit true result, and the screen closes only on that path;
                // otherwise only an error is shown.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    showSuccessAndFinish("重置密码成功");
                } else {
                    showError("重置密码失败");
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                showError("重置密码失败");
                super.onFailure(content, error);
            }
        });
    }
}
