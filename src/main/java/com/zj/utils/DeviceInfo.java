/*
 * Supplies device identity: a random per-install UUID that init stores in AppConfig, plus the
 * manufacturer and model, and the Android ID.
 */
package com.zj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    public static void init(Context context) {
        AppConfig.setDeviceId(getDeviceId(context));
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Made once and kept, so it stays the same for the install.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("zjsdk_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // The first call generates and saves a UUID; later calls read the same value back until
        // the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value for the next read.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
