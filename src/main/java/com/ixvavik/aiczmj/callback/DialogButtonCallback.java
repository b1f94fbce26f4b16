/*
 * Click callback that passes the Android Dialog and an int identifying the pressed button.
 */
package com.ixvavik.aiczmj.callback;

import android.app.Dialog;

public interface DialogButtonCallback {
    void onButtonClick(Dialog dialog, int which);
}
