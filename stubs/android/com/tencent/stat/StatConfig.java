/* Stand-in for Tencent MTA's StatConfig (app statistics): settings are accepted and ignored. */
package com.tencent.stat;

public class StatConfig {

    public static void setAutoExceptionCaught(boolean enable) {
    }

    public static void setDebugEnable(boolean enable) {
    }
}
