/*
 * Converts dp sizes to pixels with the system display density; adding 0.5 before the int cast
 * rounds to the nearest pixel, so 10 dp at density 1.5 gives 15.5, cut to 15.
 */
package com.ixvavik.aiczmj.utils;

import android.content.res.Resources;

/**
 * Size conversions.
 */
public class DisplayUtil {

    public static int dipToPx(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dipToPx(dp);
    }
}
