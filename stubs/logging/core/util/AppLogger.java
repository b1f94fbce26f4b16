// Stand-in for the app's logging library (AppLogger): static calls written to android.util.Log.
package logging.core.util;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag; init can silence the debug, info and warning calls but
 * not the error ones.
 */
public class AppLogger {
    private static boolean enabled = true;
    private static String tag = "AppLogger";

    public static void init(boolean showLog, String globalTag) {
        enabled = showLog;
        if (globalTag != null) {
            tag = globalTag;
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void logResponse(String body) {
        debug(body);
    }

    // Errors are always written, whatever init set.
    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void e(String msgTag, String msg) {
        Log.e(msgTag, String.valueOf(msg));
    }
}
