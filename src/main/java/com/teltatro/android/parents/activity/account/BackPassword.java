/*
 * Recovers a forgotten password from a phone number or email address typed into one field. The
 * input is checked locally, then the account is looked up by phone or by email. On the phone path
 * an SMS code is sent and the user moves on to ReSetPassword with that number; on the email path a
 * reset mail is sent for the account id and the screen closes. Each request is started from the
 * success callback of the one before, and the timer button is told of a confirmed send through
 * onSendOk.
 */
package com.teltatro.android.parents.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveSendCheckMsgOnly;
import com.teltatro.android.parents.model.receive.account.ReceiveSendMailForBackPassword;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByUsername;
import com.teltatro.android.parents.model.send.account.SendSendCheckMsgOnly;
import com.teltatro.android.parents.model.send.account.SendSendMailForBackPassword;
import com.teltatro.android.parents.model.send.account.SendUsersByEmail;
import com.teltatro.android.parents.model.send.account.SendUsersByMPhone;
import com.teltatro.android.parents.model.send.account.SendUsersByUsername;
import com.teltatro.android.parents.widget.pcxtimerbutton.PcxTimerButton;

/**
 * 找回密码
 */
public class BackPassword extends BaseActivity {
    /**
     * Single button that starts the whole recovery chain; while isTimeLimit() reports true, the
     * text watcher stops changing whether it is enabled.
     */
    private PcxTimerButton btnReBack;
    /**
     * Holds either a phone number or an email address; reBack decides which from its trimmed text.
     */
    private EditText etUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_password, R.string.title_activity_back_password);
    }

    @Override
    protected void initView() {
        btnReBack = (PcxTimerButton) findViewById(R.id.btnReBack);
        btnReBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reBack();
            }
        });
        etUserName = (EditText) findViewById(R.id.etUserNameForPhoneNumber);
        etUserName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            /**
             * 输入时触发该方法
             * @param s 输入框的内容
             * @param start 内容开始的坐标
             * @param before 改变之前内容数量
             * @param count 当前内容数量
             */
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Skipping the update while the time limit is active keeps typing from re-enabling
                // the button during that period.
                if (!btnReBack.isTimeLimit()) {
                    // Despite its name, this flag is also true for a valid email address, not just
                    // a phone number.
                    boolean isMobileNO = false;
                    if (s != null) {
                        String temp = s.toString().trim();
                        // Whitespace-only text such as "   " trims to empty, so the button stays
                        // disabled.
                        if (!Util.stringIsEmpty(temp) && (ValidateUtil.isMobileNO(temp) || ValidateUtil.isEmail(temp))) {
                            isMobileNO = true;
                        }
                    }
                    btnReBack.setEnabled(isMobileNO);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
    }

    /**
     * 验证手机号码是否工整
     */
    private void reBack() {
        String username = etUserName.getText().toString().trim();
        if (Util.stringIsEmpty(username)) {
            toastMakeText("请输入手机号码或者邮箱地址");
            return;
        }
        // The phone check comes before the email check, so text that passed both would take the
        // SMS path.
        if (ValidateUtil.isMobileNO(username)) {
            usersExist(username, false);
        } else if (ValidateUtil.isEmail(username)) {
            usersExist(username, true);
        } else {
            toastMakeText("请输入正确的手机号码或者邮箱地址");
            return;
        }
    }

    /**
     * 验证用户是否存在
     * @param username
     */
    private void usersExist(final String username, final boolean isEmail) {
        // Declared as the base request type so the email lookup and the phone lookup can both be
        // sent through the same handler below.
        SendUsersByUsername sendUsersExist;
        if (isEmail) {
            sendUsersExist = new SendUsersByEmail(getParentsUser(), username);
        } else {
            sendUsersExist = new SendUsersByMPhone(getParentsUser(), username);
        }
        sendUsersExist.send(new ApiReceiveHandler<ReceiveUsersByUsername>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersByUsername receive) {
                // An account counts as found only when the response has no error and carries both
                // a non-empty userName and a non-empty id; anything else is reported as a missing
                // user.
                if (!receiveNoError(receive) || receive.result == null || Util.stringIsEmpty(receive.result.userName) || Util.stringIsEmpty(receive.result.id)) {
                    showError("用户不存在");
                    // Because onFinish is overridden empty below, this early exit runs the base
                    // completion step itself.
                    super.onFinish();
                    return;
                }
                // The email path needs the account returned here for its id, while the SMS path
                // only needs the phone number that was typed.
                if (isEmail) {
                    sendSetPasswordEmail(receive.result);
                } else {
                    sendSetPasswordMobileNO(username);
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                showError("发送验证码失败");
            }

            // Left empty so completion does not run automatically after the lookup; on success the
            // next request is sent instead.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 发送短信验证码
     * @param username 用户名
     */
    private void sendSetPasswordMobileNO(final String username) {
        // This handler keeps the inherited onFinish, so completion runs normally once the SMS
        // request ends.
        SendSendCheckMsgOnly sendSendCheckMsgOnly = new SendSendCheckMsgOnly(username);
        sendSendCheckMsgOnly.send(new ApiReceiveHandler<ReceiveSendCheckMsgOnly>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgOnly receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // The timer button is notified only when the server confirms the send with a
                    // true result.
                    btnReBack.onSendOk();
                    //发送成功，确认后跳转到重置密码页
                    Util.showSuccess(mContext, "发送验证码成功，请在收到短信验证码之后重置密码", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            // The recovery screen finishes before ReSetPassword starts, so it is
                            // not left on the back stack behind the reset screen.
                            finish();
                            goReSetPassword(username);
                        }
                    }, 6000);
                } else {
                    showError("发送验证码失败");
                    return;
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                showError("发送验证码失败");
            }
        });
    }

    /**
     * 进入重置密码页
     * @param username 用户名
     */
    private void goReSetPassword(String username) {
        Intent intent = new Intent(mContext, ReSetPassword.class);
        // This key must match the one ReSetPassword reads in getIntentExtra; an empty value there
        // makes that screen show an error and close.
        intent.putExtra("intentPutExtraNameUserName", username);
        startActivity(intent);
    }

    /**
     * 发送重置密码的邮件
     * @param users 用户对象
     */
    private void sendSetPasswordEmail(final Users users) {
        // Only the account id from the lookup is passed on; the typed email address is not sent
        // with this request.
        SendSendMailForBackPassword sender =
                new SendSendMailForBackPassword(null, users.id);
        sender.send(new ApiReceiveHandler<ReceiveSendMailForBackPassword>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendMailForBackPassword receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    btnReBack.onSendOk();
                    // Confirming the dialog finishes the screen; unlike the SMS path, no reset
                    // screen follows.
                    Util.showMessage(mContext, "提示", "发送验证邮件成功，请打开您的邮箱重置密码", false, new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            finish();
                        }
                    }, pcxGetString(R.string.i_see), null);
                } else {
                    showError("发送验证邮件失败");
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                showError("发送验证邮件失败");
            }
        });
    }

}
