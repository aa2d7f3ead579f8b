/*
 * Shares one thread-safe map from fromId to config lists across the process.
 */
package com.smart.system.jjcommon.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds each fromId's ad configs. The SDK's caller fills the map.
 */
public class AdConfigParser {
    private static final Map<String, List<AdConfigData>> configMap = new ConcurrentHashMap<>();

    public static Map<String, List<AdConfigData>> getConfigMap() {
        // Returns the live map, so callers' puts change shared state. ConcurrentHashMap rejects
        // null keys and values.
        return configMap;
    }
}
