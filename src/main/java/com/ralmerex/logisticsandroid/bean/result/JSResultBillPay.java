/*
 * Bill payment message from the web page. Gson parses it into MethodName plus the order, amount,
 * pay type, session, user and return path.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 结账付运费消息，orderId 为整数。
 */
public class JSResultBillPay {
    /**
     * MethodName : billpay
     * APPParams : {"orderId":1,"payAmount":10.5,"payType":"wxpay","session":"SESSION_PLACEHOLDER","userId":1,"path":"/billingIndex"}
     */

    private String MethodName;
    private APPParamsBean APPParams;

    public String getMethodName() {
        return MethodName;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public static class APPParamsBean {
        /**
         * Declared as an int, so a JSON orderId with a fraction or outside the int range fails to
         * parse.
         */
        private int orderId;
        /**
         * A double, so an amount such as 10.5 keeps its fraction; an absent key reads 0.0.
         */
        private double payAmount;
        /**
         * A name string, for example "wxpay" in the sample.
         */
        private String payType;
        private String session;
        private int userId;
        private String path;

        public int getOrderId() {
            return orderId;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public String getPayType() {
            return payType;
        }

        public String getSession() {
            return session;
        }

        public int getUserId() {
            return userId;
        }

        public String getPath() {
            return path;
        }
    }
}
