/*
 * Stand-in for the Alipay client SDK's PayTask (billing), not the real SDK: no payment is made. pay() answers
 * unpaid, the user-cancelled status 6001, unless a test has called setPaidForTest(true); then it answers paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Runs no payment flow and shows no loading, unlike the SDK; orderInfo only comes back in the
     * paid answer.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
