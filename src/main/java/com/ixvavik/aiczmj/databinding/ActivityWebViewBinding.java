/*
 * Builds a binding for activity_web_view in one of two ways: by inflating the layout, or by
 * wrapping a view that was already inflated. It then finds the title bar and the web container
 * under the root. The title bar goes on to LayoutWebTitleBarBinding.bind, so the result holds that
 * nested binding rather than a plain view. Any missing view stops binding with a
 * NullPointerException that names it.
 */
package com.ixvavik.aiczmj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

/**
 * Holds the views of activity_web_view: the title bar and the container the page is put in.
 */
public final class ActivityWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LayoutWebTitleBarBinding titleBar;

    @NonNull
    public final LinearLayout webContainer;

    /**
     * Private, so every instance comes from bind after all three references were checked.
     */
    private ActivityWebViewBinding(@NonNull LinearLayout root, @NonNull LayoutWebTitleBarBinding titleBar, @NonNull LinearLayout webContainer) {
        this.root = root;
        this.titleBar = titleBar;
        this.webContainer = webContainer;
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the final throw names the one that failed: a
        // missing web_container is reported as web_container, not title_bar.
        int id = R.id.title_bar;
        View titleBar = rootView.findViewById(id);
        if (titleBar != null) {
            // The nested bind throws by itself if iv_back is absent, before web_container is ever
            // looked up.
            LayoutWebTitleBarBinding titleBarBinding = LayoutWebTitleBarBinding.bind(titleBar);
            id = R.id.web_container;
            LinearLayout webContainer = rootView.findViewById(id);
            if (webContainer != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root class
                // fails here with ClassCastException.
                return new ActivityWebViewBinding((LinearLayout) rootView, titleBarBinding, webContainer);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
