/*
 * Reuses ConfirmDialog's layout and hides the cancel button and its divider, leaving confirm as
 * the only action.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A ConfirmDialog with the confirm button only.
 */
public class TipsDialog extends ConfirmDialog {

    public TipsDialog(@NonNull Context context) {
        super(context);
        cancelTv.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }
}
