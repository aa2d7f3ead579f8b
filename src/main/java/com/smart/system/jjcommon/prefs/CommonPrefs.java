/*
 * Reads and writes the SDK's persisted device id in the "jj_common_prefs" store.
 */
package com.smart.system.jjcommon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's common values that outlive the process, such as the device id. Android keeps one
 * SharedPreferences per name, so each instance reads and writes the same values.
 */
public class CommonPrefs {
    private final SharedPreferences prefs;

    private CommonPrefs(Context context) {
        prefs = context.getSharedPreferences("jj_common_prefs", Context.MODE_PRIVATE);
    }

    public static CommonPrefs getInstance(Context context) {
        return new CommonPrefs(context);
    }

    public String getDeviceId() {
        // Returns null until setDeviceId has stored a value.
        return prefs.getString("device_id", null);
    }

    public void setDeviceId(String deviceId) {
        // apply returns before the disk write, but a getDeviceId straight afterwards already sees
        // the new value.
        prefs.edit().putString("device_id", deviceId).apply();
    }
}
