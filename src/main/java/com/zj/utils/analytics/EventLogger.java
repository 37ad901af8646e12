/*
 * Maps game milestones to named App Events, each with string parameters that logEvent packs into a
 * Bundle.
 */
package com.zj.utils.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Game events, logged through Facebook's App Events.
 */
public class EventLogger {

    public static void logAchievement(Context context, String levelId, String levelName, String info) {
        logEvent(context, "achievement_unlocked", "level_id", levelId, "level_name", levelName, "info", info);
    }

    public static void logLevel(Context context, String levelId, String levelName, String lv) {
        logEvent(context, "level_achieved", "level_id", levelId, "level_name", levelName, "level", lv);
    }

    public static void logAdClick(Context context, String name) {
        logEvent(context, "ad_click", "name", name);
    }

    public static void trackRegister(Context context, String method) {
        logEvent(context, "complete_registration", "method", method);
    }

    /**
     * keyValues 为参数名与值交替
     */
    static void logEvent(Context context, String event, String... keyValues) {
        Bundle params = new Bundle();
        // Arguments are read two at a time, and a trailing key with no value is dropped; for
        // example, ("a", "1", "b") gives only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        // A new logger is created for every event, from the given context.
        AppEventsLogger.newLogger(context).logEvent(event, params);
    }
}
