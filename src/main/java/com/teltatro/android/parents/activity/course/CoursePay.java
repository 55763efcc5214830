/*
 * Shows the order for one course section so a parent can pay for it, and then confirms the payment
 * with the server. On start, a parallel request fetches the Alipay order info, which postResult
 * checks and shows as order number, item, price and trial tips. The user picks Alipay, study card
 * or WeChat in a paged list, and pay sends the choice to the matching flow. Alipay and WeChat
 * success both lead to beginDelayedCheckAliPayOrderState, which polls the order state at random
 * intervals up to a fixed limit. The fields serverNeedPayType, isGoWeiXinPay and isPayOk are
 * shared by the receivers, onResume, mHandler and finish, and decide which order is polled and
 * what finish broadcasts.
 */
package com.teltatro.android.parents.activity.course;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.PaymentMethodAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.AliPayInfo;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.extend.PaymentMethod;
import com.teltatro.android.parents.model.entity.extend.WeiXinPayInfo;
import com.teltatro.android.parents.model.receive.pay.ReceiveGetAliPayInfo;
import com.teltatro.android.parents.model.receive.pay.ReceiveGetWeXinPayInfoForParents;
import com.teltatro.android.parents.model.receive.pay.ReceiveQueryAliPayOrderState;
import com.teltatro.android.parents.model.send.pay.SendGetAliPayInfo;
import com.teltatro.android.parents.model.send.pay.SendGetWeXinPayInfoForParents;
import com.teltatro.android.parents.model.send.pay.SendQueryAliPayOrderState;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

// 课程付款
public class CoursePay extends BaseStudyActivity {
    /**
     * Message code the Alipay worker thread puts on its result message, so that mHandler knows to
     * parse the message as an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Payment type codes sent with the order-state query. serverNeedPayType holds one of these, or
     * 0 after pay resets it.
     */
    private static final int serverNeedPayTypeAli = 1;
    private static final int serverNeedPayTypeWeiXin = 2;

    // 支付宝支付信息
    private String keyGetAliPayInfo = "keyGetAliPayInfo";
    /**
     * Used in this activity only to format the order price.
     */
    private CourseBll courseBll = new CourseBll();
    private View linearOrderNo; // 线性布局:订单编号
    private View linearItemName; // 线性布局:商品名称
    private View linearPrice; // 线性布局:商品价格
    private TextView tvTotal; // 应付金额
    private TextView tvTips; // 提示
    private Button btnOk; // 确定按钮

    /**
     * Counts order-state queries. It is reset to -1 and incremented before each send, so the first
     * query counts 0. Retries go on while the count is below maxCheckCount (6), so counts 0
     * through 6 allow up to 7 queries. With delays of 4.5 to 7.5 s each, that is about 31.5 to
     * 52.5 s before the failure dialog.
     */
    private int sendCount = -1;
    private String checkPayFailResultTips = "检查支付结果失败";
    private String checkPayCheckingResultTips = "支付结果确认中";
    private String okText; // 确定按钮文字
    /**
     * Upper bound compared against sendCount after each failed or unconfirmed query.
     */
    private int maxCheckCount = 6;
    // 支付方式适配器
    private PaymentMethodAdapter<PaymentMethod> paymentMethodAdapter = null;
    // 分页列表
    private PcxPager mPcxPager;

    // 广播接收器:微信支付结果
    private BroadcastReceiver broadcastReceiverWxPayBaseRespResultCode = new BroadcastReceiver() {
        // Handles the WeChat result broadcast. It clears isGoWeiXinPay first so that the delayed
        // check in onResume does not start a second polling cycle for the same payment.
        @Override
        public void onReceive(Context context, Intent intent) {
            isGoWeiXinPay = false;
            // The result code arrives as a string extra. Only a value equal to the string form of
            // 0 starts polling. An empty value or any other code shows a failure dialog and leaves
            // the order unpolled.
            String temp = intent.getStringExtra("intentPutExtraNameWxPayBaseRespResultCode");
            Util.loge("temp", temp);
            mActivity.closeDialog();
            if (Util.stringIsEmpty(temp)) {
                Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
            } else if (StringUtil.noNullEquals(temp, NumberUtil.intToString(Integer.valueOf(0)))) {
                beginDelayedCheckAliPayOrderState();
            } else {
                Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
            }
        }
    };
    // 广播接收器:学习卡支付成功
    private BroadcastReceiver broadcastReceiverTeltaTroPaySuccess = new BroadcastReceiver() {
        // A study card payment is completed in TeltaTroPay, which reports success through this
        // broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before finish so that finish does not send the cancel/fail broadcast.
            isPayOk = true;
            finish();
        }
    };
    /**
     * Created in initView. The app is registered with it only inside the WeChat pay runnable,
     * right before the request is sent.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once for the OK button label used by the many message dialogs below.
        okText = pcxGetString(R.string.field_ok_title);
        setContentView(R.layout.activity_course_pay, R.string.title_activity_course_pay);
    }

    /**
     * True only while a WeChat payment request has been sent and neither the result broadcast nor
     * an earlier resume check has cleared isGoWeiXinPay.
     */
    private boolean isDoResumeCheck() {
        boolean result = false;
        if (isGoWeiXinPay && serverNeedPayType == serverNeedPayTypeWeiXin) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDoResumeCheck()) {
            // Returning from WeChat can trigger onResume before the result broadcast arrives.
            // Waiting 1 s and checking again lets the receiver clear the flag first, so only one
            // of the two starts polling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.loge("isGoWeiXinPay", isGoWeiXinPay);
                    if (isDoResumeCheck()) {
                        // Requires the same WeChat order fields that weiXinPay validated before
                        // sending the request. If any is missing, no polling starts and the flag
                        // stays set for the next resume.
                        if (mValues != null && mValues.userExtend != null && aliPayInfo != null
                                && weiXinPayInfo != null && !Util.stringIsEmpty(weiXinPayInfo.orderNumber)
                                && Util.stringIsEmpty(weiXinPayInfo.error) && !Util.stringIsEmpty(weiXinPayInfo.orderID)
                                && !Util.stringIsEmpty(weiXinPayInfo.sign)) {
                            // Cleared before polling so that later resumes, such as coming back
                            // from another screen, do not poll again.
                            isGoWeiXinPay = false;
                            beginDelayedCheckAliPayOrderState();
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * 开始计时验证支付宝订单状态
     */
    private void beginDelayedCheckAliPayOrderState() {
        // The progress bar shown here stays up across all retries. It is closed by
        // closeProgressBar on success or by the handler's onFinish/onFailure when polling gives
        // up.
        sendCount = -1; // 发消息计数器,初始为-1
        Util.createFixedProgressBar(mActivity, "正在确认支付结果...");
        delayedCheckAliPayOrderState();
    }

    @Override
    protected void initView() {
        // Both receivers are registered here and unregistered in finish, so they stay live for the
        // whole visible life of the payment screen.
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverWxPayBaseRespResultCode,
                "broadcastWxPayBaseRespResultCode");
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverTeltaTroPaySuccess,
                "broadcastTeltaTroPaySuccessAfterAction");

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // 线性布局:订单编号
        linearOrderNo = findViewById(R.id.linearOrderNo);
        // 线性布局:商品名称
        linearItemName = findViewById(R.id.linearItemName);
        // 线性布局:商品价格
        linearPrice = findViewById(R.id.linearPrice);
        // 应付金额
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        // 提示
        tvTips = (TextView) findViewById(R.id.tvTips);
        // 确定按钮
        btnOk = (Button) findViewById(R.id.btnRedBottom);
        // The bottom button is reused as the pay button, and every tap goes through pay.
        btnOk.setText(pcxGetString(R.string.pay_now));
        // Shown when the empty view is displayed, for example by postResult when the order info
        // request returns an error.
        mContentView.setEmptyMessage(pcxGetString(R.string.api_read_fail_reload));

        // 操作:确定按钮
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(v);
            }
        });

        // The codes 1, 3 and 5 are the cases matched by the switch in pay. A new method needs both
        // an entry here and a case there, otherwise it falls into the "choose a payment method"
        // message.
        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
        methods.add(new PaymentMethod(R.drawable.icon_payment_method_alipay, "支付宝支付",
                "推荐有支付宝账号的用户使用", 1));
        methods.add(new PaymentMethod(R.drawable.icon_payment_method_pincexue, "学习卡支付", "输入学习卡的密码进行支付",
                3));
        methods.add(new PaymentMethod(R.drawable.icon_payment_method_weixin, "微信支付", "推荐有微信账号的用户使用",
                5));
        paymentMethodAdapter = new PaymentMethodAdapter<PaymentMethod>(mContext, methods);
        //分页列表
        mPcxPager = new PcxPager<PaymentMethodAdapter, PaymentMethod>(mActivity, paymentMethodAdapter);
        mPcxPager.setRefreshEnabled(false); // 禁用刷新
        // Refresh is disabled because the list is a fixed local set of methods, not server data.
        mPcxPager.autoHeightSameRow();
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener(0) {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as checked in the adapter. pay later reads the selection
                // through paymentMethodAdapter.currentPosition.
                CheckImage.clickToChecked(paymentMethodAdapter, (ListView) parent, view);
            }
        });
        // Simulates a click at position 1 so that a method is already selected when the user taps
        // pay without touching the list.
        mPcxPager.performItemClick(1);
    }

    @Override
    protected void addParallels() {
        // 支付宝支付信息
        SendGetAliPayInfo sendGetAliPayInfo = new SendGetAliPayInfo(mValues.userExtend, mValues.userExtend.userId,
                mValues.section.id, false);

        Parallel parallel = new Parallel<SendGetAliPayInfo, ReceiveGetAliPayInfo>(sendGetAliPayInfo,
                ReceiveGetAliPayInfo.class, keyGetAliPayInfo);
        mParallels.add(parallel);
    }

    @Override
    public boolean isCheckAllowedIntoSection() {
        return false;
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, final List<Parallel> pResults) {
        // Students not allowed to pay see an explanation dialog, and tapping OK closes the screen.
        // Otherwise the order info is checked layer by layer: receive error, then null result,
        // then error text, then empty signature, then missing order number or id.
        if (CourseBll.isAllowStuPayFlag(mValues.userExtend)) {
            ReceiveGetAliPayInfo receiveGetAliPayInfo = (ReceiveGetAliPayInfo) handler.getReceive(pResults,
                    keyGetAliPayInfo);
            if (receiveNoError(receiveGetAliPayInfo)) {
                if (receiveGetAliPayInfo.result != null) {
                    aliPayInfo = receiveGetAliPayInfo.result;
                    if (Util.stringIsEmpty(aliPayInfo.error)) {
                        if (!Util.stringIsEmpty(aliPayInfo.signString)) {
                            if (!Util.stringIsEmpty(aliPayInfo.orderNumber) && !Util.stringIsEmpty(aliPayInfo.orderID)) {
                                // The same price is shown twice below, as the item price and as
                                // the amount due.
                                double orderPrice = aliPayInfo.totalFee;
                                String outTradeNo = aliPayInfo.orderNumber;

                                String tips = "";
                                // allowedUseMin is in minutes, so it is multiplied by 60 for the
                                // seconds-based formatter. ext1 carries the amount and ext2 the
                                // unit word appended after it.
                                KeyValuePair tempKeyValuePair = DateUtil.secondToShortString(mValues.userExtend.allowedUseMin * 60);
                                // If ext1 cannot be parsed, it defaults to 0, which shows the
                                // trial-ended text.
                                int remainingTime = NumberUtil.stringToInt(tempKeyValuePair.ext1, 0);
                                if (remainingTime <= 0) {
                                    tips = "该生的试用期已经结束";
                                } else {
                                    tips = "该生还剩余" + remainingTime + tempKeyValuePair.ext2 + "试用期";
                                }
                                // The activation note is appended in both cases, after the trial
                                // sentence.
                                tips += "，家长为该生支付成功后，系统将自动为该生开通课程学习权限。";

                                ((TextView) linearOrderNo.findViewById(R.id.tvTitle)).setText("订单编号:");
                                ((TextView) linearOrderNo.findViewById(R.id.tvText)).setText(outTradeNo);

                                ((TextView) linearItemName.findViewById(R.id.tvTitle)).setText("商品名称:");
                                ((TextView) linearItemName.findViewById(R.id.tvText)).setText(mValues.course.courseName
                                        + "(" + mValues.section.sectionName + ")");

                                ((TextView) linearPrice.findViewById(R.id.tvTitle)).setText("商品价格:");
                                TextView tvItemPrice = (TextView) linearPrice.findViewById(R.id.tvText);
                                // Rendered as HTML so the price appears in red bold.
                                StringUtil.displayHtml(tvItemPrice, "<font color='red' style='font-weight:bold;'>"
                                        + courseBll.formatPrice(orderPrice) + "</font>");

                                StringUtil.displayHtml(
                                        tvTotal,
                                        "应付金额: <font color='red' style='font-weight:bold;'>"
                                                + courseBll.formatPrice(orderPrice) + "</font> 元");

                                tvTips.setText(tips);

                                // 隐藏空视图
                                mContentView.hideEmptyView();
                            } else {
                                // Each invalid-order branch ends the screen. Only a failed
                                // receive, in the outer else, leaves the screen open with a reload
                                // message.
                                showErrorAndFinish("错误的订单编号");
                            }
                        } else {
                            showErrorAndFinish("错误的订单信息");
                        }
                    } else {
                        showErrorAndFinish(aliPayInfo.error);
                    }
                } else {
                    showErrorAndFinish("读取订单信息失败");
                }
            } else {
                // Keeps the activity open with the empty view and a reload hint instead of
                // finishing.
                mContentView.showEmptyView(pcxGetString(R.string.api_read_order_info_fail_reload));
            }
        } else {
            // The dialog is not cancelable, and its only button finishes the activity.
            Util.showMessage(mContext, "", pcxGetString(R.string.only_teacher_pay_tips2),
                    false, new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            finish();
                        }
                    }, pcxGetString(R.string.i_see), null);
        }
    }

    private void delayedCheckAliPayOrderState() {
        // Each retry waits a random 4.5 to 7.5 s on the main-thread Handler before querying again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAliPayOrderState();
            }
        }, NumberUtil.randomBetween(4500, 7500));
    }

    /**
     * 检查支付宝订单状态
     */
    private void checkAliPayOrderState() {
        // Defaults to the Alipay order number. The WeChat order number is used only when the
        // current flow is WeChat and its info has loaded. aliPayInfo may come from postResult or
        // from a fresh aliPay request.
        String tempOrderNumber = aliPayInfo.orderNumber;
        if (serverNeedPayType == serverNeedPayTypeWeiXin
                && weiXinPayInfo != null) {
            tempOrderNumber = weiXinPayInfo.orderNumber;
        }
        // Incremented before sending, so the retry check in the callbacks compares the number of
        // queries already made.
        sendCount++;
        SendQueryAliPayOrderState sender = new SendQueryAliPayOrderState(mValues.userExtend,
                tempOrderNumber, serverNeedPayType);
        // onFinish is overridden as empty so the base completion handling does not run after every
        // query, which would end the wait between retries. It is called explicitly only when
        // polling gives up.
        sender.send(new ApiReceiveHandler<ReceiveQueryAliPayOrderState>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveQueryAliPayOrderState receive) {
                if (receiveNoError(receive)) {
                    if (receive.result != null) {
                        // On success the refresh broadcast tells other screens that the purchase
                        // changed, and isPayOk stops finish from sending the cancel/fail
                        // broadcast.
                        if (receive.result.successFlag) {
                            // 执行成功
                            isPayOk = true;
                            Util.sendBroadcast(mActivity, "broadcastPaySuccessAfterWillRefreshAction");
                            closeProgressBar();
                            showSuccessAndFinish("支付成功");
                        } else {
                            // 执行失败
                            if (sendCount < maxCheckCount) {
                                delayedCheckAliPayOrderState();
                            } else {
                                // 显示
                                super.onFinish();
                                showMessageFailResult();
                            }
                        }
                    } else {
                        // 执行失败
                        if (sendCount < maxCheckCount) {
                            delayedCheckAliPayOrderState();
                        } else {
                            // 显示
                            super.onFinish();
                            showMessageFailResult();
                        }
                    }
                } else {
                    // 执行失败
                    if (sendCount < maxCheckCount) {
                        delayedCheckAliPayOrderState();
                    } else {
                        // 显示
                        super.onFinish();
                        showMessageFailResult();
                    }
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // 执行失败
                if (sendCount < maxCheckCount) {
                    delayedCheckAliPayOrderState();
                } else {
                    // 显示
                    super.onFailure(s, throwable);
                    showMessageFailResult();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Ends the screen once OK is tapped. Because isPayOk is still false, finish also sends the
     * cancel/fail broadcast.
     */
    private void showMessageFailResult() {
        Util.showMessage(mActivity, "提示", checkPayFailResultTips, false, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                finish();
            }
        }, okText, null);
    }

    // 支付宝支付信息
    AliPayInfo aliPayInfo = null;

    // 操作:支付
    public void pay(View v) {
        // Continues only when goParentsLogin() returns false. Resetting the type and the WeChat
        // flag keeps an earlier attempt from steering polling or onResume.
        if (!goParentsLogin()) {
            serverNeedPayType = 0;
            isGoWeiXinPay = false;
            Object temp = null;
            try {
                // An out-of-range position throws here. The exception is logged, and the case is
                // treated like no selection.
                temp = paymentMethodAdapter.getItem(paymentMethodAdapter.currentPosition);
            } catch (Exception ex) {
                Util.doException(ex);
            }
            if (temp == null) {
                Util.showMessage(mActivity, "提示", "请选择支付方式", false, null, okText, null);
            } else {
                PaymentMethod currentPaymentMethod = (PaymentMethod) temp;
                // Codes are the ones assigned to the methods in initView. An unknown code gets the
                // same message as no selection.
                switch (currentPaymentMethod.code) {
                    case 1:
                        aliPay(v);
                        break;
                    case 3:
                        teltaTroPay(v);
                        break;
                    case 5:
                        weiXinPay(v);
                        break;
                    default:
                        Util.showMessage(mActivity, "提示", "请选择支付方式", false, null, okText, null);
                        break;
                }
            }
        }
    }

    private void teltaTroPay(View v) {
        // Payment happens in a separate screen, and its success comes back through
        // broadcastReceiverTeltaTroPaySuccess.
        startStudySubActivity(TeltaTroPay.class);
    }

    // 微信支付信息
    private WeiXinPayInfo weiXinPayInfo;

    private void weiXinPay(View v) {
        // Starts as true, so a failure while checking whether WeChat is installed still lets the
        // payment go ahead.
        boolean isWeiXinAvilible = true;
        try {
            isWeiXinAvilible = Util.isWeixinAvilible(mContext);
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (isWeiXinAvilible) {

            Util.createFixedProgressBar(mActivity, pcxGetString(R.string.please_little_waiting));

            // Unlike the Alipay request, this one also carries the logged-in parent's user id.
            SendGetWeXinPayInfoForParents sendGetWeXinPayInfoForParents = new SendGetWeXinPayInfoForParents(
                    mValues.userExtend, mValues.userExtend.userId, mValues.section.id,
                    true, getParentsUser().userId);

            sendGetWeXinPayInfoForParents.send(new ApiReceiveHandler<ReceiveGetWeXinPayInfoForParents>(mActivity, true) {
                @Override
                public void onSuccess(ReceiveGetWeXinPayInfoForParents receiveGetWeXinPayInfoForParents) {
                    if (receiveNoError(receiveGetWeXinPayInfoForParents)) {
                        if (receiveGetWeXinPayInfoForParents.result != null) {
                            weiXinPayInfo = receiveGetWeXinPayInfoForParents.result;
                            if (Util.stringIsEmpty(weiXinPayInfo.error)) {
                                if (!Util.stringIsEmpty(weiXinPayInfo.sign)) {
                                    if (!Util.stringIsEmpty(weiXinPayInfo.orderNumber)
                                            && !Util.stringIsEmpty(weiXinPayInfo.orderID)) {

                                        // Posted on the main thread after a 2 s delay. If
                                        // registerApp fails, no request is sent and the flags stay
                                        // unset. The wait dialog is closed in either case.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean wxr = iwxapi.registerApp("YOUR_WX_APP_ID");
                                                if (wxr) {
                                                    PayReq wxPayReq = new PayReq();
                                                    wxPayReq.appId = weiXinPayInfo.appid;
                                                    wxPayReq.partnerId = weiXinPayInfo.partnerid;
                                                    wxPayReq.prepayId = weiXinPayInfo.prepayid;
                                                    wxPayReq.packageValue = weiXinPayInfo.packageValue;
                                                    wxPayReq.nonceStr = weiXinPayInfo.noncestr;
                                                    wxPayReq.timeStamp = weiXinPayInfo.timestamp;
                                                    wxPayReq.sign = weiXinPayInfo.sign;

                                                    // Set right before sendReq so that both the result
                                                    // receiver and onResume know a WeChat payment is
                                                    // outstanding and poll the WeChat order.
                                                    serverNeedPayType = serverNeedPayTypeWeiXin;
                                                    isGoWeiXinPay = true;
                                                    iwxapi.sendReq(wxPayReq);
                                                }
                                                mActivity.closeDialog();
                                            }
                                        };
                                        // 延迟调用客户端支付接口
                                        new Handler().postDelayed(payRunnable, 2000);
                                    } else {
                                        showMessage(mActivity, "提示", "错误的订单编号",
                                                false, null, okText, null);
                                    }
                                } else {
                                    showMessage(mActivity, "提示", "错误的订单信息",
                                            false, null, okText, null);
                                }
                            } else {
                                showMessage(mActivity, "提示", weiXinPayInfo.error,
                                        false, null, okText, null);
                            }
                        } else {
                            showMessage(mActivity, "提示", "读取订单信息失败",
                                    false, null, okText, null);
                        }
                    } else {
                        showMessage(mActivity, "提示", "读取订单信息失败",
                                false, null, okText, null);
                    }
                }

                // 显示提示并结束等待
                private void showMessage(Context context, String title, String message, boolean isCancelable,
                        OpAfterHandler handler, String btnOkText, Integer gravity) {
                    Util.showMessage(context, title, message, isCancelable, handler, btnOkText, gravity);
                    super.onFinish();
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    // A network failure is reported through the same helper so the wait state is
                    // also ended.
                    showMessage(mActivity, "提示", "读取信息失败", false, null, okText, null);
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            // Checked before any request, so nothing is fetched when WeChat is not installed.
            showError("请安装微信");
        }
    }

    private void aliPay(View v) {
        Util.createFixedProgressBar(mActivity, pcxGetString(R.string.please_little_waiting));

        // Fetches fresh order info at pay time instead of reusing what postResult loaded. The
        // success result replaces aliPayInfo, which polling later reads.
        SendGetAliPayInfo sender = new SendGetAliPayInfo(mValues.userExtend, mValues.userExtend.userId,
                mValues.section.id, true);

        sender.send(new ApiReceiveHandler<ReceiveGetAliPayInfo>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveGetAliPayInfo receiveGetAliPayInfo) {
                if (receiveNoError(receiveGetAliPayInfo)) {
                    if (receiveGetAliPayInfo.result != null) {
                        aliPayInfo = receiveGetAliPayInfo.result;
                        if (Util.stringIsEmpty(aliPayInfo.error)) {
                            if (!Util.stringIsEmpty(aliPayInfo.signString)) {
                                if (!Util.stringIsEmpty(aliPayInfo.orderNumber) && !Util.stringIsEmpty(aliPayInfo.orderID)) {
                                    // 支付的runnable
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask aliPay = new PayTask(mActivity);
                                            // 调用支付接口，获取支付结果
                                            String result = aliPay.pay(aliPayInfo.signString, false);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // Set before the thread starts so that any later order-state
                                    // query uses the Alipay type.
                                    serverNeedPayType = serverNeedPayTypeAli;

                                    // 异步调用客户端支付接口
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    Util.showMessage(mActivity, "提示", "错误的订单编号",
                                            false, null, okText, null);
                                }
                            } else {
                                Util.showMessage(mActivity, "提示", "错误的订单信息",
                                        false, null, okText, null);
                            }
                        } else {
                            Util.showMessage(mActivity, "提示", aliPayInfo.error,
                                    false, null, okText, null);
                        }
                    } else {
                        Util.showMessage(mActivity, "提示", "读取订单信息失败",
                                false, null, okText, null);
                    }
                } else {
                    Util.showMessage(mActivity, "提示", "读取订单信息失败",
                            false, null, okText, null);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // The base handler runs first, then the failure dialog is shown. No retry is
                // attempted.
                super.onFailure(s, throwable);
                Util.showMessage(mActivity, "提示", "读取信息失败", false, null, okText, null);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = null;
                    try {
                        // Parses the raw result string from PayTask. A parse exception leaves
                        // payResult null.
                        payResult = new PayResult((String) msg.obj);
                    } catch (Exception ex) {
                        Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                    }

                    if (payResult != null) {
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            beginDelayedCheckAliPayOrderState();
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // 支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // A pending result is not polled. The screen closes after OK
                                // without isPayOk set, so finish sends the cancel/fail broadcast.
                                Util.showMessage(mContext, "提示", checkPayCheckingResultTips, false, new OpAfterHandler() {
                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        super.onOk(dialog);
                                        finish();
                                    }
                                }, okText, null);
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                            }
                        }
                    } else {
                        Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                    }
                    break;
                }
                default:
                    // Any other message code shows the checking text and closes the screen.
                    showSuccessAndFinish(checkPayCheckingResultTips);
                    break;
            }
        }

    };

    // 支付成功
    private boolean isPayOk = false;
    // 服务器需要支付方式
    private int serverNeedPayType = 0;

    /**
     * True from the moment a WeChat request is sent until the result receiver or the resume check
     * clears it. pay also resets it at the start of every attempt.
     */
    private boolean isGoWeiXinPay = false;

    @Override
    public void finish() {
        // Every exit path calls finish, including the success, failure and pending dialogs and the
        // study card broadcast, so both receivers are always unregistered here.
        Util.unregisterReceiver(mActivity, broadcastReceiverWxPayBaseRespResultCode);
        Util.unregisterReceiver(mActivity, broadcastReceiverTeltaTroPaySuccess);
        // Other screens are told about a cancel or failure whenever the screen closes without a
        // confirmed payment.
        if (!isPayOk) {
            Util.sendBroadcast(mActivity, "broadcastCancelOrPayFailAction");
        }
        // Closes whichever progress dialog is still open, such as the polling bar, before the
        // activity goes away.
        cancelFixedProgress();
        cancelProgress();
        super.finish();
    }
}
