// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). Paying goes through
// Alipay's service, which can't be had here, so no payment is ever made: pay() answers that the
// user did not pay, in the SDK's result format resultStatus={...};memo={...};result={...}
// (6001: cancelled by the user). Only a test may make it answer paid (9000), through
// setAnswerPaidForTest; the app itself never calls that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        // Kept but never read; the real SDK uses the activity to open Alipay's payment screen.
        this.activity = activity;
    }

    /** For tests only: true makes pay() answer paid, false (the default) unpaid. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaidForTest = paid;
    }

    /** Pays the given order; returns the outcome as the SDK's result string. */
    public String pay(String orderInfo) {
        if (answerPaidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
