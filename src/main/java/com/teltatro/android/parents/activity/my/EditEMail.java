/*
 * Changes the parent's email address in two phases. Typing in the new-email field toggles the send
 * button. A send tap validates the address, asks the server whether another user holds it, and
 * only if not requests a verification-code mail, starting the timer button on success. An OK tap
 * re-reads the address, checks a 6-character code and submits both; on success it broadcasts an
 * edited-user-info action and closes. The newEmail field is shared by these steps, and the
 * existence check and the code request are chained so that one busy state covers both.
 */
package com.teltatro.android.parents.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.receive.account.ReceiveSendMailForEditMail;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersExistExceptSelf;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckEmailAndEditEmail;
import com.teltatro.android.parents.model.send.account.SendSendMailForEditMail;
import com.teltatro.android.parents.model.send.account.SendUsersExistExceptSelf;
import com.teltatro.android.parents.model.send.account.SendValidCheckEmailAndEditEmail;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;
import com.teltatro.android.parents.widget.pcxtimerbutton.PcxTimerButton;

/**
 * 修改邮箱
 */
public class EditEMail extends BaseActivity {
    private ClearEditText etVerificationCode;
    private Button btnOk;
    private ClearEditText etNewEmail;

    /**
     * Overwritten from the input on each send tap and each OK tap. The existence check and the
     * code request read it when their callbacks run.
     */
    private String newEmail;
    /**
     * Gates resending: isTimeLimit() is consulted by the watcher, and onSendOk() is called after a
     * confirmed send.
     */
    private PcxTimerButton btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email, R.string.title_activity_edit_email);
    }

    @Override
    protected void initView() {
        etVerificationCode = (ClearEditText) findViewById(R.id.etVerificationCode);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doEdit();
            }
        });
        btnSend = (PcxTimerButton) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkInput();
            }
        });
        etNewEmail = (ClearEditText) findViewById(R.id.etNewEmail);
        etNewEmail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // While the timer button reports a time limit, the watcher leaves its enabled
                // state alone, so editing the address cannot re-enable sending early.
                if (!btnSend.isTimeLimit()) {
                    boolean setting = false;
                    if(s != null) {
                        String temp = s.toString().trim();
                        // Trimmed text that is empty or rejected by isEmail leaves setting false
                        // and disables the button. For example, clearing the field disables it.
                        if(!Util.stringIsEmpty(temp)
                                && ValidateUtil.isEmail(temp)) {
                            setting = true;
                        }
                    }
                    btnSend.setEnabled(setting);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 发送获取验证码
    private void checkInput() {
        // When goParentsLogin returns true, nothing else happens for this tap.
        if(!goParentsLogin()) {
            newEmail = etNewEmail.getText().toString().trim();
            if(Util.stringIsEmpty(newEmail)) {
                toastMakeText("请输入邮箱地址");
            } else {
                if(ValidateUtil.isEmail(newEmail)) {
                    // Only a non-empty address that passes isEmail reaches the server.
                    checkEmailExist();
                } else {
                    toastMakeText("请输入正确的邮箱地址");
                }
            }
        }
    }

    /**
     * 查询邮件是否存在
     */
    private void checkEmailExist() {
        // The parent's own userId is sent along with the address. A true result means the address
        // is taken; false means it is free.
        SendUsersExistExceptSelf sendUsersExistExceptSelf = new SendUsersExistExceptSelf(parentsUser, newEmail, parentsUser.userId);
        sendUsersExistExceptSelf.send(new ApiReceiveHandler<ReceiveUsersExistExceptSelf>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersExistExceptSelf receive) {
                if(receiveNoError(receive) && receive.result != null) {
                    if(receive.result) {//邮箱已经被占有
                        showError("该邮箱地址已经存在");
                        // Called directly because this handler's onFinish is empty; the chain ends
                        // here.
                        super.onFinish();
                    } else {
                        sendVerificationCode();
                    }
                } else {
                    // An error reply or a null result is reported as a failed send, not as a taken
                    // address.
                    sendFailTips();
                    super.onFinish();
                }
            }

            @Override
            public void onFailure(String errorMessage, Throwable cause) {
                super.onFailure(errorMessage, cause);
                sendFailTips();
            }

            @Override
            public void onFinish() {// 等待框由后续请求关闭
            }
        });
    }

    // 发送邮箱发送验证码请求
    private void sendVerificationCode() {
        // Addressed with the parent's id and the new email. Only an explicit true result counts as
        // sent.
        SendSendMailForEditMail sender = new SendSendMailForEditMail(parentsUser, parentsUser.userId, newEmail);
        sender.send(new ApiReceiveHandler<ReceiveSendMailForEditMail>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendMailForEditMail receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // Reached only on a confirmed send, so a failed request leaves the timer
                    // button as it was.
                    btnSend.onSendOk();
                    showSuccess("发送验证码成功，请打开您的邮箱查看验证码");
                } else {
                    sendFailTips();
                }
            }

            @Override
            public void onFailure(String errorMessage, Throwable cause) {
                super.onFailure(errorMessage, cause);
                sendFailTips();
            }
        });
    }

    // 发送邮箱验证码失败提示
    private void sendFailTips() {
        showError("发送验证邮件失败");
    }

    // 进行修改
    private void doEdit() {
        if(!goParentsLogin()) {
            // The address is re-read and re-validated here rather than taken from the send step.
            // Whatever is in the field now is what gets submitted with the code.
            newEmail = etNewEmail.getText().toString().trim();
            String verificationCode = etVerificationCode.getText().toString().trim();
            if(Util.stringIsEmpty(newEmail)) {
                toastMakeText("请输入邮箱地址");
            } else if(!ValidateUtil.isEmail(newEmail)) {
                toastMakeText("请输入正确的邮箱地址");
            } else if (Util.stringIsEmpty(verificationCode)) {
                toastMakeText("请输入验证码");
            } else if (verificationCode.length() != 6) {
                mActivity.toastMakeText("请输入6位验证码");
            } else {
                SendValidCheckEmailAndEditEmail sender = new SendValidCheckEmailAndEditEmail(parentsUser, newEmail, verificationCode, parentsUser.userId);
                sender.send(new ApiReceiveHandler<ReceiveValidCheckEmailAndEditEmail>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveValidCheckEmailAndEditEmail receive) {
                        if (receiveNoError(receive) && receive.result != null && receive.result) {
                            // The broadcast is sent before the success dialog, so other listeners
                            // see the edit even if the user does not dismiss it right away.
                            Util.sendBroadcast(mActivity, "broadcastUserInfoEditedAction");
                            showSuccessAndFinish("修改邮箱地址成功");
                        } else {
                            showError("修改邮箱地址失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, Throwable cause) {
                        // Unlike the other handlers here, the error is shown before
                        // super.onFailure runs.
                        showError("修改邮箱地址失败");
                        super.onFailure(errorMessage, cause);
                    }
                });
            }
        }
    }
}
