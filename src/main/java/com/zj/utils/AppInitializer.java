/*
 * Records the package name and a coarse network label into AppConfig at startup.
 */
package com.zj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppInitializer {

    /**
     * 读取包名和当前网络类型
     */
    public static void init(Context context) {
        AppConfig.setPackageName(context.getPackageName());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // 无网络时为空，请求中改用默认值
        if (info == null || !info.isConnected()) {
            AppConfig.setNetworkType("");
        } else {
            // Any connected type other than Wi-Fi, such as Ethernet, is labelled "mobile".
            AppConfig.setNetworkType(info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        }
    }
}
