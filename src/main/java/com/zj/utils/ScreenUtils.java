/*
 * Small helpers for screen orientation and unit conversion.
 */
package com.zj.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.625 gives
        // 26.75, which becomes 27px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
