/*
 * Response to freight and customer payments. success and code report the outcome, and data, when
 * present, holds the payer name, the amounts owed and the payment time.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 运费收款和C端收款的返回。
 */
public class PayResult {
    /**
     * success : true
     * code : 200
     * message : 收款成功
     * data : {"clientName":"张三","shouldPayFreight":10.5,"shouldPayGoodsPayment":0,"paymentTime":"2018-03-01 10:00:00"}
     */

    private boolean success;
    private int code;
    private String message;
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
        private String clientName;
        /**
         * This field and shouldPayGoodsPayment are doubles and read 0 when their key is missing.
         */
        private double shouldPayFreight;
        private double shouldPayGoodsPayment;
        /**
         * Kept as the server's text exactly as sent; nothing here parses it.
         */
        private String paymentTime;

        public String getClientName() {
            return clientName;
        }

        public double getShouldPayFreight() {
            return shouldPayFreight;
        }

        public double getShouldPayGoodsPayment() {
            return shouldPayGoodsPayment;
        }

        public String getPaymentTime() {
            return paymentTime;
        }
    }
}
