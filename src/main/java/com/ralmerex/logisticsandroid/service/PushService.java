package com.ralmerex.logisticsandroid.service;

/** 个推推送服务 */
public class PushService extends com.igexin.sdk.PushService {
}
