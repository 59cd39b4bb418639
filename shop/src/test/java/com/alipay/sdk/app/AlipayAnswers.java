package com.alipay.sdk.app;

/** Test code only: sets what the Alipay stand-in answers (it answers unpaid, 6001, unless a test says otherwise). */
public final class AlipayAnswers {
    public static void set(String resultStatus) {
        PayTask.resultStatus = resultStatus;
    }

    public static void unpaid() {
        PayTask.resultStatus = "6001";
    }
}
