/*
 * Model of a Print call from the web page, made of a method name, a callback name and an
 * APPParamsBean holding a print address and a list of image addresses. Field names follow the
 * sample keys above.
 */
package com.ralmerex.logisticsandroid.bean.result;

import java.util.ArrayList;

public class PrintResult {

    /**
     * MethodName : Print
     * APPParams : {"printUrl":"http://ip/printLabel.lzz","imgUrl":["http://url1","http://url2"]}
     * callback : 注册回调方法
     */

    private String MethodName;
    private APPParamsBean APPParams;
    private String callback;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String MethodName) {
        this.MethodName = MethodName;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public void setAPPParams(APPParamsBean APPParams) {
        this.APPParams = APPParams;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static class APPParamsBean {
        /**
         * printUrl : http://ip/printLabel.lzz
         * imgUrl : ["http://url1","http://url2"]
         */

        private String printUrl;
        /**
         * List of image addresses, one entry per image in the sample's imgUrl array; null until
         * set.
         */
        private ArrayList<String> imgUrl;

        public ArrayList<String> getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(ArrayList<String> imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPrintUrl() {
            return printUrl;
        }

        public void setPrintUrl(String printUrl) {
            this.printUrl = printUrl;
        }

    }
}
