package com.ralmerex.logisticsandroid.event;

/** 微信支付成功 */
public class PaySuccessEvent {
}
