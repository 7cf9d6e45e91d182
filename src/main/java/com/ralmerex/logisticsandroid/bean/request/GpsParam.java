/*
 * Request body for uploading a car's recorded positions. Gson turns the private fields into JSON
 * keys by their names, so renaming a field changes the key that is sent.
 */
package com.ralmerex.logisticsandroid.bean.request;

import java.util.List;

/**
 * 车辆定位上传：carId 和定位列表。
 */
public class GpsParam {
    /**
     * carId : 1
     * gpsList : [{"createTime":1520000000000,"carGps":"113.94,22.54"}]
     */

    private int carId;
    private List<GpsListBean> gpsList;

    /**
     * The list is stored as given, not copied, so entries filled with the setters below are what
     * gets serialised.
     */
    public GpsParam(int carId, List<GpsListBean> gpsList) {
        this.carId = carId;
        this.gpsList = gpsList;
    }

    public static class GpsListBean {
        /**
         * createTime : 定位时间(毫秒)
         * carGps : 经度,纬度
         */

        private long createTime;
        private String carGps;

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCarGps(String carGps) {
            this.carGps = carGps;
        }
    }
}
