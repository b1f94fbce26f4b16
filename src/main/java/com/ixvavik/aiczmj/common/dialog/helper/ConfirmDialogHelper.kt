package com.ixvavik.aiczmj.common.dialog.helper

import android.app.Activity
import com.ixvavik.aiczmj.LiliIlll.iiLlu4e2811LI.LiliIlll.DialogHelper

/**
 * The confirm dialog of the storyboard screens; the same dialog as DialogHelper's.
 */
object ConfirmDialogHelper {

    fun showConfirmDialog(
        activity: Activity,
        title: String,
        content: String,
        confirmText: String,
        cancelText: String,
        cancelable: Boolean = false,
        listener: () -> Unit
    ) = DialogHelper.showConfirmDialog(activity, title, content, confirmText, cancelText, cancelable, listener)
}
