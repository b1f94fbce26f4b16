/*
 * Static entry points that build, fill and show the confirm, tips and agreement dialogs. Each one
 * first checks canShow and returns silently when it fails. The ItemClickListener overload adapts
 * the confirm dialog's two callbacks into index clicks.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixvavik.aiczmj.callback.ItemClickListener;

/**
 * Shows the shared confirm, tips and agreement dialogs. Nothing is shown for an activity that is
 * finishing.
 */
public class AgreementHelper {
    private static boolean canShow(Context context) {
        // Non-Activity contexts always pass; an Activity passes only while it is not finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static void showConfirmDialog(Context context, String title, String msg, String confirmText,
                                         String cancelText, ConfirmDialog.ConfirmCallback callback) {
        if (!canShow(context)) {
            return;
        }
        new ConfirmDialog(context)
            .setTitleText(title)
            .setContentText(msg)
            .setConfirmText(confirmText)
            .setCancelText(cancelText)
            .setCallback(callback)
            .show();
    }

    /**
     * The left (cancel) button reports 0 and the right (confirm) button reports 1.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String leftText,
                                         String rightText, ItemClickListener listener) {
        // rightText becomes the confirm text and leftText the cancel text, matching the 1 and 0
        // indices below.
        showConfirmDialog(context, title, msg, rightText, leftText, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                listener.onItemsClick(1);
            }

            @Override
            public void onCancel() {
                listener.onItemsClick(0);
            }
        });
    }

    public static void showTipsDialog(Context context, String title, String msg, String confirmText,
                                      ConfirmDialog.ConfirmCallback callback) {
        if (!canShow(context)) {
            return;
        }
        new TipsDialog(context)
            .setTitleText(title)
            .setContentText(msg)
            .setConfirmText(confirmText)
            .setCallback(callback)
            .show();
    }

    /**
     * A notice that must be confirmed: back and outside taps do not close it.
     */
    public static void show(Activity activity, ConfirmDialog.ConfirmCallback callback, String msg) {
        if (!canShow(activity)) {
            return;
        }
        // The title is fixed to "提示" and no confirm text is set here.
        ConfirmDialog dialog = new TipsDialog(activity)
            .setTitleText("提示")
            .setContentText(msg)
            .setCallback(callback);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showAgreement(Activity activity, AgreementDialog.AgreementListener listener) {
        if (!canShow(activity)) {
            return;
        }
        // Built on the activity itself, so AgreementDialog's findActivity returns it without
        // unwrapping.
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.setListener(listener);
        dialog.show();
    }
}
