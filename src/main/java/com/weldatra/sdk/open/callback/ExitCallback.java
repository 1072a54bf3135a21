package com.weldatra.sdk.open.callback;

/**
 * Game Exit Callback. <br>
 *
 */
public interface ExitCallback extends ICallback {

    /**
     * Results are passed to callback as these strings: "1" means exit succeeded, "0" failed, "-1"
     * cancelled.
     */
    class Result {
        /**
         * exit successfully
         */
        public static final String OK = "1";
        /**
         * exit fail
         */
        public static String FAIL = "0";
        /**
         * cancel exit
         */
        public static String CANCEL = "-1";
    }

    /**
     * The callback result.
     *
     * @param data The callback data into result.
     */
    void callback(String data);	//退出回调
}
