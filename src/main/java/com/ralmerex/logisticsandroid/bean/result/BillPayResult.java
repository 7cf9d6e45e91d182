/*
 * Response to the bill payment request, filled by Gson from fields named like the JSON keys. data
 * carries the settlement id and the pay number.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 结账付运费的返回。
 */
public class BillPayResult {
    /**
     * success : true
     * code : 10003
     * message : 等待用户支付
     * data : {"settlementId":"s1","payNumber":"p1"}
     */

    private boolean success;
    private int code;
    private String message;
    /**
     * Null when the JSON has no data object, so check it before calling its getters.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String settlementId;
        private String payNumber;

        public String getSettlementId() {
            return settlementId;
        }

        public String getPayNumber() {
            return payNumber;
        }
    }
}
