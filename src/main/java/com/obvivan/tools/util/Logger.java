/*
 * Thin wrapper over android.util.Log that builds each tag from the shared logTag plus a
 * per-category suffix. logError and logInfo always log. The test, http and xmpp variants log only
 * while debugEnabled is true, and any caller can change that flag or the tag globally.
 */
package com.obvivan.tools.util;

import android.util.Log;

/**
 * 日志输入类
 */
public class Logger {

    public static String logTag = "com.obvivan.tools";

    public static boolean debugEnabled = true;

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static void logTest(String msg) {
        if (debugEnabled) {
            Log.i(logTag + " ===> test log: ", msg);
        }
    }


    public static void logError(String msg) {
        Log.e(logTag + " ===> error log: ", msg);
    }

    public static void logHttp(String msg) {
        if (debugEnabled) Log.i(logTag + " ===> http log: ", msg);
    }

    public static void logInfo(String msg) {
        Log.i(logTag + " ===> info log: ", msg);
    }

    public static void logXmpp(String msg) {
        if (debugEnabled) Log.i(logTag + " ===> xmpp log: ", msg);
    }
}
