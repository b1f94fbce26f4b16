// Stand-in for the camera library's dialog helper (obfuscated name): shows a DialogX message dialog.
package com.cgfay.camera.utils;

import com.kongzue.dialogx.dialogs.MessageDialog;

public final class LliL_2 {
    /** Shows title, message, OK and cancel buttons; the caller sets what OK does. */
    public static MessageDialog ILII丨1丨(CharSequence title, CharSequence message, CharSequence okText,
                                      CharSequence cancelText) {
        return MessageDialog.show(title, message, okText, cancelText);
    }
}
