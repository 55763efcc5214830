/*
 * Pays for the current section's order with a card code in two chained requests: first the order's
 * pay info is fetched for the user and section, then, if it carries a sign string, an order number
 * and an order id, the order is paid with the card code. A successful payment shows a success
 * dialog whose OK sends two refresh broadcasts and closes the screen; each other outcome shows a
 * message dialog. User and section come from mValues, inherited from the base study activity. No
 * parallel requests are added, so postResult only hides the empty view.
 */
package com.teltatro.android.parents.activity.course;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.AliPayInfo;
import com.teltatro.android.parents.model.receive.pay.ReceiveGetAliPayInfo;
import com.teltatro.android.parents.model.receive.pay.ReceiveOrderPayByCard;
import com.teltatro.android.parents.model.send.pay.SendGetAliPayInfo;
import com.teltatro.android.parents.model.send.pay.SendOrderPayByCard;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;

import java.util.List;

public class TeltaTroPay extends BaseStudyActivity {
    private ClearEditText etCardCode;
    private Button btnOk;
    /**
     * Label for the single button of every message dialog, read once in onCreate.
     */
    private String okText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okText = pcxGetString(R.string.field_ok_title);
        setContentView(R.layout.activity_ping_ce_xue_pay, R.string.title_activity_ping_ce_xue_pay);
    }

    @Override
    protected void initView() {
        etCardCode = (ClearEditText)findViewById(R.id.etCardCode);
        btnOk = (Button)findViewById(R.id.btnRedBottom);
        btnOk.setText(pcxGetString(R.string.pay));
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(v);
            }
        });
    }

    private void pay(View v) {
        final String cardCode = etCardCode.getText().toString().trim();
        // Only emptiness is checked here; the card code itself is judged by the pay request's
        // boolean result.
        if (Util.stringIsEmpty(cardCode)) {
            toastMakeText("请输入卡号");
        } else {
            Util.hideSoftInput(mActivity);
            Util.createFixedProgressBar(mActivity, pcxGetString(R.string.please_little_waiting));
            // Built from mValues, so userExtend and section must both be non-null before the pay
            // button is tapped.
            SendGetAliPayInfo sender = new SendGetAliPayInfo(mValues.userExtend, mValues.userExtend.userId, mValues.section.id, true);
            sender.send(new ApiReceiveHandler<ReceiveGetAliPayInfo>(mActivity, true) {
                @Override
                public void onSuccess(ReceiveGetAliPayInfo receiveGetAliPayInfo) {
                    if (receiveGetAliPayInfo.result != null) {
                        AliPayInfo aliPayInfo = receiveGetAliPayInfo.result;
                        // Checks run in order: a missing result, then an empty sign string, then
                        // an empty order number or order id each stop with their own message; pay2
                        // runs only when all of them pass.
                        if (!Util.stringIsEmpty(aliPayInfo.signString)) {
                            if (Util.stringIsEmpty(aliPayInfo.orderNumber) || Util.stringIsEmpty(aliPayInfo.orderID)) {
                                Util.showMessage(mActivity, "提示", "错误的订单编号", false, null, okText, null);
                                // onFinish is emptied below, so each stopping branch calls the
                                // base finish step itself; on the pay2 path it is left to the
                                // second handler, which keeps its default onFinish.
                                super.onFinish();
                            } else {
                                pay2(aliPayInfo, cardCode);
                            }
                        } else {
                            Util.showMessage(mActivity, "提示", "错误的订单信息", false, null, okText, null);
                            super.onFinish();
                        }
                    } else {
                        Util.showMessage(mActivity, "提示", "读取订单信息失败", false, null, okText, null);
                        super.onFinish();
                    }
                }

                @Override
                public void onFailure(String statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    Util.showMessage(mActivity, "提示", "读取信息失败", false, null, okText, null);
                }

                // Empty, so finishing the pay-info request does not run the base finish step while
                // pay2 may still be pending.
                @Override
                public void onFinish() {

                }
            });
        }
    }

    private void pay2(AliPayInfo aliPayInfo, String cardCode) {
        // Pays by the order id, not the order number, with the entered card code and the same
        // user.
        SendOrderPayByCard sendOrderPayByCard = new SendOrderPayByCard(aliPayInfo.orderID, cardCode, mValues.userExtend);
        sendOrderPayByCard.send(new ApiReceiveHandler<ReceiveOrderPayByCard>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveOrderPayByCard receive) {
                if (receiveNoError(receive)) {
                    // A response without error still carries a boolean result: false means the
                    // card was refused, and the message asks the user to check the card number.
                    if (receive.result) {
                        Util.showSuccess(mContext, "支付成功", new OpAfterHandler(){
                            public void onOk(DialogInterface dialog) {
                                // Both broadcasts go out only after the user confirms the success
                                // dialog, and the screen closes right after them.
                                Util.sendBroadcast(mActivity, "broadcastTeltaTroPaySuccessAfterAction");
                                Util.sendBroadcast(mActivity, "broadcastPaySuccessAfterWillRefreshAction");
                                finish();
                            };
                        });
                    }else{
                        Util.showMessage(mActivity, "提示", "支付失败,请检查卡号是输入正确", false, null, okText, null);
                    }
                } else {
                    Util.showMessage(mActivity, "提示", "支付失败", false, null, okText, null);
                }
            }

            @Override
            public void onFailure(String statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                Util.showMessage(mActivity, "提示", "支付失败", false, null, okText, null);
            }
        });
    }

    @Override
    protected void addParallels() {

    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler,
                              List<Parallel> pResults) {
        mContentView.hideEmptyView();
    }

    @Override
    public boolean isCheckAllowedIntoSection() {
        return false;
    }
    @Override
    public void finish() {
        // Hides the keyboard before closing, so the success path and any other call to finish
        // leave it hidden.
        Util.hideSoftInput(mActivity);
        super.finish();
    }
}
