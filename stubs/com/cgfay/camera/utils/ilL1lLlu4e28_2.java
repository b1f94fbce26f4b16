// Stand-in for the camera library's thread helper (obfuscated name): runs work on the main thread.
package com.cgfay.camera.utils;

import android.os.Handler;
import android.os.Looper;

public final class ilL1lLlu4e28_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** runOnUiThreadDelayed */
    public static void LliL(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
