/*
 * Shows a fixed layout whose close icon dismisses the dialog and then reports the click to
 * GravityEngineAutoTrackHelper.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

/**
 * Explains the member rights; the close button dismisses it.
 */
public class EquityDialog extends Dialog {

    public EquityDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_equity);
        // The lookup result is used directly, so the layout must contain m_close_iv.
        findViewById(R.id.m_close_iv).setOnClickListener(v -> {
            dismiss();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
