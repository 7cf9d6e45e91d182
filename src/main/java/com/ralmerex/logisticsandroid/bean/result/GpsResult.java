/*
 * Navigation message parsed by Gson. Only APPParams is mapped, so any MethodName key in the JSON
 * is dropped.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 导航消息：gps 为 "经度,纬度"，没有坐标时为空，按 addr 搜索。
 */
public class GpsResult {
    /**
     * MethodName : navigation
     * APPParams : {"gps":"113.94,22.54","addr":"深圳市南山区"}
     */

    private APPParamsBean APPParams;

    /**
     * Null if the JSON has no APPParams object.
     */
    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public static class APPParamsBean {
        private String gps;
        private String addr;

        public String getGps() {
            return gps;
        }

        public String getAddr() {
            return addr;
        }
    }
}
