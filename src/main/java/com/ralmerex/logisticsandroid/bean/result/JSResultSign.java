/*
 * Model of a sign request from the web page, made of a method name, a callback name and an
 * APPParamsBean holding a session, a user id and a PathBean. The PathBean holds two page
 * addresses, nopay and ispay, matching the sample's path object. Field names mirror the sample
 * keys, including the capitalized MethodName and APPParams.
 */
package com.ralmerex.logisticsandroid.bean.result;

public class JSResultSign {

    /**
     * MethodName : Sign
     * callback : jsCallback239809335252563
     * APPParams : {"path":{"nopay":"http://trans.example/take/orders-nopay","ispay":"http://trans.example/take/orders-ispay"},"session":"SESSION_PLACEHOLDER","userId":1}
     */

    private String MethodName;
    /**
     * Name of the page-side callback, as in the sample's callback key; null until set.
     */
    private String callback;
    private APPParamsBean APPParams;

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String MethodName) {
        this.MethodName = MethodName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public APPParamsBean getAPPParams() {
        return APPParams;
    }

    public void setAPPParams(APPParamsBean APPParams) {
        this.APPParams = APPParams;
    }

    public static class APPParamsBean {
        /**
         * path : {"nopay":"http://trans.example/take/orders-nopay","ispay":"http://trans.example/take/orders-ispay"}
         * session : SESSION_PLACEHOLDER
         * userId : 1
         */

        private PathBean path;
        private String session;
        /**
         * Held as an int, so a user id beyond the int range does not fit here.
         */
        private int userId;

        public PathBean getPath() {
            return path;
        }

        public void setPath(PathBean path) {
            this.path = path;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Holds the nopay and ispay addresses from the sample's path object; both stay null until
         * set.
         */
        public static class PathBean {
            /**
             * nopay : http://trans.example/take/orders-nopay
             * ispay : http://trans.example/take/orders-ispay
             */

            private String nopay;
            private String ispay;

            public String getIspay() {
                return ispay;
            }

            public void setIspay(String ispay) {
                this.ispay = ispay;
            }

            public String getNopay() {
                return nopay;
            }

            public void setNopay(String nopay) {
                this.nopay = nopay;
            }

        }
    }
}
