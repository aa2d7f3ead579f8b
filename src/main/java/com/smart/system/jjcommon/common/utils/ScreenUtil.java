/*
 * Converts between dp and px and reports the screen size, all from the context's display metrics.
 */
package com.smart.system.jjcommon.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width and height in px, e.g. "1080*2340".
     */
    public static String getScreenResolution(Context context) {
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    /**
     * E.g. 360 dp at density 3 gives 1080 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest whole number; for example, 1 dp at
        // density 2.625 is 2.625 + 0.5 = 3.125, which gives 3.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * E.g. 1080 px at density 3 gives 360 dp.
     */
    public static int px2dp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The same rounding applies here: 100 px at density 2.625 is about 38.1, plus 0.5 is 38.6,
        // which gives 38.
        return (int) (px / metrics.density + 0.5f);
    }
}
