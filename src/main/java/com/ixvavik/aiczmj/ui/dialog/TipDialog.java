/*
 * Turns the single button left by TipsDialog into a configurable action: label, background, text
 * colour and an optional click listener.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * A TipsDialog whose single button can be restyled; the button always dismisses the dialog.
 */
public class TipDialog extends TipsDialog {

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * A null listener only dismisses.
     */
    public TipDialog setButton(String text, @DrawableRes int backgroundRes, @ColorRes int textColorRes,
                               @Nullable View.OnClickListener listener) {
        // A null or empty text keeps the previous label, per setConfirmText.
        setConfirmText(text);
        confirmTv.setBackgroundResource(backgroundRes);
        confirmTv.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        // Replaces any callback set earlier; ConfirmDialog's click handler has already dismissed
        // the dialog before onConfirm runs.
        setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    // The listener receives the button view, not the dialog.
                    listener.onClick(confirmTv);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        return this;
    }
}
