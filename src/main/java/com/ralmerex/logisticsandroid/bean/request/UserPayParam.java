/*
 * Request body for collecting a customer payment with a scanned code. Every field is set once in
 * the constructor and read only through serialisation.
 */
package com.ralmerex.logisticsandroid.bean.request;

/**
 * C端收款请求体。
 */
public class UserPayParam {
    /**
     * clientId : 1
     * payAmount : 5
     * payType : 1
     * payCode : 扫到的付款码
     * orderIds : 11803010026481
     */

    private long clientId;
    private double payAmount;
    private String payType;
    private String payCode;
    private String orderIds;

    /**
     * orderIds is passed through unchanged as a single string.
     */
    public UserPayParam(long clientId, double payAmount, String payType, String payCode, String orderIds) {
        this.clientId = clientId;
        this.payAmount = payAmount;
        this.payType = payType;
        this.payCode = payCode;
        this.orderIds = orderIds;
    }
}
