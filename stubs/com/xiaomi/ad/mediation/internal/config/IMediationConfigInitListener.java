// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.internal.config;

/**
 * The answer to its start.
 */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
