package com.weldatra.sdk.open.callback;

/**
 * Game callback after log off <br>

 *
 */
public interface LogoutCallback extends ICallback {
    /**
     * Logout results are passed to onFinish as these strings: "1" succeeded, "0" failed, "-1"
     * cancelled.
     */
    class Result {
        /**
         * logout succeed
         */
        public static final String OK = "1";

        /**
         * logout fail
         */
        public static String FAIL = "0";

        /**
         * cancel logout
         */
        public static String CANCEL = "-1";
    }


    /**
     * The callback result when finish log out.
     *
     * @param data The callback data into result.
     */
    void onFinish(String data);//登出回调
}
