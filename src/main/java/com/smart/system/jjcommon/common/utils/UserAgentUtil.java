/*
 * Produces a user agent string from the WebView default, falling back to the VM property.
 */
package com.smart.system.jjcommon.common.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtil {

    /**
     * The system's default WebView user agent, or the VM's http.agent where no WebView is there.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // System.getProperty returns null when http.agent is unset, so callers can receive
            // null.
            return System.getProperty("http.agent");
        }
    }
}
