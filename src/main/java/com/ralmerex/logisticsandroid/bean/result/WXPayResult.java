/*
 * Response to a WeChat order. When success is true, data holds the fields needed to start WeChat
 * Pay, each kept as a string exactly as returned.
 */
package com.ralmerex.logisticsandroid.bean.result;

import com.google.gson.annotations.SerializedName;

/**
 * 微信下单的返回，data 为调起微信支付的参数。
 */
public class WXPayResult {
    /**
     * success : true
     * data : {"appid":"wx1","partnerid":"p1","prepayid":"pp1","package":"Sign=WXPay","noncestr":"n1","timestamp":"1520000000","sign":"s1"}
     */

    private boolean success;
    /**
     * Null when the response has no data, so check isSuccess and null before reading it.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is package, which is a Java keyword, so the field takes another name and
         * this annotation maps it back.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
