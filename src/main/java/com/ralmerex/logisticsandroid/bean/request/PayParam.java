/*
 * Payment request holding an amount, a pay type and a pay code, plus either one int orderId or a
 * string orderIds. Each constructor fills one subset and leaves the other fields at 0 or null, so
 * callers pick the constructor that matches the ids they have. Only the five-argument constructor
 * sets signType, and signType, note and hangAmount have no accessors here.
 */
package com.ralmerex.logisticsandroid.bean.request;

public class PayParam {
    /**
     * payAmount : 5
     * payType : 1
     * orderId : 1
     * orderIds : ['1','2']
     */

    private double payAmount;
    private String payType;
    private String payCode;
    private int orderId;//订单号
    /**
     * A single String even when several orders are paid, so a list like the sample's must arrive
     * already joined into one string.
     */
    private String orderIds;
    private String signType;
    private String note;
    private double hangAmount;

    public PayParam(String orderIds, double payAmount, String payType, String payCode) {
        this.orderIds = orderIds;
        this.payAmount = payAmount;
        this.payType = payType;
        this.payCode = payCode;
    }

    public PayParam(int orderId, double payAmount, String payType, String payCode) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.payType = payType;
        this.payCode = payCode;
    }

    public PayParam(String orderIds, double payAmount, String payType, String payCode, String signType) {
        this.orderIds = orderIds;
        this.payAmount = payAmount;
        this.payType = payType;
        this.payCode = payCode;
        this.signType = signType;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets only orderIds: payAmount stays 0.0, and payType and payCode stay null until their
     * setters run.
     */
    public PayParam(String orderIds) {
        this.orderIds = orderIds;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public double getPayAmount() {
        return payAmount;
    }


    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
