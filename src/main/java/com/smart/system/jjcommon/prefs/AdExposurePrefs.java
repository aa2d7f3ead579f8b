/*
 * Keeps one integer show count per configId and placementId pair in the "jj_ad_exposure_prefs"
 * store.
 */
package com.smart.system.jjcommon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often each ad was shown, counted per configId and placementId.
 */
public class AdExposurePrefs {
    private final SharedPreferences prefs;

    private AdExposurePrefs(Context context) {
        prefs = context.getSharedPreferences("jj_ad_exposure_prefs", Context.MODE_PRIVATE);
    }

    public static AdExposurePrefs getInstance(Context context) {
        return new AdExposurePrefs(context);
    }

    /**
     * E.g. configId "c1" and placementId "p1" add one to the count under "c1_p1".
     */
    public void recordExposure(String configId, String placementId) {
        // Locks on the class because every getInstance call makes a new object, so two threads'
        // read-then-increment steps must share one lock.
        synchronized (AdExposurePrefs.class) {
            String key = configId + "_" + placementId;
            // A missing key counts from 0. apply updates memory at once, so the next read under
            // the lock sees the new count.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
