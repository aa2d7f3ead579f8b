/*
 * Reads the app's distribution channel from its own manifest meta-data.
 */
package com.smart.system.jjcommon.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The app's channel, from the manifest's meta-data "CHANNEL"; "0" when it has none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value may be of any type and is turned into text; for example, an integer
            // meta-data value of 5 becomes "5".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and then ends in the default "0".
            e.printStackTrace();
        }
        return "0";
    }
}
