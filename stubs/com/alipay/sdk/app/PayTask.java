/*
 * Stand-in for the Alipay SDK's PayTask (billing through Alipay). There is no Alipay here: every
 * payment comes back unpaid (resultStatus 4000, "Alipay is not available"). Only a test may make
 * it answer otherwise, through setTestResultStatus (for example "9000" = paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "4000";
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the resultStatus that later payments answer; null goes back to unpaid. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Pays the signed order (blocking, off the main thread): keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus != null ? testResultStatus : UNPAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "paid (test)" : "Alipay is not available");
        return result;
    }
}
