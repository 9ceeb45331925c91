/*
 * Builds a sign by joining four strings in a fixed order and hashing them with SHA-256 into
 * lowercase hex. Reordering the parts changes the sign.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The Haier account service's request sign: lower-case hex SHA-256 of app id, app key,
 * timestamp and body joined (null parts count as "").
 */
public class SHA_256 {

    public static String getSign(String appId, String appKey, String timestamp, String body) {
        // There is no separator between parts, so appId "ab" with appKey "c" and appId "a" with
        // appKey "bc" give the same text and the same sign.
        String text = nullToEmpty(appId) + nullToEmpty(appKey) + nullToEmpty(timestamp) + nullToEmpty(body);
        return sha256(text);
    }

    public static String sha256(String text) {
        try {
            // The text is hashed as UTF-8, giving 32 bytes and so 64 hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0–255, and %02x keeps the leading zero.
                // Example: byte -1 gives "ff", byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, an empty string comes back instead of an exception.
            return "";
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
