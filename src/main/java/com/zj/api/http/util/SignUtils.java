/*
 * Computes request signatures from sorted parameters and the app key held in AppConfig.
 */
package com.zj.api.http.util;

import com.zj.utils.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Every entry but "sign" in key order as k=v joined by "&", then the app key, as the MD5 in
     * lower-case hex.
     */
    public static String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                // The TreeMap keeps the keys sorted, so {b=2, a=1, sign=x} becomes "a=1&b=2", and
                // the key is then appended directly with no separator.
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        sb.append(AppConfig.getAppKey());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lower-case hex digits, so the result is always 32
                // characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
