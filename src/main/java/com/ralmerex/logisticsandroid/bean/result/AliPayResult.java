/*
 * Wraps the map returned by the Alipay payV2 call and keeps only its resultStatus and result
 * entries.
 */
package com.ralmerex.logisticsandroid.bean.result;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：resultStatus 为 9000 时支付成功。
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must null-check getResultStatus before
        // comparing it.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
