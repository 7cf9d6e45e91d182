package com.ralmerex.logisticsandroid.event;

/** 支付失败 */
public class PayErrorEvent {
}
