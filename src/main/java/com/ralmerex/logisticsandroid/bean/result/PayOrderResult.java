/*
 * Model of a call whose MethodName in the sample is Print, carrying a callback name and an
 * APPParamsBean with logId, payWay, orderId and optId. Unlike the other result models, its
 * APPParamsBean is built through a constructor rather than through setters alone.
 */
package com.ralmerex.logisticsandroid.bean.result;

public class PayOrderResult {

    /**
     * callback : 注册回调方法
     * MethodName : Print
     * APPParams : {"logId":"s11803020034034","payWay":"微信","orderId":"pc11803200058051","optId":"10001"}
     */

    private String callback;
    private String MethodName;
    private APPParamsBean APPParams;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String MethodName) {
        this.MethodName = MethodName;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public void setAPPParams(APPParamsBean APPParams) {
        this.APPParams = APPParams;
    }

    /**
     * Has no no-argument constructor, so code that creates it must supply logId, optId and
     * orderId.
     */
    public static class APPParamsBean {
        /**
         * logId : s11803020034034
         * payWay : 微信
         * orderId : pc11803200058051
         * optId : 10001
         */
        private String logId;
        private String payWay;
        /**
         * A String, since the sample id mixes letters and digits.
         */
        private String orderId;
        /**
         * Held as an int, though logId and orderId are Strings.
         */
        private int optId;

        /**
         * payWay is not a parameter, so it stays null until setPayWay is called.
         */
        public APPParamsBean(String logId, int optId, String orderId) {
            this.logId = logId;
            this.optId = optId;
            this.orderId = orderId;
        }

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }

        public int getOptId() {
            return optId;
        }

        public void setOptId(int optId) {
            this.optId = optId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }
    }
}
