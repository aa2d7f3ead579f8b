/*
 * Maps the SDK's three log levels onto Android's info, debug and error logcat calls, passing tag
 * and message on unchanged.
 */
package com.smart.system.jjcommon.log;

import android.util.Log;

/**
 * The ad SDK's logcat output.
 */
public class AdLogger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
