package com.facebook;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
