/*
 * Shows short toasts through the application context, so the toast holds no activity; showToast is
 * the same call under another name.
 */
package com.ixvavik.baseutils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
