/*
 * Binds the item_chat_exp layout to typed references. inflate builds the view tree and passes its
 * root to bind, which looks up the one required text view and wraps it with the root in an
 * immutable holder.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class ChatExpItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootLayout;
    @NonNull
    public final TextView textView;

    private ChatExpItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView textView) {
        this.rootLayout = rootView;
        this.textView = textView;
    }

    @NonNull
    public static ChatExpItemBinding bind(@NonNull View rootView) {
        // The lookup searches rootView and all its descendants for R.id.tv; a null result means
        // the layout lacks that view, so it is reported by resource name instead of returning a
        // half-filled binding.
        TextView textView = rootView.findViewById(R.id.tv);
        if (textView == null) {
            int id = R.id.tv;
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast assumes the layout root is a LinearLayoutCompat; any other root type throws
        // ClassCastException here.
        return new ChatExpItemBinding((LinearLayoutCompat)rootView, textView);
    }

    @NonNull
    public static ChatExpItemBinding inflate(@NonNull LayoutInflater inflater) {
        return ChatExpItemBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ChatExpItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_chat_exp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ChatExpItemBinding.bind(root);
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootLayout;
    }
}
