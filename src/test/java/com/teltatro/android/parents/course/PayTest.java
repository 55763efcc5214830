/*
 * Robolectric tests cover paying for a course in CoursePay and paying by learning card in
 * TeltaTroPay. ORDER carries the server answers for the course, the activated class, the student's
 * pay rules and the Alipay order. Each test appends the answer for the step it checks and closes
 * the bracket. coursePay opens CoursePay and waits for its order call, payWith picks a method row
 * and presses the pay button, pollUntil moves time on so the order-state polls run, and broadcasts
 * records which result actions are sent. PayTask.setPaidForTest is reset in a finally block so
 * later steps start unpaid again.
 */
package com.teltatro.android.parents.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.course.CoursePay;
import com.teltatro.android.parents.activity.course.TeltaTroPay;
import com.teltatro.android.parents.common.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a course (CoursePay: Alipay and WeChat stand-ins stay unpaid), paying by learning card (TeltaTroPay). */
public class PayTest extends CourseJobTest {
    /**
     * ORDER has no closing bracket. allowStuPayFlag 1 lets the parent pay, and payRules switches
     * it to 0. allowedUseMin 14400 shows as ten days left (14400 / 60 / 24 = 10), and totalFee 120
     * shows as ￥120.0.
     */
    static final String ORDER = "[{'method':'client.courseGetByIds','result':[{'id':'c1','courseName':'数学'}]},"
            + "{'method':'client.sectionActivationMyInCourse','result':[{'id':'sec1','sectionName':'一班'}]},"
            + "{'method':'client.usersByUserIdSectionId','result':{'userId':'s1','allowedIntoSection':0,'allowStuPayFlag':1,'allowedUseMin':14400}},"
            + "{'method':'client.getAliPayInfo','result':{'orderNumber':'N1','signString':'sig','orderID':'o1','totalFee':120}}";
    /**
     * These are row positions in the method list. Tapping the CARD row leaves no method chosen
     * (payRules), while pressing the button with no row tapped opens TeltaTroPay (payByCard).
     */
    static final int ALIPAY = 0, CARD = 1, WECHAT = 2;

    /** CoursePay with the extras the study area's "去支付" (startStudySubActivity) gives it, once its order shows. */
    static CoursePay coursePay() throws Exception {
        Intent intent = new Intent().putExtra("intentPutExtraNameCourseId", "c1").putExtra("intentPutExtraChangeChapterTypeValue", "0")
                .putExtra("intentPutExtraChangeChapterStructureId", "").putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 0);
        // Earlier order calls are counted first, so the wait still works when CoursePay is opened
        // more than once in a test.
        final int orders = posted("client.getAliPayInfo").size();
        CoursePay pay = start(CoursePay.class, intent);
        waitFor(() -> posted("client.getAliPayInfo").size() > orders);
        pump(100);
        return pay;
    }

    static void payWith(CoursePay pay, int method) {
        // Taps the row at the given position, then presses the pay button.
        tapRow(list(pay.getWindow().getDecorView()), method);
        click(pay.findViewById(R.id.btnRedBottom));
    }

    /** Lets the order-state polls run as their delays pass, until the dialog shows the text. */
    static void pollUntil(String text) throws Exception {
        waitFor(() -> {
            // Each check moves time on by 7.5 s so that the delayed polls run. payRules counts
            // seven polls before the failure dialog shows.
            later(7500);
            return dialogText().contains(text);
        });
    }

    /** The local broadcasts sent from now on. */
    static List<String> broadcasts() {
        final List<String> actions = new ArrayList<>();
        // A single receiver serves all three actions and records them in arrival order, so tests
        // can compare the whole sequence.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        Util.registerBroadcastReceiver(RuntimeEnvironment.getApplication(), receiver, "broadcastCancelOrPayFailAction");
        Util.registerBroadcastReceiver(RuntimeEnvironment.getApplication(), receiver, "broadcastPaySuccessAfterWillRefreshAction");
        Util.registerBroadcastReceiver(RuntimeEnvironment.getApplication(), receiver, "broadcastTeltaTroPaySuccessAfterAction");
        return actions;
    }

    /** The order shows; Alipay answers unpaid and WeChat is not installed, so nothing is paid. */
    @Test
    public void payForCourseStaysUnpaid() throws Exception {
        loginWithRole("1");
        // A paid order state is available, but no state query should go out, because Alipay
        // answers unpaid here.
        data(ORDER + ",{'method':'client.queryAliPayOrderState','result':{'successFlag':true}}]");
        final CoursePay pay = coursePay();
        assertTrue(screen(pay), screen(pay).contains("订单编号:\nN1\n商品名称:\n数学(一班)\n商品价格:\n￥120.0\n"));
        assertTrue(screen(pay).contains("应付金额: ￥120.0 元\n该生还剩余10天试用期，家长为该生支付成功后，系统将自动为该生开通课程学习权限。\n立即支付\n"));
        // The third argument is false for the order read on opening and true for the order read
        // when paying.
        assertTrue(posted("client.getAliPayInfo").get(0).startsWith("[\"s1\",\"sec1\",false,"));

        payWith(pay, ALIPAY);
        waitFor(() -> dialogText().contains("支付失败"));
        assertTrue(posted("client.getAliPayInfo").get(1).startsWith("[\"s1\",\"sec1\",true,"));
        press("确定");
        // Even 8 s later no order-state poll has run, because the payment failed before polling.
        later(8000);
        pump(100);
        assertEquals(0, posted("client.queryAliPayOrderState").size());

        // Without WeChat installed, a dialog asks for it, no WeChat order is requested, and the
        // screen stays open.
        payWith(pay, WECHAT);
        assertTrue(dialogText().contains("请安装微信"));
        assertEquals(0, posted("client.getWeXinPayInfoForParents").size());
        press("知道了");
        assertFalse(pay.isFinishing());
    }

    /** No method chosen; paid at Alipay but not confirmed by the server; confirmed; a student who may not pay. */
    @Test
    public void payRules() throws Exception {
        loginWithRole("1");
        data(ORDER + ",{'method':'client.queryAliPayOrderState','result':{'successFlag':false}}]");
        CoursePay pay = coursePay();
        // Choosing the CARD row leaves no method chosen, so the button shows the choose-a-method
        // dialog.
        payWith(pay, CARD);
        assertTrue(dialogText().contains("请选择支付方式"));
        press("确定");

        List<String> sent = broadcasts();
        // Alipay now answers paid; the finally block resets this even when an assertion fails.
        PayTask.setPaidForTest(true);
        try {
            payWith(pay, ALIPAY);
            pollUntil("检查支付结果失败");
            // With successFlag false, seven polls run before the check gives up. The first poll
            // sends order number N1 and 1.
            assertEquals(7, posted("client.queryAliPayOrderState").size());
            assertTrue(posted("client.queryAliPayOrderState").get(0).startsWith("[\"N1\",1,"));
            press("确定");
            assertTrue(pay.isFinishing());
            pump(50);
            // Closing the failure dialog finishes CoursePay and sends only the cancel-or-fail
            // action.
            assertEquals("[broadcastCancelOrPayFailAction]", sent.toString());

            data(ORDER + ",{'method':'client.queryAliPayOrderState','result':{'successFlag':true}}]");
            sent.clear();
            pay = coursePay();
            payWith(pay, ALIPAY);
            pollUntil("支付成功");
            press("知道了");
            assertTrue(pay.isFinishing());
            pump(50);
            // A confirmed payment sends only the refresh-after-success action.
            assertEquals("[broadcastPaySuccessAfterWillRefreshAction]", sent.toString());
        } finally {
            PayTask.setPaidForTest(false);
        }

        // allowStuPayFlag 0 makes the screen say the teacher pays for the whole class, then close.
        data(ORDER.replace("'allowStuPayFlag':1", "'allowStuPayFlag':0") + "]");
        pay = coursePay();
        assertTrue(dialogText().contains("该课程需由老师统一缴费,请联系任课老师"));
        press("我知道了");
        assertTrue(pay.isFinishing());
    }

    /** WeChat installed: its order is read for the parent; the real opensdk cannot reach WeChat here, so nothing is paid. */
    @Test
    public void weChatOrder() throws Exception {
        loginWithRole("1");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package lets CoursePay find WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        data(ORDER + ",{'method':'client.getWeXinPayInfoForParents','result':{'error':'订单已关闭'}}]");
        CoursePay pay = coursePay();
        payWith(pay, WECHAT);
        waitFor(() -> dialogText().contains("订单已关闭"));
        // The WeChat order call sends "s1", "sec1", true and "p1" first, and its error text is
        // shown in the dialog.
        assertTrue(posted("client.getWeXinPayInfoForParents").get(0).startsWith("[\"s1\",\"sec1\",true,\"p1\","));
        press("确定");

        data(ORDER + ",{'method':'client.getWeXinPayInfoForParents','result':{'appid':'wx1','prepayid':'pp','sign':'s','orderNumber':'W1','orderID':'o2'}}]");
        // The WeChat row is still chosen, so pressing the button again requests a second WeChat
        // order.
        click(pay.findViewById(R.id.btnRedBottom));
        waitFor(() -> posted("client.getWeXinPayInfoForParents").size() == 2);
        // After 10 s no Alipay order-state poll has run, and the screen stays open.
        later(2000);
        later(8000);
        pump(100);
        assertEquals(0, posted("client.queryAliPayOrderState").size());
        assertFalse(pay.isFinishing());
    }

    /** "学习卡支付" opens TeltaTroPay; a good card pays the order and closes both screens. */
    @Test
    public void payByCard() throws Exception {
        loginWithRole("1");
        data(ORDER + ",{'method':'client.orderPayByCard','params':['o1','8888'],'result':true}]");
        CoursePay pay = coursePay();
        // With no row tapped, the pay button opens TeltaTroPay.
        click(pay.findViewById(R.id.btnRedBottom));
        Intent next = nextStarted(pay);
        assertStarted(TeltaTroPay.class, next);
        List<String> sent = broadcasts();
        final TeltaTroPay card = start(TeltaTroPay.class, next);
        // Waits for the user data to load before typing, so the card number is not read too early.
        waitFor(() -> card.getFirstValues().userExtend != null);
        type(card, R.id.etCardCode, " 8888 ");
        click(card.findViewById(R.id.btnRedBottom));
        waitFor(() -> dialogText().contains("支付成功"));
        // The padded card number is sent trimmed, after the order id o1.
        assertTrue(posted("client.orderPayByCard").get(0).startsWith("[\"o1\",\"8888\","));
        press("知道了");
        assertTrue(card.isFinishing());
        assertTrue(pay.isFinishing());
        // A card payment closes both screens and sends the card-success action before the refresh
        // action.
        assertEquals("[broadcastTeltaTroPaySuccessAfterAction, broadcastPaySuccessAfterWillRefreshAction]", sent.toString());
    }

    /** No card number; a card the server refuses; a server error. */
    @Test
    public void cardPaymentFails() throws Exception {
        loginWithRole("1");
        // The params tie the refusing answer to card 1111 only; card 2222 has no answer and so
        // ends in a server error.
        data(ORDER + ",{'method':'client.orderPayByCard','params':['o1','1111'],'result':false}]");
        final TeltaTroPay card = start(TeltaTroPay.class, new Intent().putExtra("intentPutExtraNameCourseId", "c1"));
        waitFor(() -> card.getFirstValues().userExtend != null);
        click(card.findViewById(R.id.btnRedBottom));
        assertEquals("请输入卡号", toast());
        type(card, R.id.etCardCode, "1111");
        click(card.findViewById(R.id.btnRedBottom));
        waitFor(() -> dialogText().contains("支付失败,请检查卡号是输入正确"));
        press("确定");
        type(card, R.id.etCardCode, "2222");
        click(card.findViewById(R.id.btnRedBottom));
        // Waiting for the second call ensures the dialog checked belongs to card 2222, not to the
        // earlier refusal.
        waitFor(() -> posted("client.orderPayByCard").size() == 2 && dialogText().contains("支付失败\n"));
        assertFalse(card.isFinishing());
    }
}
