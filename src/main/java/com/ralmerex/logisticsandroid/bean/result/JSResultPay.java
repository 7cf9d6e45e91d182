/*
 * Model of a payment request sent from the web page, made of a method name, a callback name and an
 * APPParams bundle. APPParamsBean carries the order ids, pay type, amounts, session and user data,
 * and its PathBean holds the success and wait page addresses. Field names mirror the keys of the
 * sample above, including the capitalized MethodName and APPParams. The classes only store values;
 * nothing here checks or converts them.
 */
package com.ralmerex.logisticsandroid.bean.result;

public class JSResultPay {

    /**
     * MethodName : APPPay
     * APPParams : {"path":{"success":"http://pay.example/pay/success/index.html","wait":"http://pay.example/pay/wait/index.html"},"from":"freight","orderIds":"11803010026481","allorderIds":"11803010026481","signType":"","payType":"wxpay","payAmount":0.01,"session":"SESSION_PLACEHOLDER","userId":10001,"clientId":0}
     */

    private String MethodName;
    /**
     * Not present in the sample; stays null unless set.
     */
    private String callback;
    private APPParamsBean APPParams;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String methodName) {
        this.MethodName = methodName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public void setAPPParams(APPParamsBean APPParams) {
        this.APPParams = APPParams;
    }

    /**
     * Per-call payment details; each field keeps its Java default of null, 0 or 0.0 until its
     * setter runs.
     */
    public static class APPParamsBean {
        /**
         * path : {"success":"http://pay.example/pay/success/index.html","wait":"http://pay.example/pay/wait/index.html"}
         * from : freight
         * orderIds : 11803010026481
         * allorderIds : 11803010026481
         * signType :
         * payType : wxpay
         * payAmount : 0.01
         * session : SESSION_PLACEHOLDER
         * userId : 10001
         * clientId : 0
         */

        private PathBean path;
        private String from;
        private String orderIds;
        /**
         * Kept separate from orderIds; in the sample both hold the same single id.
         */
        private String allorderIds;
        private String signType;
        private String payType;
        private String session;
        /**
         * userId is an int while clientId is a long, so a client id beyond the int range still
         * fits.
         */
        private int userId;
        private long clientId;
        /**
         * A second amount field beside payAmount; the sample has no payMoney key, so it stays 0.0
         * unless set.
         */
        private double payMoney;
        /**
         * Single int order id, separate from the string orderIds and absent from the sample.
         */
        private int orderId;
        /**
         * hangAmount and note are absent from the sample and keep 0.0 and null until set.
         */
        private double hangAmount;
        private String note;
        /**
         * The sample value is 0.01; held as a double like the other amounts.
         */
        private double payAmount;


        public long getClientId() {
            return clientId;
        }

        public void setClientId(long clientId) {
            this.clientId = clientId;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public PathBean getPath() {
            return path;
        }

        public void setPath(PathBean path) {
            this.path = path;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getOrderIds() {
            return orderIds;
        }

        public void setOrderIds(String orderIds) {
            this.orderIds = orderIds;
        }

        public String getAllorderIds() {
            return allorderIds;
        }

        public void setAllorderIds(String allorderIds) {
            this.allorderIds = allorderIds;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }


        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public double getHangAmount() {
            return hangAmount;
        }

        public void setHangAmount(double hangAmount) {
            this.hangAmount = hangAmount;
        }

        /**
         * Page addresses for the payment outcome, success and wait, each a plain String.
         */
        public static class PathBean {
            /**
             * success : http://pay.example/pay/success/index.html
             * wait : http://pay.example/pay/wait/index.html
             */

            private String success;
            private String wait;

            public String getSuccess() {
                return success;
            }

            public void setSuccess(String success) {
                this.success = success;
            }

            public String getWait() {
                return wait;
            }

            public void setWait(String wait) {
                this.wait = wait;
            }
        }
    }
}
