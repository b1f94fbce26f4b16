/*
 * Binds the layout aiczmj_com_ixvavik_aiczmj_axyeffb31_activity_wldyfc2 to a holder with one
 * required TextView under a LinearLayout root. inflate creates the tree, attaches it only on
 * request, then calls bind.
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

public final class SingleTextBinding implements ViewBinding {
    @NonNull
    public final TextView textView;
    @NonNull
    private final LinearLayout rootLayout;

    private SingleTextBinding(@NonNull LinearLayout rootView, @NonNull TextView textView) {
        this.rootLayout = rootView;
        this.textView = textView;
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        // A null lookup means the layout has no view with ID tv_text_htwvaf, and bind throws,
        // naming that ID, instead of returning.
        TextView textView = rootView.findViewById(R.id.tv_text_htwvaf);
        if (textView == null) {
            int id = R.id.tv_text_htwvaf;
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout root to be a LinearLayout; any other root throws
        // ClassCastException here.
        return new SingleTextBinding((LinearLayout)rootView, textView);
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return SingleTextBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false applies its layout params without adding the
        // view; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.aiczmj_com_ixvavik_aiczmj_axyeffb31_activity_wldyfc2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return SingleTextBinding.bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
