/*
 * Computes device attributes once and caches them in static fields for the whole process, each
 * starting at a sentinel (-1, "-1", "0", null or empty) that means not yet computed. Each getter
 * fills its field on first use from a utility class or preferences and returns the cached value
 * after that. The device id is read from preferences first and only otherwise derived from the
 * IMEI.
 */
package com.smart.system.jjcommon.common.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.smart.system.jjcommon.prefs.CommonPrefs;
import com.smart.system.jjcommon.common.utils.ChannelUtil;
import com.smart.system.jjcommon.common.utils.DeviceIdHasher;
import com.smart.system.jjcommon.common.utils.ImeiUtil;
import com.smart.system.jjcommon.common.utils.ScreenUtil;
import com.smart.system.jjcommon.common.utils.UserAgentUtil;

import java.io.File;

public class DeviceInfo {
    private static String channel = "0";
    private static String version ;
    private static String screenInfo = String.valueOf(-1);
    private static int minScreenSize = -1;
    private static int maxScreenSize = -1;
    private static String sdcardPath = null;
    private static String deviceId = null;
    private static String cachedUserAgent = "";

    /**
     * Caching the min and max of width and height keeps the values stable across rotation: a
     * 1920x1080 screen gives 1080 here and 1920 from getMaxScreenSize.
     */
    public static int getMinScreenSize(Context context) {
        if (minScreenSize == -1) {
            minScreenSize = Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        }
        return minScreenSize;
    }

    public static String getSdcardPath() {
        if (sdcardPath == null) {
            String externalPath = Environment.getExternalStorageDirectory().getPath();
            // A null path leaves the cache null, so the next call tries again; otherwise a
            // trailing separator is added so a file name can be appended directly.
            if (externalPath == null) {
                sdcardPath = null;
            } else {
                sdcardPath = externalPath + File.separator;
            }
        }
        return sdcardPath;
    }

    public static void setVersion(String version) {
       DeviceInfo.version = version;
    }

    public static int getMaxScreenSize(Context context) {
        if (maxScreenSize == -1) {
            maxScreenSize = Math.max(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        }
        return maxScreenSize;
    }

    /**
     * Falls back to a built-in default until setVersion supplies a value; setVersion(null) brings
     * the default back.
     */
    public static String getVersion() {
        if (version == null){
            version = "2019100912";
        }

        return version;
    }

    public static String getChannel(Context context) {
        if (channel == "0") {
            channel = ChannelUtil.getChannel(context);
        }
        return channel;
    }

    public static String getScreenInfo(Context context) {
        if (screenInfo.equals(String.valueOf(-1))) {
            screenInfo = ScreenUtil.getScreenResolution(context);
        }
        return screenInfo;
    }

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonPrefs.getInstance(context).getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                String imei = ImeiUtil.getImei(context);
                // The hash is cached in memory either way, so this process keeps using it even
                // when it is not persisted.
                deviceId = DeviceIdHasher.hash(imei);
                // 无效的IMEI不缓存
                if (!"00000000000000".equals(imei)) {
                    CommonPrefs.getInstance(context).setDeviceId(deviceId);
                }
            }
        }
        return deviceId;
    }

    /**
     * cachedUserAgent is returned when non-empty; otherwise UserAgentUtil is asked on every call,
     * and its result is not stored.
     */
    public static String getUserAgent(Context context) {
        return !TextUtils.isEmpty(cachedUserAgent) ? cachedUserAgent : UserAgentUtil.getUserAgent(context);
    }

}
