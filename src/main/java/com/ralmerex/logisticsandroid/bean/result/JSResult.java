/*
 * Message from the web page for loading, pickup and login. MethodName tells which action is meant,
 * and APPParams carries the session, user and car data. Field names start with capitals because
 * Gson matches them exactly to the JSON keys.
 */
package com.ralmerex.logisticsandroid.bean.result;

/**
 * 装车、接件和登录(saveSession)消息。
 */
public class JSResult {
    /**
     * MethodName : saveSession
     * APPParams : {"session":"SESSION_PLACEHOLDER","userId":1,"userName":"u","password":"p","userType":"driver","carId":1,"gpsImei":"","path":"/chauffeurIndex/waybill"}
     */

    private String MethodName;
    private APPParamsBean APPParams;

    public String getMethodName() {
        return MethodName;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public static class APPParamsBean {
        private String session;
        /**
         * Primitive fields read 0 when the key is absent, so a carId of 0 cannot be told apart
         * from a missing carId.
         */
        private int userId;
        private String userName;
        private String password;
        private String userType;
        private int carId;
        /**
         * May be an empty string, as in the sample.
         */
        private String gpsImei;
        private String path;

        public String getSession() {
            return session;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getUserType() {
            return userType;
        }

        public int getCarId() {
            return carId;
        }

        public String getGpsImei() {
            return gpsImei;
        }

        public String getPath() {
            return path;
        }
    }
}
