/*
 * Wraps the item_video_create_set_list layout, a ConstraintLayout root with two text views. The
 * inflate overloads inflate it and call bind, which looks up the description view first, then the
 * name view. bind builds the binding only if both are found.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class ItemVideoCreateSetListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView tvVideoSetDes;

    @NonNull
    public final TextView tvVideoSetName;

    private ItemVideoCreateSetListBinding(@NonNull ConstraintLayout root, @NonNull TextView tvVideoSetDes, @NonNull TextView tvVideoSetName) {
        this.root = root;
        this.tvVideoSetDes = tvVideoSetDes;
        this.tvVideoSetName = tvVideoSetName;
    }

    @NonNull
    public static ItemVideoCreateSetListBinding bind(@NonNull View rootView) {
        // Because the description is looked up first, a layout missing both views reports
        // tvVideoSetDes in the exception.
        int id = R.id.tvVideoSetDes;
        TextView textView = (TextView) rootView.findViewById(id);
        if (textView != null) {
            id = R.id.tvVideoSetName;
            TextView textView2 = (TextView) rootView.findViewById(id);
            if (textView2 != null) {
                // The argument order matches the constructor's parameter order, description before
                // name, so swapping them would silently swap the two fields.
                return new ItemVideoCreateSetListBinding((ConstraintLayout) rootView, textView, textView2);
            }
        }
        // Reached when either lookup returned null; the message carries the resource name of the
        // ID stored last.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemVideoCreateSetListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ItemVideoCreateSetListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; when attachToParent is true the root is added to parent
        // afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_video_create_set_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
