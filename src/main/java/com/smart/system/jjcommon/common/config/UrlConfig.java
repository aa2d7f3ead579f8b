/*
 * Holds the test and production base addresses as mutable static strings.
 */
package com.smart.system.jjcommon.common.config;

public class UrlConfig {
    public static String testBaseUrl = "http://t-nav.test-host.example/";
    public static String baseUrl = "http://nav.prod-host.example/";
}
