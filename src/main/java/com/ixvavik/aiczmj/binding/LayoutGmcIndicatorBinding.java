/*
 * Wraps the layout_gmc_indicator layout, a LinearLayout root with a single required text view. The
 * inflate overloads inflate it and call bind, which throws if that text view is absent.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class LayoutGmcIndicatorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView indicatorText;

    private LayoutGmcIndicatorBinding(@NonNull LinearLayout root, @NonNull TextView indicatorText) {
        this.root = root;
        this.indicatorText = indicatorText;
    }

    @NonNull
    public static LayoutGmcIndicatorBinding bind(@NonNull View rootView) {
        // The view with ID indicator_text is exposed under the field name indicatorText.
        TextView indicator_text = (TextView) rootView.findViewById(R.id.indicator_text);
        if (indicator_text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.indicator_text)));
        }
        // The cast requires the root to be a LinearLayout; any other type throws
        // ClassCastException.
        return new LayoutGmcIndicatorBinding((LinearLayout) rootView, indicator_text);
    }

    @NonNull
    public static LayoutGmcIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static LayoutGmcIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; adds the view to parent afterwards only when
        // attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.layout_gmc_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
