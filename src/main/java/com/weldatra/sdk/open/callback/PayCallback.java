package com.weldatra.sdk.open.callback;

/**
 * Game callback after top up. <br>

 *
 */
public interface PayCallback extends ICallback {
    /**
     * Payment results are passed to callback as these strings: besides "1", "0" and "-1", CONFIRM
     * is "2" and NONE is "3".
     */
    class Result {
        /**
         * payment succeed
         */
        public static final String OK = "1";

        /**
         * payment fail
         */
        public static String FAIL = "0";

        /**
         * cancel payment
         */
        public static String CANCEL = "-1";
        /*
         * check payment
         */
        public static String CONFIRM = "2";

        public static String NONE = "3";

    }


    /**
     * The callback result after payment.
     *
     * @param data The callback data into result.
     */
    void callback(String data);
}
