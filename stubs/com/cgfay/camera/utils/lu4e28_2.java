// Stand-in for the camera library's general helper (obfuscated name): log lines, toasts, a coloured text part.
package com.cgfay.camera.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public final class lu4e28_2 {
    private static final String TAG = "APP";

    /** Log with a tag. */
    public static void ilL1lLl丨(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Log. */
    public static void l丨(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Short toast on the running application. */
    public static void ILiL(String msg) {
        if (APP.current() != null) {
            Toast.makeText(APP.current(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Sets text on the view with the first occurrence of part drawn in color. */
    public static void ILII丨1丨(TextView view, String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }

    /** filterEmoji: the text without emoji (characters outside the basic plane); null gives "". */
    public static String iiLl丨11LI(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        text.codePoints().filter(cp -> Character.isBmpCodePoint(cp) && cp != 0xFE0F).forEach(out::appendCodePoint);
        return out.toString();
    }
}
