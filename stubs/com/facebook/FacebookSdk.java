package com.facebook;

import java.util.EnumSet;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 */
public final class FacebookSdk {
    private static final EnumSet<LoggingBehavior> behaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static boolean debugEnabled;

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        behaviors.add(behavior);
    }

    /**
     * The debug flag is ignored here, while the SDK also requires setIsDebugEnabled(true).
     */
    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return behaviors.contains(behavior);
    }
}
