/*
 * View binding for the expense record screen: bind looks up the required child views and wraps
 * them, and the inflate overloads create the layout and then bind it. The title bar is an included
 * layout with its own nested binding, whose bind runs on the found include root. A missing
 * required view makes bind throw a NullPointerException naming that view's resource instead of
 * returning a partial binding.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

/**
 * Holds the views of activity_expend_record: the title bar above the records container content_fl.
 */
public final class ActivityExpendRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final IncludeTitle includeTitle;

    /**
     * Private so instances come only from bind, after every required view has been found.
     */
    private ActivityExpendRecordBinding(@NonNull LinearLayout rootView, @NonNull IncludeTitle includeTitle) {
        this.rootLayout = rootView;
        this.includeTitle = includeTitle;
    }

    @NonNull
    public static ActivityExpendRecordBinding bind(@NonNull View rootView) {
        // id holds the lookup just attempted, so after a break it names the missing view.
        int id = R.id.include_title;
        // The labelled block lets each failed lookup jump straight to the shared error code below,
        // while the success path returns from inside it.
        missingView: {
            View includeTitleView = rootView.findViewById(id);
            if (includeTitleView == null) {
                break missingView;
            }
            // The nested bind searches only inside the include root and throws its own error if
            // content_layout is missing there.
            IncludeTitle includeTitle = IncludeTitle.bind(includeTitleView);
            // The root is cast to LinearLayout, so a layout whose top view is another type fails
            // here with a ClassCastException.
            return new ActivityExpendRecordBinding((LinearLayout) rootView, includeTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityExpendRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExpendRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToParent false lets the inflater build layout params from
        // it without adding the view; the add happens below only when asked.
        View root = inflater.inflate(R.layout.activity_expend_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * The included layout_vip_title_bar; back button and title are handled by the base activity.
     */
    public static final class IncludeTitle implements ViewBinding {
        @NonNull
        private final FrameLayout rootLayout;
        @NonNull
        public final LinearLayout contentLl;

        private IncludeTitle(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLl) {
            this.rootLayout = rootView;
            this.contentLl = contentLl;
        }

        @NonNull
        public static IncludeTitle bind(@NonNull View rootView) {
            int id = R.id.content_layout;
            missingView: {
                LinearLayout contentLl = rootView.findViewById(id);
                if (contentLl == null) {
                    break missingView;
                }
                return new IncludeTitle((FrameLayout) rootView, contentLl);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        @Override
        @NonNull
        public FrameLayout getRoot() {
            return this.rootLayout;
        }
    }
}
