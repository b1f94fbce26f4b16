/*
 * Wraps the adapter_table layout, a LinearLayout root with one required TextView. The inflate
 * overloads inflate that layout and pass it to bind, which fails fast if the text view is absent.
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

public final class AdapterTableBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView nameTv;

    private AdapterTableBinding(@NonNull LinearLayout root, @NonNull TextView nameTv) {
        this.root = root;
        this.nameTv = nameTv;
    }

    @NonNull
    public static AdapterTableBinding bind(@NonNull View rootView) {
        // The view with ID m_name_tv is exposed under the field name nameTv.
        TextView m_name_tv = (TextView) rootView.findViewById(R.id.m_name_tv);
        if (m_name_tv == null) {
            // Thrown when the ID is not found under rootView; the message carries the resource
            // name, not the raw integer.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.m_name_tv)));
        }
        // The cast requires the root itself to be a LinearLayout.
        return new AdapterTableBinding((LinearLayout) rootView, m_name_tv);
    }

    @NonNull
    public static AdapterTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static AdapterTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; adds the view to parent afterwards when attachToParent
        // is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
