package com.xiaomi.ad.mediation.internal.config;

/**
 * Stand-in for the Xiaomi mediation ad SDK, which no registry serves: the answer to its start.
 */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
