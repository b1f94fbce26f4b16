// Stand-in for MediaPicker's screen helper (obfuscated name): dp to px and large screen / window checks.
package com.dmcbig.mediapicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public final class lu4e28_2 {
    /** dp2px */
    public static int iiLl丨11LI(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** isLargeScreen: a large or extra-large screen, such as a tablet. */
    public static boolean 丨lLlLI(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** isLargeWindow: the activity's window is at least 600dp wide (not split or in a small window). */
    public static boolean LiliIlll(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp >= 600;
    }
}
