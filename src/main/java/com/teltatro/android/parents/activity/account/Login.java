/*
 * Signs a parent in and links to registration and password recovery. The code received in the
 * "loginReturnActivity" extra is passed to the login call and to Register, and it becomes the
 * result code when the registration broadcast arrives, after which the screen closes. The
 * on-screen back button and the hardware back key are both answered with a "please log in" toast,
 * so neither can close this screen.
 */
package com.teltatro.android.parents.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.UserBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;

/**
 * 用户登陆界面
 */
public class Login extends BaseActivity {
    private UserBll bll = new UserBll();
    private EditText etUserName;
    private EditText etPassword;
    private Button btnOk;
    private Button btnRegister;
    private TextView tvBackPassword;
    /**
     * Result code the caller asked for; it is 0 when the extra is missing and is passed unchanged
     * to UserBll.login, Register and setResult.
     */
    private int loginResultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, R.string.title_activity_login);

        loginResultCode = this.getIntent().getIntExtra("loginReturnActivity", 0);
    }

    @Override
    protected void initView() {
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                login();
            }
        });

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Util.hideSoftInput(mActivity);//隐藏键盘
                Intent intent = new Intent(mContext, Register.class);
                // The same extra name and value are passed on, so Register receives the caller's
                // code.
                intent.putExtra("loginReturnActivity", loginResultCode);
                startActivity(intent);
            }
        });
        tvBackPassword = (TextView) findViewById(R.id.tvBackPassword);
        tvBackPassword.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mActivity, BackPassword.class);
                startActivity(intent);
            }
        });
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);

        //家长未登录时隐藏返回按钮
        if (!Util.isParentsLogin()) {
            // The try/catch keeps a layout without this back button from stopping initView; the
            // exception is handed to Util.doException.
            try {
                findViewById(R.id.btnSubActivityReturn).setVisibility(View.GONE);
            } catch (Exception e) {
                Util.doException(e);
            }
        }
        //注册注册完成就自动登陆的广播
        Util.registerBroadcastReceiver(mActivity, broadcastUserRegisterAfterLoginOk,
                "broadcastUserRegisterAfterLoginOkAction");
    }

    /**
     * 注册注册完成就自动登陆的广播
     */
    private BroadcastReceiver broadcastUserRegisterAfterLoginOk = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty Intent is returned with loginResultCode as the result code, and then the
            // screen finishes.
            Intent data = new Intent();
            mActivity.setResult(loginResultCode, data);
            Login.this.finish();
        }
    };

    /**
     * 用户登陆
     */
    private void login() {
        // Both fields are trimmed, but empty values are still passed on; any check for them is
        // left to UserBll.login.
        String name = etUserName.getText().toString().trim();
        String passWord = etPassword.getText().toString().trim();
        bll.login(this, name, passWord, loginResultCode, false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView so the receiver does not outlive this activity.
        Util.unregisterReceiver(mActivity, broadcastUserRegisterAfterLoginOk);
        super.onDestroy();
    }

    /**
     * 返回按钮按下事件
     * @param view
     */
    @Override
    public void subBackClick(View view) {
        // Replaces the default return behaviour, so the title-bar back button never closes the
        // login screen.
        toastMakeText("请登录");
    }

    /**
     * 按下返回键事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the toast is shown and super.onKeyDown is skipped, so the default back
        // handling never starts; every other key goes to the parent class.
        boolean ok = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toastMakeText("请登录");
        } else {
            ok = super.onKeyDown(keyCode, event);
        }
        return ok;
    }
}
