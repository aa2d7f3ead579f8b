/*
 * Returns the device IMEI through TelephonyManager, with a fixed fallback string.
 */
package com.smart.system.jjcommon.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ImeiUtil {

    /**
     * The device's IMEI where the app may read it; otherwise "00000000000000", which marks an
     * invalid IMEI.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throws SecurityException when the app lacks permission, and may return null where
            // there is no id to read.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // A denied read, a null id and an empty id all end in the same fallback.
        return TextUtils.isEmpty(imei) ? "00000000000000" : imei;
    }
}
