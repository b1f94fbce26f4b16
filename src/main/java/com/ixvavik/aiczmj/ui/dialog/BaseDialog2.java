/*
 * Provides a Dialog with a fixed default theme and a fluent Builder that keeps settings and the
 * inflated content view until the dialog exists. Each setter stores its value and, once create has
 * built the dialog, also applies it at once, so settings given before or after the first show both
 * take effect. create builds the dialog a single time and copies the stored view, cancel flags and
 * window settings onto it; show and dismiss act on that same instance. setContentView has to come
 * before findViewById or setOnClickListener, which throw otherwise.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.ixvavik.aiczmj.R;

/**
 * Base dialog, built through its Builder: the layout is inflated when set, so views can be looked up
 * and filled before the dialog is first shown.
 */
public class BaseDialog2 extends Dialog {

    /**
     * Receives the builder's dialog together with the clicked view.
     */
    public interface OnClickListener {
        void onClick(BaseDialog2 dialog, View view);
    }

    public BaseDialog2(@NonNull Context context) {
        // Builder-made dialogs use this theme; the two-argument constructor lets a subclass pick
        // another.
        this(context, R.style.DialogStyle);
    }

    public BaseDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters return the concrete builder type, so calls chain in subclasses too. The dialog is
     * created on the first show and reused by later shows.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context context;
        /**
         * Null until create runs; the setters test it to decide whether to apply a change straight
         * away.
         */
        private BaseDialog2 dialog;
        /**
         * Null until setContentView; inflated without a parent, so it stays detached until handed
         * to the dialog.
         */
        private View contentView;

        /**
         * Defaults applied by create: centered, wrap-content width, no animation, closable both by
         * back and by touching outside.
         */
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * 0 means keep the theme's window animation; applyWindow skips the call then.
         */
        private int animStyle = 0;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int layoutId) {
            // A second call inflates a fresh view, so lookups and listeners made on the earlier
            // view do not carry over.
            this.contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
            if (dialog != null) {
                // After create the dialog is updated here; before it, create picks contentView up.
                dialog.setContentView(contentView);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            // Does nothing while the dialog is null; create calls applyWindow again to catch up.
            applyWindow();
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            applyWindow();
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            this.animStyle = animStyle;
            applyWindow();
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(canceled);
            }
            return (B) this;
        }

        /**
         * The listener gets the dialog, which is created on the first show; a click can only
         * happen after that.
         */
        public B setOnClickListener(@IdRes int id, OnClickListener listener) {
            View view = findViewById(id);
            if (view != null) {
                // The lambda reads the dialog field at click time, so listeners set before create
                // still get the created instance; an id missing from the layout leaves nothing
                // bound.
                view.setOnClickListener(v -> listener.onClick(dialog, v));
            }
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                // Stops view lookups before any layout has been inflated.
                throw new IllegalStateException("setContentView must be called first");
            }
            return contentView.findViewById(id);
        }

        public Context getContext() {
            return context;
        }

        public BaseDialog2 create() {
            // Only the first call builds; later calls return the same dialog, so later builder
            // changes reach it through the setters' direct paths.
            if (dialog == null) {
                // Always a plain BaseDialog2 with the default theme, even when called through a
                // subclass builder.
                dialog = new BaseDialog2(context);
                if (contentView != null) {
                    dialog.setContentView(contentView);
                }
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                // Must follow the assignment above, because applyWindow reads the field and
                // returns early while it is null.
                applyWindow();
            }
            return dialog;
        }

        public BaseDialog2 show() {
            BaseDialog2 created = create();
            // An already visible dialog is not shown again, so repeated show calls do nothing
            // extra.
            if (!created.isShowing()) {
                created.show();
            }
            return created;
        }

        public void dismiss() {
            // Before create or while hidden this does nothing; the dialog is kept for a later
            // show.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void applyWindow() {
            // With no dialog or no window the stored values wait for create or the next setter.
            Window window = dialog != null ? dialog.getWindow() : null;
            if (window == null) {
                return;
            }
            window.setGravity(gravity);
            // Height always wraps content; only width is set, e.g. MATCH_PARENT with gravity
            // BOTTOM gives a full-width bottom panel.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
    }
}
