/*
 * Shows a fixed confirm layout with a title, message and two buttons, configured through chained
 * setters. The views are bound once in the constructor and kept in protected fields so subclasses
 * can hide or restyle them. Each button handler ends by passing the clicked view to
 * GravityEngineAutoTrackHelper.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

/**
 * Centered title, message and a cancel/confirm pair. Either button dismisses the dialog first and
 * then tells the callback. An empty title hides the title row.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Protected so subclasses such as TipsDialog can hide or restyle the views.
     */
    protected final TextView titleTv;
    protected final TextView contentTv;
    protected final TextView confirmTv;
    protected final TextView cancelTv;
    protected final View buttonDivider;
    private ConfirmCallback callback;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // Must run before the lookups below, which would find nothing without the layout.
        setContentView(R.layout.dialog_confirm);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.content_tv);
        confirmTv = findViewById(R.id.confirm_tv);
        cancelTv = findViewById(R.id.cancel_tv);
        buttonDivider = findViewById(R.id.button_divider);
        confirmTv.setOnClickListener(this::onConfirmClick);
        cancelTv.setOnClickListener(this::onCancelClick);
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        titleTv.setText(title);
        // Null counts as empty too, so setTitleText(null) hides the row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContentText(CharSequence content) {
        contentTv.setText(content);
        return this;
    }

    /**
     * An empty label keeps the layout's default.
     */
    public ConfirmDialog setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmTv.setText(text);
        }
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        // Same rule as setConfirmText: null or empty keeps the current label.
        if (!TextUtils.isEmpty(text)) {
            cancelTv.setText(text);
        }
        return this;
    }

    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    private void onConfirmClick(View view) {
        dismiss();
        // Without a callback the button only dismisses.
        if (callback != null) {
            callback.onConfirm();
        }
        // Tracking runs after the callback returns, so a callback that throws skips it.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
