// Stand-in for the Gravity Engine auto-track helper: analytics hooks that reach nothing outside.
package cn.gravity.android.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public class GravityEngineAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackViewOnClick(View view, String elementId) {
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }
}
