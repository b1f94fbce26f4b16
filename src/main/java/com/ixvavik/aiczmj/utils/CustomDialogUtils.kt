/*
 * Wraps DialogX CustomDialog creation. show inflates the given layout, passes the dialog and its
 * view to the onBind callback, and sets a translucent black mask and cancelability. showFullScreen
 * reuses show, then switches the dialog to full screen.
 */
package com.ixvavik.aiczmj.utils

import android.graphics.Color
import android.view.View

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

object CustomDialogUtils {
    fun show(
        layoutId: Int,
        cancelable: Boolean = true,
        align: CustomDialog.ALIGN = CustomDialog.ALIGN.BOTTOM,
        onBind: (CustomDialog, View) -> Unit = { _, _ -> }
    ): CustomDialog =
        CustomDialog.show(
            object : OnBindView<CustomDialog>(layoutId) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    onBind.invoke(dialog, v)
                }
            },
            align
        ).apply {
            // The 0x99 alpha out of 0xFF makes the black mask about 60% opaque.
            maskColor = Color.parseColor("#99000000")
            isCancelable = cancelable
        }

    fun showFullScreen(
        layoutId: Int,
        cancelable: Boolean = true,
        align: CustomDialog.ALIGN = CustomDialog.ALIGN.BOTTOM,
        onBind: (CustomDialog, View) -> Unit = { _, _ -> }
    ): CustomDialog =
        show(layoutId, cancelable, align, onBind).apply {
            setFullScreen(true)
        }
}
