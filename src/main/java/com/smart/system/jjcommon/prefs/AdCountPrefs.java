/*
 * Wraps the "jj_ad_count_prefs" store. getInstance makes a new wrapper on each call, over
 * Android's one instance per store name.
 */
package com.smart.system.jjcommon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily ad counts. The midnight alarm clears them.
 */
public class AdCountPrefs {
    private final SharedPreferences prefs;

    private AdCountPrefs(Context context) {
        prefs = context.getSharedPreferences("jj_ad_count_prefs", Context.MODE_PRIVATE);
    }

    public static AdCountPrefs getInstance(Context context) {
        return new AdCountPrefs(context);
    }

    public void resetCounts() {
        // Removes every key in the store at once; apply writes to disk later.
        prefs.edit().clear().apply();
    }
}
