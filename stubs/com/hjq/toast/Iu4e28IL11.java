// Stand-in for the Toaster library (com.hjq.toast.Toaster, under its obfuscated name): shows an android Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class Iu4e28IL11 {
    private static Application application;
    private static boolean debugMode;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** init(application) */
    public static void I丨L1I(Application app) {
        application = app;
    }

    /** setDebugMode(debug) */
    public static void 丨1(boolean debug) {
        debugMode = debug;
    }

    /** show(text): empty text shows nothing; a call off the main thread is posted to it. */
    public static void iiI1(CharSequence text) {
        if (application == null) {
            if (debugMode) throw new IllegalStateException("Toaster has not been initialized");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
        }
    }
}
