// Stand-in for an obfuscated logging library (not identifiable, not served): writes to android.util.Log.
package LliL.iiIlLlIIl.iiLlu4e2811LI;

import android.util.Log;

public final class iiLlu4e2811LI_2 {
    private static final String TAG = "ApiClient";

    /** Error. */
    public static void iiIlLlIIl(String msg) {
        Log.e(TAG, msg);
    }

    /** Error with its cause. */
    public static void I丨L1I(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /** Warning. */
    public static void 丨丨L1(String msg) {
        Log.w(TAG, msg);
    }

    /** Debug. */
    public static void Ll丨iiL(String msg) {
        Log.d(TAG, msg);
    }

    /** Debug under the given tag. */
    public static void ILiL(String tag, String msg) {
        Log.d(tag, msg);
    }
}
