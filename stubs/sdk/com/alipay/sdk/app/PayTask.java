// Stand-in for the Alipay SDK's PayTask: a billing stand-in that answers every order unpaid (6001, cancelled) unless a test says paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    /** Every order string handed over, oldest first (for tests to look at). */
    public static final List<String> orders = new ArrayList<String>();

    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: from now on orders are answered as paid.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Takes the order and answers in Alipay's result form:
     * resultStatus={..};memo={..};result={..}. Call it off the main thread.
     */
    public String pay(String orderInfo) {
        synchronized (orders) {
            orders.add(orderInfo);
        }
        if (paidForTest) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消支付};result={}";
    }
}
