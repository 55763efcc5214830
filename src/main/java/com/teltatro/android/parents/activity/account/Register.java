/*
 * Registers a new account either by mobile phone with an SMS verification code or by email, then
 * logs the new user in. initView wires the form, and the segmented control switches
 * isPhoneNumberRegister and which fields are shown. register validates the input locally and picks
 * a path: the phone path verifies the code through register1 first, while the email path goes
 * straight to register2. register2 checks that the username is free, builds a Users record and
 * hands it to register3, which submits it and then logs in through UserBll. Each network step is
 * started from the previous step's success callback, so the requests run one after another.
 */
package com.teltatro.android.parents.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.UserBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.common.ValidateUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveSendCheckMsgForRegister;
import com.teltatro.android.parents.model.receive.account.ReceiveUserRegister;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersExist;
import com.teltatro.android.parents.model.receive.account.ReceiveValidCheckMsg;
import com.teltatro.android.parents.model.send.account.SendSendCheckMsgForRegister;
import com.teltatro.android.parents.model.send.account.SendUserRegister;
import com.teltatro.android.parents.model.send.account.SendUsersExist;
import com.teltatro.android.parents.model.send.account.SendValidCheckMsg;
import com.teltatro.android.parents.widget.pcxtimerbutton.PcxTimerButton;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;

/**
 * Implements the radio-group listener so that onCheckedChanged receives the segmented control's
 * mode changes.
 */
public class Register extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    //region View
    private SegmentedGroup segmentedGroup;
    private View linearForPhoneNumber;
    private EditText etUserNameForPhoneNumber;
    private EditText etUserNameForEmail;
    private View lineForPhoneNumber;
    private PcxTimerButton btnGetVerificationCode;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etFullName;
    private Button btnOk;
    private CheckBox cbProtocol;
    private TextView tvProtocol;
    //endregion

    private int loginResultCode;
    /**
     * Starts true to match the phone mode; the text watcher, the code button, register and
     * register2 all read it, so it must stay in step with the visible fields.
     */
    private boolean isPhoneNumberRegister = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register,R.string.title_activity_register);
    }

    @Override
    protected void initView() {
        // The "loginReturnActivity" extra defaults to 0 when absent and is only passed on to
        // UserBll.login after a successful registration.
        loginResultCode = getIntent().getIntExtra("loginReturnActivity",0);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                register();
            }
        });
        cbProtocol = (CheckBox)findViewById(R.id.cbProtocol);
        cbProtocol.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The OK button's enabled state follows the checkbox on each click; its state
                // before the first click comes from the layout, not from this code.
                btnOk.setEnabled(cbProtocol.isChecked());
            }
        });

        segmentedGroup= (SegmentedGroup) findViewById(R.id.segmentedGroup);
        segmentedGroup.setOnCheckedChangeListener(this);
        etUserNameForPhoneNumber= (EditText) findViewById(R.id.etUserNameForPhoneNumber);
        etUserNameForEmail= (EditText) findViewById(R.id.etUserNameForEmail);
        linearForPhoneNumber= findViewById(R.id.linearForPhoneNumber);
        // Takes the view with id line from inside the lineForPhoneNumber view; it is shown and
        // hidden together with the phone-number row.
        lineForPhoneNumber=findViewById(R.id.lineForPhoneNumber).findViewById(R.id.line);
        etVerificationCode= (EditText) findViewById(R.id.etVerificationCode);
        etPassword= (EditText) findViewById(R.id.etPassword);
        etConfirmPassword= (EditText) findViewById(R.id.etConfirmPassword);
        etFullName= (EditText) findViewById(R.id.etFullName);
        btnGetVerificationCode= (PcxTimerButton) findViewById(R.id.btnGetVerificationCode);

        tvProtocol=(TextView)findViewById(R.id.tvProtocol);

        // The agreement text is built from two spans: a hint-coloured prefix set as the text, then
        // the link appended, so only the second part is clickable.
        final String tInfo="我已经阅读并同意";
        final String tLink="《示例应用服务条款》";
        SpannableString sInfo=new SpannableString(tInfo);
        sInfo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.textColorHint)),0,tInfo.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(sInfo);
        SpannableString sLink=new SpannableString(tLink);
        final ClickableSpan cLink=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                    Intent intent=new Intent(mContext,Protocol.class);
                    startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline; the link colour comes from the
                // ForegroundColorSpan applied below instead.
                ds.setUnderlineText(false);
            }
        };
        sLink.setSpan(cLink,0,tLink.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sLink.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.main_login_bg_btn_normal)),0,tLink.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.append(sLink);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the protocol page would never open.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        etUserNameForPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only runs in phone mode and while isTimeLimit() is false, so typing cannot
                // re-enable the button while it reports a time limit.
                if(isPhoneNumberRegister && !btnGetVerificationCode.isTimeLimit()){
                    boolean isMobileNO = false;
                    if (s != null) {
                        String temp = s.toString().trim();
                        // The button is enabled only for trimmed, non-empty text that passes
                        // isMobileNO; a null sequence counts as invalid.
                        if (!Util.stringIsEmpty(temp) && ValidateUtil.isMobileNO(temp)) {
                            isMobileNO = true;
                        }
                    }
                    btnGetVerificationCode.setEnabled(isMobileNO);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGetVerificationCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The number is checked again at click time, and clicks do nothing in email mode.
                if(isPhoneNumberRegister) {
                    final String username = etUserNameForPhoneNumber.getText().toString().trim();
                    if (!ValidateUtil.isMobileNO(username)) {
                        mActivity.toastMakeText("请输入正确的手机号码");
                    } else {
                        Util.hideSoftInput(mActivity);
                        getVerificationCode(username);
                    }
                }
            }
        });
    }

    private void getVerificationCode(final String username){
        SendSendCheckMsgForRegister sendSendCheckMsgForRegister=new SendSendCheckMsgForRegister(username);
        sendSendCheckMsgForRegister.send(new ApiReceiveHandler<ReceiveSendCheckMsgForRegister >(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgForRegister  receive) {
                // successFlag and errorCode are nullable objects, so a missing result or flag
                // falls through to the generic failure message; onSendOk is called only when the
                // flag is true.
                if(receiveNoError(receive) && receive.result!=null && receive.result.successFlag!=null){
                    if(receive.result.successFlag){
                        showSuccess("发送验证码成功");
                        btnGetVerificationCode.onSendOk();
                    }else{
                        if(receive.result.errorCode!=null){
                            // Code 1 means the number is already registered; 2, any other code, or
                            // no code at all shows the same send-failure text.
                            switch (receive.result.errorCode){
                                case 1:
                                    showError("手机号码已注册");
                                    break;
                                case 2:
                                    showError("发送验证码失败");
                                    break;
                                default:
                                    showError("发送验证码失败");
                                    break;
                            }
                        }else{
                            showError("发送验证码失败");
                        }
                    }
                }else{
                    showError("发送验证码失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // Shows this screen's message first, then lets the base handler do its own failure
                // handling.
                showError("发送验证码失败");
                super.onFailure(s, throwable);
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failing one shows a toast and stops without any
     * request. For example, phone "13800000000", code "12345" stops at the six-digit check; with
     * code "123456" and password "abc" it stops at the 6-32 length check.
     */
    private void register(){
        final String username;
        if(isPhoneNumberRegister){
            username=etUserNameForPhoneNumber.getText().toString().trim();
        }else{
            username=etUserNameForEmail.getText().toString().trim();
        }
        String password=etPassword.getText().toString().trim();
        String confirmPassword=etConfirmPassword.getText().toString().trim();
        String verificationCode=etVerificationCode.getText().toString().trim();
        String fullName=etFullName.getText().toString().trim();
        // An empty username stops here; the mode-specific format checks below use early returns
        // instead of else branches.
        if(Util.stringIsEmpty(username)){
            toastMakeText("请输入账号");
        }else{
            if(isPhoneNumberRegister){
                if (!ValidateUtil.isMobileNO(username)) {
                    mActivity.toastMakeText("请输入正确的手机号码");
                    return;
                }
                if(Util.stringIsEmpty(verificationCode)){
                    mActivity.toastMakeText("请输入验证码");
                    return;
                }
                // The code must be exactly 6 characters long; only its length is checked, and the
                // server validates its value in register1.
                if(verificationCode.length()!=6){
                    mActivity.toastMakeText("请输入6位验证码");
                    return;
                }
            }else{
                if (!ValidateUtil.isEmail(username)) {
                    mActivity.toastMakeText("请输入正确的邮箱地址");
                    return;
                }
            }
            if(Util.stringIsEmpty(password)){
                toastMakeText("请输入密码");
            }else if(password.length()<6 || password.length()>32){
                toastMakeText("请输入6-32位密码");
            }else if(Util.stringIsEmpty(confirmPassword)){
                toastMakeText("请确认密码");
            }else if(!password.equals(confirmPassword)){
                toastMakeText("两次输入的密码不一致");
            }else if(Util.stringIsEmpty(fullName)){
                toastMakeText("请输入真实姓名");
            }else{
                // The phone path must verify the SMS code before the existence check; the email
                // path has no code to verify.
                if(isPhoneNumberRegister){
                    register1(username,verificationCode,password,fullName);
                }else{
                    register2(username,password,fullName);
                }
            }
        }
    }

    /**
     * receive.result is a nullable Boolean: null or an API error gives "注册失败", false means a wrong
     * code, and true continues to register2 with the phone number as the username.
     */
    private void register1(final String mobilePhone,final String randomNumber, final String password, final String fullName){
        SendValidCheckMsg sendValidCheckMsg=new SendValidCheckMsg(mobilePhone,randomNumber);
        sendValidCheckMsg.send(new ApiReceiveHandler<ReceiveValidCheckMsg>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveValidCheckMsg receive) {
                if(receiveNoError(receive) && receive.result!=null){
                    if(receive.result){
                        register2(mobilePhone,password,fullName);
                    }else{
                        showError("验证码错误");
                    }
                }else{
                    showError("注册失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showError("注册失败");
                super.onFailure(s, throwable);
            }
        });

    }

    /**
     * A result of true means the username already exists and stops the chain; false builds the
     * user and continues to register3.
     */
    private void register2(final String username,final String password, final String fullName){
        SendUsersExist sendUsersExist=new SendUsersExist(username);
        sendUsersExist.send(new ApiReceiveHandler<ReceiveUsersExist>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersExist receive) {
                if(receiveNoError(receive) && receive.result!=null){
                    if(!receive.result){
                        final Users users=new Users();
                        users.userName=username;
                        users.password=password;
                        users.fullName=fullName;
                        // instituteId and roleId are fixed strings here; the username is also
                        // copied into mPhone or email depending on the current mode.
                        users.instituteId="0";
                        if(isPhoneNumberRegister){
                            users.mPhone=username;
                        }else{
                            users.email=username;
                        }
                        users.roleId="1";
                        register3(users);
                    }else{
                        tempSaveFailure("注册失败,该邮箱地址已经被注册");
                    }
                }else{
                    tempSaveFailure("注册失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // Unlike the other handlers, this one does not call super.onFailure; all failure
                // branches go through tempSaveFailure instead.
                tempSaveFailure("注册失败");
            }

            @Override
            public void onFinish() {

            }

            private void tempSaveFailure(String message){
                showError(message);
                // Calls the base class's onFinish explicitly, because the override above is empty.
                super.onFinish();
            }
        });
    }

    private void register3(final Users users){
        SendUserRegister sender=new SendUserRegister(users);
        sender.send(new ApiReceiveHandler<ReceiveUserRegister>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUserRegister receive) {
                // Login starts only after the success dialog's onOk, using the plain password held
                // in users and the loginResultCode captured in initView.
                if(receiveNoError(receive) && receive.result){
                    showSuccess("注册成功,正在为你登录",new OpAfterHandler(){
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            UserBll userBll=new UserBll();
                            userBll.login(Register.this,users.userName,users.password,loginResultCode,true);
                        }
                    });
                }else{
                    showError("注册失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // Here the base failure handling runs before this screen's error message, which is
                // the reverse of the order in getVerificationCode and register1.
                super.onFailure(s, throwable);
                showError("注册失败");
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rbByPhoneNumber switches to email mode; text already typed in the
        // hidden username field stays in it but is not read while that field is hidden.
        switch (checkedId) {
            case R.id.rbByPhoneNumber: //手机注册
                isPhoneNumberRegister=true;
                linearForPhoneNumber.setVisibility(View.VISIBLE);
                etUserNameForPhoneNumber.setVisibility(View.VISIBLE);
                etUserNameForEmail.setVisibility(View.GONE);
                lineForPhoneNumber.setVisibility(View.VISIBLE);
                btnGetVerificationCode.setVisibility(View.VISIBLE);
                break;
            default: //邮箱注册
                isPhoneNumberRegister=false;
                linearForPhoneNumber.setVisibility(View.GONE);
                etUserNameForPhoneNumber.setVisibility(View.GONE);
                etUserNameForEmail.setVisibility(View.VISIBLE);
                lineForPhoneNumber.setVisibility(View.GONE);
                btnGetVerificationCode.setVisibility(View.GONE);
                break;
        }
    }
}
