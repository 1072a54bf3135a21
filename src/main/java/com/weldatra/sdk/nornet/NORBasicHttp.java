/*
 * Supplies network settings as static getters: a 10-second connect timeout, a 15-second read
 * timeout, no proxy address, and a process-wide debug flag.
 */
package com.weldatra.sdk.nornet;

import java.net.SocketAddress;

/**
 * 网络框架的配置类
 */
public class NORBasicHttp {
    /**
     * NORBasicRequest copies this once when that class loads, so setDebug must run before then to
     * take effect.
     */
    private static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**请求超时时间*/
    public static int getPAConnectTimeout() {
        return 10 * 1000;
    }

    /**读超时时间*/
    public static int getPASocketTimeout() {
        return 15 * 1000;
    }

    /**代理地址*/
    public static SocketAddress getPAProxyAddress() {
        return null;
    }

}
