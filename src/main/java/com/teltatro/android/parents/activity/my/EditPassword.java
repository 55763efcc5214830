/*
 * Lets a signed-in parent change their password by typing the current password, a new one and a
 * confirmation. initView wires the OK button to editPassword. editPassword checks the fields in a
 * fixed order and sends a SendUserEditPasswordByOldPassword request with parentsUser.userId. On a
 * successful reply, a success dialog finishes the screen when its OK is pressed; any other reply
 * shows an error dialog.
 */
package com.teltatro.android.parents.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.receive.account.ReceiveUserEditPasswordByOldPassword;
import com.teltatro.android.parents.model.send.account.SendUserEditPasswordByOldPassword;

public class EditPassword extends BaseActivity {

    private EditText etOldPassword = null;
    private EditText etNewPassword = null;
    private EditText etConfirmPassword = null;
    private Button btnOk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password,R.string.title_activity_edit_password);
    }
    @Override
    protected void initView(){

        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        btnOk = (Button) findViewById(R.id.btnOk);
        // Each click handled by this listener runs editPassword, which does all validation and
        // sending.
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editPassword();
            }
        });
    }

    /**
     * 编辑密码
     */
    private void editPassword(){
        // The whole body runs only when goParentsLogin() returns false; otherwise the click does
        // nothing here.
        if (!goParentsLogin()){

            // All three inputs are trimmed, so a whitespace-only field counts as empty and edge
            // spaces never reach the server; for example "  abc123 " becomes "abc123".
            String oldPassword = etOldPassword.getText().toString().trim();
            String newPassword = etNewPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();

            // The checks run in order and the first failure shows a toast and returns, so nothing
            // is sent until every check passes.
            if (Util.stringIsEmpty(oldPassword)){
                toastMakeText("请输入当前密码！");
                return;
            }
            if (Util.stringIsEmpty(newPassword)){
                toastMakeText("请输入新密码！");
                return;
            }
            // Length is measured after trimming: 5 characters is rejected, 6 and 32 pass, and 33
            // is rejected.
            if (newPassword.length() < 6 || newPassword.length() > 32){
                toastMakeText("请输入6-32位新密码！");
                return;
            }
            // The comparison is exact and case-sensitive, so "Abc123" against "abc123" is refused.
            if (!newPassword.equals(confirmPassword)){
                toastMakeText("两次输入的新密码不一致！");
                return;
            }
            // The constructor takes the new password before the old one, after the user id.
            SendUserEditPasswordByOldPassword sendUserEditPasswordByOldPassword = new SendUserEditPasswordByOldPassword(parentsUser.userId,newPassword,oldPassword);
            sendUserEditPasswordByOldPassword.send(new ApiReceiveHandler<ReceiveUserEditPasswordByOldPassword>(mActivity,true) {
                @Override
                public void onSuccess(ReceiveUserEditPasswordByOldPassword receive) {
                    // Success needs both receiveNoError(receive) and a true result; an error-free
                    // reply whose result is false still shows the failure message.
                    if (receiveNoError(receive) && receive.result){
                        showSuccess("修改密码成功",new OpAfterHandler(){
                            @Override
                            public void onOk(DialogInterface dialog) {
                                super.onOk(dialog);
                                // The screen closes only after the user dismisses the success
                                // dialog with OK.
                                finish();
                            }
                        });

                    }else{
                        showError("修改密码失败");
                    }
                }
            });
        }
    }


}
