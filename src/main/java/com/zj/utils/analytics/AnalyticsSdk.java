/*
 * Starts Facebook App Events for the app and logs logins through EventLogger.
 */
package com.zj.utils.analytics;

import android.app.Application;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class AnalyticsSdk {

    /**
     * 开始记录应用事件
     */
    public static void init(Context appContext) {
        // The context must be the Application itself; passing an Activity would fail this cast.
        AppEventsLogger.activateApp((Application) appContext);
    }

    public static void trackLogin(Context context, String method) {
        EventLogger.logEvent(context, "login", "method", method);
    }
}
