/*
 * Changes the parent's mobile number in two phases. Typing in the new-number field toggles the
 * send button. A send tap validates the number, asks the server whether another user holds it, and
 * only if not requests an SMS verification code, starting the timer button on success. An OK tap
 * re-reads the number, checks a 6-character code and submits both; on success it broadcasts an
 * edited-user-info action and closes. The newMobileNo field is shared across these steps, and the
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
import com.teltatro.android.parents.model.receive.account.ReceiveSendCheckMsgOnly;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersExistExceptSelf;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckMsgAndEditMPhone;
import com.teltatro.android.parents.model.send.account.SendSendCheckMsgOnly;
import com.teltatro.android.parents.model.send.account.SendUsersExistExceptSelf;
import com.teltatro.android.parents.model.send.account.SendValidCheckMsgAndEditMPhone;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;
import com.teltatro.android.parents.widget.pcxtimerbutton.PcxTimerButton;

/**
 * 修改手机号码
 */
public class EditMobilePhone extends BaseActivity {
    private ClearEditText etVerificationCode;
    private Button btnOk;
    private ClearEditText etNewMobileNo;

    /**
     * Overwritten from the input on each send tap and each OK tap. The existence check and the
     * code request read it when their callbacks run.
     */
    private String newMobileNo;
    /**
     * Gates resending: isTimeLimit() is checked by the watcher, and onSendOk() runs after a
     * confirmed send.
     */
    private PcxTimerButton btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile_phone, R.string.title_activity_edit_mobile_phone);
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
        etNewMobileNo = (ClearEditText) findViewById(R.id.etNewMobileNo);
        etNewMobileNo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // During the timer's limit the watcher does not touch the button, so typing a
                // valid number cannot re-enable sending early.
                if (!btnSend.isTimeLimit()) {
                    boolean setting = false;
                    if(s != null) {
                        String temp = s.toString().trim();
                        // Trimmed text that is empty or rejected by isMobileNO leaves setting
                        // false and disables the button. For example, a half-typed number keeps it
                        // disabled.
                        if(!Util.stringIsEmpty(temp)
                                && ValidateUtil.isMobileNO(temp)) {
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
        // When goParentsLogin returns true, this tap does nothing further.
        if(!goParentsLogin()) {
            newMobileNo = etNewMobileNo.getText().toString().trim();
            if(Util.stringIsEmpty(newMobileNo)) {
                toastMakeText("请输入手机号码");
            } else {
                if(ValidateUtil.isMobileNO(newMobileNo)) {
                    // Only a non-empty number that passes isMobileNO reaches the server.
                    checkMobileNoExist();
                } else {
                    toastMakeText("请输入正确的手机号码");
                }
            }
        }
    }

    /**
     * 查询手机号码是否存在
     */
    private void checkMobileNoExist() {
        // The parent's own userId is passed with the number. A true result means the number is
        // taken; false means it is free.
        SendUsersExistExceptSelf sendUsersExistExceptSelf = new SendUsersExistExceptSelf(parentsUser, newMobileNo, parentsUser.userId);
        sendUsersExistExceptSelf.send(new ApiReceiveHandler<ReceiveUsersExistExceptSelf>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersExistExceptSelf receive) {
                if(receiveNoError(receive) && receive.result != null) {
                    if(receive.result) {//手机号码已经被占有
                        showError("该手机号码已经存在");
                        // Called directly because this handler's onFinish is empty; the chain
                        // stops here.
                        super.onFinish();
                    } else {
                        sendVerificationCode();
                    }
                } else {
                    // An error reply or a null result is shown as a failed send, not as a taken
                    // number.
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

    // 发送手机发送验证码请求
    private void sendVerificationCode() {
        // Unlike the email screen, this request carries only the new number, without the parent
        // user or id.
        SendSendCheckMsgOnly sendSendCheckMsgOnly = new SendSendCheckMsgOnly(newMobileNo);
        sendSendCheckMsgOnly.send(new ApiReceiveHandler<ReceiveSendCheckMsgOnly>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgOnly receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // Reached only when the result is exactly true, so a failed request leaves the
                    // timer button unchanged.
                    btnSend.onSendOk();
                    showSuccess("发送验证码成功");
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

    // 发送手机验证码失败提示
    private void sendFailTips() {
        showError("发送验证码失败");
    }

    // 进行修改
    private void doEdit() {
        if(!goParentsLogin()) {
            // The number is re-read and re-validated rather than reused from the send step. The
            // submitted number is whatever the field holds at this tap.
            newMobileNo = etNewMobileNo.getText().toString().trim();
            String verificationCode = etVerificationCode.getText().toString().trim();
            if(Util.stringIsEmpty(newMobileNo)) {
                toastMakeText("请输入手机号码");
            } else if(!ValidateUtil.isMobileNO(newMobileNo)) {
                toastMakeText("请输入正确的手机号码");
            } else if (Util.stringIsEmpty(verificationCode)) {
                toastMakeText("请输入验证码");
            } else if (verificationCode.length() != 6) {
                // Checked after trimming. So " 123456 " passes, while "1234567" is rejected.
                mActivity.toastMakeText("请输入6位验证码");
            } else {
                SendValidCheckMsgAndEditMPhone sender = new SendValidCheckMsgAndEditMPhone(parentsUser, newMobileNo, verificationCode, parentsUser.userId);
                sender.send(new ApiReceiveHandler<ReceiveValidCheckMsgAndEditMPhone>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveValidCheckMsgAndEditMPhone receive) {
                        if (receiveNoError(receive) && receive.result != null && receive.result) {
                            // The broadcast goes out before the success dialog, announcing that
                            // the user info changed.
                            Util.sendBroadcast(mActivity, "broadcastUserInfoEditedAction");
                            showSuccessAndFinish("修改手机号码成功");
                        } else {
                            showError("修改手机号码失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, Throwable cause) {
                        // The error is shown before super.onFailure runs, the reverse of the order
                        // used by the send-step handlers.
                        showError("修改手机号码失败");
                        super.onFailure(errorMessage, cause);
                    }
                });
            }
        }
    }
}
