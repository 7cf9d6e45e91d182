/*
 * Response to reading an order's signing info. Only data.payStatus is mapped, and a missing data
 * object leaves getData null.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 签收订单信息的返回。
 */
public class SignResult {
    /**
     * success : true
     * data : {"payStatus":"notPay"}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * payStatus : notPay / waitUserPay / payFailed / 其他为已支付
         */
        private String payStatus;

        public String getPayStatus() {
            return payStatus;
        }
    }
}
