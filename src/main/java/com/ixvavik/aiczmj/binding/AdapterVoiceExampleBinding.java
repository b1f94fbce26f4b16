/*
 * Wraps the adapter_voice_example layout, a LinearLayout root holding a text view and a play icon.
 * The inflate overloads inflate the layout and delegate to bind, which looks up the text view
 * first, then the icon, and builds the binding only if both exist.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class AdapterVoiceExampleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView contentTv;

    @NonNull
    public final ImageView playIv;

    private AdapterVoiceExampleBinding(@NonNull LinearLayout root, @NonNull TextView contentTv, @NonNull ImageView playIv) {
        this.root = root;
        this.contentTv = contentTv;
        this.playIv = playIv;
    }

    @NonNull
    public static AdapterVoiceExampleBinding bind(@NonNull View rootView) {
        // The local named m_content_tv holds the ID of whichever view is being looked up, not only
        // the text view's ID.
        int m_content_tv = R.id.m_content_tv;
        TextView textView = (TextView) rootView.findViewById(m_content_tv);
        if (textView != null) {
            // It is reused here for the play icon, so if this lookup fails the exception below
            // names m_play_iv rather than m_content_tv.
            m_content_tv = R.id.m_play_iv;
            ImageView imageView = (ImageView) rootView.findViewById(m_content_tv);
            if (imageView != null) {
                return new AdapterVoiceExampleBinding((LinearLayout) rootView, textView, imageView);
            }
        }
        // Reached when either lookup returned null; the resource name in the message comes from
        // the last ID stored.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(m_content_tv)));
    }

    @NonNull
    public static AdapterVoiceExampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static AdapterVoiceExampleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached; when attachToParent is true it is added to parent
        // afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.adapter_voice_example, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
