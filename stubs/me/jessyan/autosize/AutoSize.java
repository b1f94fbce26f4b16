// Stand-in for AutoSize: sets the density so that the screen's width (or height) is the given number of dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stores the starting density once, then sets density to screen pixels over the design size, so
 * 1080 px over 360 dp gives 3.0.
 */
public final class AutoSize {
    private static boolean initialized;
    private static float initDensity;
    private static float initScaledDensity;

    public static void checkAndInit(Application application) {
        if (!initialized) {
            DisplayMetrics metrics = application.getResources().getDisplayMetrics();
            initDensity = metrics.density;
            initScaledDensity = metrics.scaledDensity;
            initialized = true;
        }
    }

    public static boolean checkInit() {
        return initialized;
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources(), sizeInDp, isBaseOnWidth);
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (initDensity == 0) {
            initDensity = metrics.density;
            initScaledDensity = metrics.scaledDensity;
        }
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (sizeInDp <= 0 || screenSize <= 0) {
            return;
        }
        float density = screenSize / sizeInDp;
        // Text keeps the user's font scale on top of the new density.
        metrics.density = density;
        metrics.scaledDensity = density * (initScaledDensity / initDensity);
        metrics.densityDpi = (int) (density * 160);
    }
}
