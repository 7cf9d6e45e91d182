/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app), a billing service that is not
 * rebuilt here. It answers unpaid (6001, cancelled) unless a test's own call sets another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that payV2 answers with. */
    public static void setAnswerStatus(String resultStatus) {
        answerStatus = resultStatus;
    }

    /**
     * Ignores both arguments, unlike Alipay's payV2, which pays the given orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("result", "");
        return result;
    }
}
