package com.ixvavik.aiczmj.aiui.aicomic.helper

import android.app.Activity
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Confirm, input and list dialogs of the AI comic screens, shown with DialogX.
 */
object DialogHelper {

    /**
     * listener runs on confirm only; cancelable lets back and an outside tap close the dialog.
     */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        content: String,
        confirmText: String = "确定",
        cancelText: String = "取消",
        cancelable: Boolean = false,
        listener: () -> Unit = {}
    ) {
        if (activity.isFinishing) return
        MessageDialog.build()
            .setTitle(title)
            .setMessage(content)
            .setCancelButton(cancelText)
            .setOkButton(confirmText) { _, _ ->
                listener()
                false
            }
            .setCancelable(cancelable)
            .show(activity)
    }

    /**
     * onConfirm gets the trimmed text; returning false keeps the dialog open.
     */
    fun showInputDialog(
        activity: Activity,
        title: String,
        hint: String,
        text: String,
        onConfirm: (String) -> Boolean
    ) {
        if (activity.isFinishing) return
        InputDialog.build()
            .setTitle(title)
            .setInputHintText(hint)
            .setInputText(text)
            .setCancelButton("取消")
            .setOkButton("确定") { _, _, input -> !onConfirm(input.orEmpty().trim()) }
            .show(activity)
    }

    /**
     * selectedIndex below 0 marks no item; onSelect gets the tapped index.
     */
    fun showListDialog(
        activity: Activity,
        title: String,
        message: String,
        items: List<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit
    ) {
        if (activity.isFinishing) return
        val menu = BottomMenu.build()
            .setTitle(title)
            .setMessage(message)
            .setMenuList(items.toTypedArray())
            .setOnMenuItemClickListener { _, _, index ->
                onSelect(index)
                false
            }
        if (selectedIndex >= 0) menu.setSelection(selectedIndex)
        menu.show(activity)
    }
}
