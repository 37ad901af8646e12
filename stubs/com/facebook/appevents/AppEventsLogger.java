package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 * Writes each event to the log under the tag "AppEvents" while APP_EVENTS logging is on.
 */
public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Application application) {
        newLogger(application).logEvent("activate_app", new Bundle());
    }

    /**
     * Only writes to the log, while the SDK also queues each event for sending to Facebook's
     * servers.
     */
    public void logEvent(String eventName, Bundle parameters) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            StringBuilder sb = new StringBuilder(packageName).append(' ').append(eventName);
            for (String key : parameters.keySet()) {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
            Log.i("AppEvents", sb.toString());
        }
    }
}
