/*
 * Lets a logged-in parent send a link request, with a verification message, to a student account.
 * A tap on OK runs send(), which checks both inputs and looks the account up by email, mobile
 * number or numeric ID. On a match it hands the found user to send2(), which posts the request.
 * The two requests are chained: the first handler overrides onFinish with an empty body and calls
 * super.onFinish() itself only on dead-end branches, so one busy state spans both calls. When
 * goParentsLogin(10004) returns true, onActivityResult later re-runs send() on result code 10004.
 */
package com.teltatro.android.parents.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveParentSendLinkToChildrenMessage;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByUsername;
import com.teltatro.android.parents.model.send.account.SendParentSendLinkToChildrenMessage;
import com.teltatro.android.parents.model.send.account.SendUsersByEmail;
import com.teltatro.android.parents.model.send.account.SendUsersByMPhone;
import com.teltatro.android.parents.model.send.account.SendUsersByNumber;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;

/**
 * 添加孩子
 */
public class AddMyStudent extends BaseActivity {
    private ClearEditText etUserName;
    private ClearEditText etVerificationInfo;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_student, R.string.title_activity_add_my_student);
    }

    @Override
    protected void initView() {
        etUserName = (ClearEditText) findViewById(R.id.etUserName);
        etVerificationInfo = (ClearEditText) findViewById(R.id.etVerificationInfo);
        btnOk = (Button) findViewById(R.id.btnOk);
        // Each tap is routed to send(), and all input checking happens there rather than in the
        // button state.
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                send();
            }
        });
    }

    // 发送添加孩子请求
    private void send() {
        // Nothing else runs when goParentsLogin returns true. The 10004 passed here is the same
        // code that onActivityResult matches to retry.
        if (!goParentsLogin(10004)) {
            final String username = etUserName.getText().toString().trim();
            if (Util.stringIsEmpty(username)) {
                toastMakeText("请输入学生账号");
            } else if (ValidateUtil.isEmail(username) || ValidateUtil.isMobileNO(username) || ValidateUtil.isNumeric(username)) {
                // Read only after the account format passes, so an empty account is reported
                // before an empty message.
                final String verificationInfo = etVerificationInfo.getText().toString().trim();
                if (Util.stringIsEmpty(verificationInfo)) {
                    toastMakeText("请输入验证信息");
                } else {
                    Util.hideSoftInput(mActivity);
                    ApiReceiveHandler<ReceiveUsersByUsername> handler = new ApiReceiveHandler<ReceiveUsersByUsername>(mActivity, true) {
                        @Override
                        public void onSuccess(ReceiveUsersByUsername receive) {
                            // An error reply and a null result are both treated as "no such user".
                            if (receiveNoError(receive) && receive.result != null) {
                                Users firstUser = receive.result;
                                // Stops a parent from sending a link request to their own account.
                                if (firstUser.id.equals(parentsUser.userId)) {
                                    showError("你不能给自己发送验证信息");
                                    // super.onFinish() is called directly because this class's own
                                    // onFinish is empty; the chain stops here.
                                    super.onFinish();
                                } else {
                                    // The trimmed message was captured as a final local before the
                                    // lookup, so later edits to the field do not change what is
                                    // sent.
                                    send2(firstUser, verificationInfo);
                                }
                            } else {
                                showError("无此用户");
                                super.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage, Throwable cause) {
                            super.onFailure(errorMessage, cause);
                            showError("发送验证信息时网络出错,请重新发送");
                        }

                        @Override
                        public void onFinish() {// 等待框由后续请求关闭
                        }
                    };
                    if (ValidateUtil.isEmail(username)) {
                        SendUsersByEmail sender = new SendUsersByEmail(parentsUser, username);
                        sender.send(handler);
                    } else if (ValidateUtil.isMobileNO(username)) {
                        SendUsersByMPhone sender = new SendUsersByMPhone(parentsUser, username);
                        sender.send(handler);
                    } else {
                        // Reached only by strings that isNumeric accepted and that neither the
                        // email nor the phone check accepted.
                        SendUsersByNumber sender = new SendUsersByNumber(parentsUser, username);
                        sender.send(handler);
                    }
                }
            } else {
                toastMakeText("请输入正确的手机号码或邮箱地址或用户ID");
            }
        }
    }

    // 发送添加孩子请求2
    private void send2(Users toUser, String verificationInfo) {
        // The parent's own id goes in as sender and the looked-up user's id as recipient, together
        // with the trimmed verification text.
        SendParentSendLinkToChildrenMessage sender = new SendParentSendLinkToChildrenMessage(parentsUser, parentsUser.userId,
                toUser.id, verificationInfo);
        sender.send(new ApiReceiveHandler<ReceiveParentSendLinkToChildrenMessage>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveParentSendLinkToChildrenMessage receive) {
                // Success needs a reply without error and a result of exactly true. A null or
                // false result shows the failure message and keeps the screen open.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    showSuccess("发送验证信息成功,请等待对方同意", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            // The activity closes only after the user confirms the success dialog.
                            finish();
                        }
                    });
                } else {
                    showError("发送验证信息失败");
                }
            }

            @Override
            public void onFailure(String errorMessage, Throwable cause) {
                super.onFailure(errorMessage, cause);
                showError("发送验证信息时网络出错,请重新发送");
            }
        });
    }

    // 登录成功后处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches resultCode against 10004 and re-runs send(), which re-reads both fields. Every
        // other code falls through with no action.
        switch(resultCode) {
        case 10004:
            send();
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置是否需要检查绑定学生
     */
    @Override
    public boolean isCheckBindStudent() {
        // Answers false, so this screen reports that it does not require a bound student.
        return false;
    }

}
