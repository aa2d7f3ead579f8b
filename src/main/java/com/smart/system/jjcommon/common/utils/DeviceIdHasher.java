/*
 * Hashes a string into a fixed-length MD5 hex string.
 */
package com.smart.system.jjcommon.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHasher {

    /**
     * The lower-case MD5 hex of the value, 32 characters.
     */
    public static String hash(String value) {
        try {
            // UTF-8 fixes the bytes, so the same text gives the same hash on every device; a null
            // value throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits; for example, byte 0x0a becomes "0a" rather
                // than "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
