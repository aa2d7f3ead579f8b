/*
 * A plain mutable holder for one slot's ids and type flags; its public fields are written directly
 * by whoever fills the config map.
 */
package com.smart.system.jjcommon.config;

/**
 * One ad slot's configuration. positionId names the slot in the game; placementId names the ad
 * unit in the mediation SDK.
 */
public class AdConfigData {
    public String positionId;
    public String placementId;
    public String appId;
    public String adId;
    public String configId;
    /**
     * 1: an interstitial show answers at once from the cache, or fails when it is empty.
     */
    public int immediateReturn;
    /**
     * 2 feed or banner, 4 banner, 6 reward video, 7 and 12 interstitial.
     */
    public int adType;

    public int getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        // Prints only three fields. AdReportUtil puts this text into every log line, and a null
        // config prints there as "null".
        return "AdConfigData{positionId=" + positionId + ", placementId=" + placementId + ", adType=" + adType + "}";
    }
}
