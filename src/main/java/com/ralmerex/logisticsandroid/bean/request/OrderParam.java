/*
 * Request body holding one order id, stored as a double and read or replaced through its getter
 * and setter.
 */
package com.ralmerex.logisticsandroid.bean.request;

public class OrderParam {
    private double orderId;

    public OrderParam(double orderId) {
        this.orderId = orderId;
    }

    public double getOrderId() {
        return orderId;
    }

    public void setOrderId(double orderId) {
        this.orderId = orderId;
    }
}
