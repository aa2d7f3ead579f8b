// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.StandInAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Its start. Loads fail until init was called.
 */
public class MiMoNewSdk {

    public static void init(Context context, String appId, String channel, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init appId=" + appId + " channel=" + channel + " debug=" + config.debug + " staging=" + config.staging);
        StandInAd.setInitialized();
        listener.onSuccess();
    }
}
