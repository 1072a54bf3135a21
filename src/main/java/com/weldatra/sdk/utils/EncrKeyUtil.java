/*
 * Builds request signatures by sorting parameters by key, joining them into a query-style string
 * and hashing that with MD5 into lower-case hex. getRequestParamString passes its joined string to
 * stringToMD5, which also hashes single values for other callers.
 */
package com.weldatra.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EncrKeyUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String stringToMD5(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a byte argument, %02x prints the unsigned value, so -1 becomes "ff". Each of
                // the 16 digest bytes gives exactly two characters, 32 in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The request's sign: MD5 of "key=value" pairs joined by "&amp;" in key order, nulls left out.
     */
    public static String getRequestParamString(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        if (params != null) {
            // The TreeMap copy sorts keys in natural String order, so the sign does not depend on
            // the order of the caller's map.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The separator goes before every pair except the first, so {b=2, a=1, c=null}
                    // joins to "a=1&b=2".
                    joined.append(joined.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
        }
        // A null or empty map, or one with only null values, hashes the empty string.
        return stringToMD5(joined.toString());
    }
}
