/*
 * Every public method funnels into record, which writes one info line: the event name, fromId, the
 * config's toString, and the remaining fields in bracket form. Apart from the time stamp that
 * markAdShown sets and reportExposure prints, the class keeps no state. Some events share a name
 * and differ only in their fields.
 */
package com.smart.system.jjcommon.report;

import android.content.Context;

import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;

import java.util.Arrays;

/**
 * Records each ad event with its fields through AdLogger, under the tag "AdReport".
 */
public class AdReportUtil {
    private static final String TAG = "AdReport";
    /**
     * Declared volatile so a stamp written on one thread is seen by reportExposure on another; it
     * is 0 until markAdShown first runs.
     */
    private static volatile long lastAdShownTime;

    private static void record(String event, AdConfigData adConfigData, String fromId, Object... fields) {
        // For example, record("click", cfg, "home") with no fields writes "click fromId=home
        // AdConfigData{...} []", and a null config prints as null.
        AdLogger.log(TAG, event + " fromId=" + fromId + " " + adConfigData + " " + Arrays.toString(fields));
    }

    /**
     * type: 1 preload, 2 cache load, 3 plain load.
     */
    public static void reportRequest(Context context, AdConfigData adConfigData, String fromId, int type) {
        // The type is boxed into the fields, so a plain load logs "[3]" at the end.
        record("request", adConfigData, fromId, type);
    }

    public static void reportConfigError(Context context, AdConfigData adConfigData, String fromId, boolean success, int code, String message, long cost) {
        record("configError", adConfigData, fromId, success, code, message, cost);
    }

    public static void reportLoadResult(Context context, AdConfigData adConfigData, String fromId, boolean success, String code, String message, String adSource) {
        // Shares the event name "loadResult" with the overload below, which adds info, withLevel
        // and level.
        record("loadResult", adConfigData, fromId, success, code, message, adSource);
    }

    public static void reportLoadResult(Context context, AdConfigData adConfigData, String fromId, boolean success, String code, String message, String info, boolean withLevel, int level) {
        record("loadResult", adConfigData, fromId, success, code, message, info, withLevel, level);
    }

    public static void reportQuickLoadSuccess(Context context, AdConfigData adConfigData, String fromId, boolean success, int code, String message, String info) {
        // Success and failure share the event name "quickLoad"; the success flag and the type of
        // the code tell them apart.
        record("quickLoad", adConfigData, fromId, success, code, message, info);
    }

    public static void reportQuickLoadFail(Context context, AdConfigData adConfigData, String fromId, boolean success, String code, String message, String info) {
        record("quickLoad", adConfigData, fromId, success, code, message, info);
    }

    public static void reportResult(Context context, AdConfigData adConfigData, String fromId, boolean success, String code, String message, String extra) {
        record("result", adConfigData, fromId, success, code, message, extra);
    }

    /**
     * level: 1 preload, 2 cache load, 3 after destroy.
     */
    public static void reportResultLevel(Context context, AdConfigData adConfigData, String fromId, boolean success, String code, String message, String extra, boolean withLevel, int level) {
        record("result", adConfigData, fromId, success, code, message, extra, withLevel, level);
    }

    public static void reportShow(Context context, AdConfigData adConfigData, String fromId) {
        record("show", adConfigData, fromId);
    }

    public static void reportExposure(Context context, AdConfigData adConfigData, String fromId) {
        // Prints the stamp from the latest markAdShown, or 0 if none has run yet, not the time of
        // this call.
        record("exposure", adConfigData, fromId, lastAdShownTime);
    }

    public static void reportClick(Context context, AdConfigData adConfigData, String fromId) {
        record("click", adConfigData, fromId);
    }

    public static void reportClose(Context context, AdConfigData adConfigData, String fromId) {
        record("close", adConfigData, fromId);
    }

    public static void reportDismiss(Context context, AdConfigData adConfigData, String fromId) {
        record("dismiss", adConfigData, fromId);
    }

    /**
     * Reward video events, e.g. 1 video complete, 2 reward, 6 close, 9 error.
     */
    public static void reportEvent(Context context, AdConfigData adConfigData, String fromId, int event) {
        record("event", adConfigData, fromId, event);
    }

    /**
     * Notes the time of the latest ad shown; reportExposure carries it.
     */
    public static void markAdShown() {
        lastAdShownTime = System.currentTimeMillis();
    }
}
