/*
 * Hashes the app's first signing certificate with SHA-1 and formats the hash in two ways. Any
 * failure to read or hash the certificate gives an empty string.
 */
package com.zj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * The app's signing certificate in the forms that the Facebook and Google consoles ask for.
 */
public class SignatureUtils {

    /**
     * Facebook 密钥散列：SHA-1 的 Base64
     */
    public static String getKeyHash(Context context) {
        byte[] sha1 = sha1(context);
        // NO_WRAP keeps the Base64 text on one line: 28 characters for the 20-byte digest.
        return sha1 == null ? "" : Base64.encodeToString(sha1, Base64.NO_WRAP);
    }

    /**
     * 谷歌登录所需的 SHA1，冒号分隔的十六进制
     */
    public static String getSha1(Context context) {
        byte[] sha1 = sha1(context);
        if (sha1 == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : sha1) {
            // Upper-case hex pairs joined by colons: 20 bytes give 59 characters, in the form
            // "AB:01:...".
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] sha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is hashed; a missing or empty array is treated like a
            // failure.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
