/*
 * Binds layout_web_title_bar by finding one TextView, iv_back, under a FrameLayout root and
 * keeping both. There is only bind and no inflate, so the bar is bound from a view already placed
 * in another layout, as ActivityWebViewBinding does.
 */
package com.ixvavik.aiczmj.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

/**
 * Holds the views of layout_web_title_bar: the back button; the title is m_title_tv, which the
 * base activity writes.
 */
public final class LayoutWebTitleBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView ivBack;

    private LayoutWebTitleBarBinding(@NonNull FrameLayout root, @NonNull TextView ivBack) {
        this.root = root;
        this.ivBack = ivBack;
    }

    @NonNull
    public static LayoutWebTitleBarBinding bind(@NonNull View rootView) {
        int id = R.id.iv_back;
        TextView ivBack = rootView.findViewById(id);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The cast means the included title bar's top element must be a FrameLayout; otherwise
        // ClassCastException is thrown here.
        return new LayoutWebTitleBarBinding((FrameLayout) rootView, ivBack);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return this.root;
    }
}
