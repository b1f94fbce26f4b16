/*
 * Wires a LogActivity to its layout: the constructor looks up the root layout and title views into
 * the activity's fields and attaches click handlers to four views, each forwarding to the
 * activity's single onClick. The views holding listeners are kept in fields so unbind can detach
 * them and drop every reference. After unbind the activity field is null, so a second unbind
 * throws instead of silently doing nothing.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvavik.aiczmj.R;

public class LogActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, which makes it the marker for whether
     * bindings are still live.
     */
    private LogActivity activity;
    private View backView;
    private View alLogView;
    private View logView;
    private View clearView;

    @UiThread

    public LogActivity_ViewBinding(LogActivity activity) {
        // The decor view is the window's top-level view, so the lookups search the whole activity
        // layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper

    public void unbind() {
        LogActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mRootLl = null;
            target.mTitleTv = null;
            // Listeners are removed before the view references are nulled because each anonymous
            // listener captures the activity and would otherwise keep it reachable from the views.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.alLogView.setOnClickListener(null);
            this.alLogView = null;
            this.logView.setOnClickListener(null);
            this.logView = null;
            this.clearView.setOnClickListener(null);
            this.clearView = null;
        }
    }

    @UiThread
    public LogActivity_ViewBinding(final LogActivity target, View source) {
        this.activity = target;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        // findRequiredView throws when the id is absent and uses the description string in its
        // message, so a layout missing any of these views fails at bind time rather than on the
        // first click.
        View view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        this.backView = view;
        // The debouncing listener ignores a click that arrives right after another, so a double
        // tap reaches onClick once; all four views share that one handler, which tells them apart
        // by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_al_log_ll, "method 'onClick'");
        this.alLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_log_ll, "method 'onClick'");
        this.logView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_clear_ll, "method 'onClick'");
        this.clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
