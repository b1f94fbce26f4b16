/*
 * Wraps the item_ai_comic_style_grid layout, a CardView root holding an image, a name label and a
 * border view. The inflate overloads inflate that layout and call bind, which checks the three
 * children in order and throws if any is absent.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class ItemAiComicStyleGridBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final ImageView ivStyle;

    @NonNull
    public final TextView tvStyleName;

    @NonNull
    public final View vSelectedBorder;

    private ItemAiComicStyleGridBinding(@NonNull CardView root, @NonNull ImageView ivStyle, @NonNull TextView tvStyleName, @NonNull View vSelectedBorder) {
        this.root = root;
        this.ivStyle = ivStyle;
        this.tvStyleName = tvStyleName;
        this.vSelectedBorder = vSelectedBorder;
    }

    @NonNull
    public static ItemAiComicStyleGridBinding bind(@NonNull View rootView) {
        int id = R.id.iv_style;
        ImageView imageView = (ImageView) rootView.findViewById(id);
        if (imageView != null) {
            id = R.id.tv_style_name;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView != null) {
                id = R.id.v_selected_border;
                // No cast is applied here, so v_selected_border may be any kind of View in the
                // layout.
                View v_selected_border = rootView.findViewById(id);
                if (v_selected_border != null) {
                    // The root must be a CardView for this cast; otherwise ClassCastException is
                    // thrown instead of the missing-view error.
                    return new ItemAiComicStyleGridBinding((CardView) rootView, imageView, textView, v_selected_border);
                }
            }
        }
        // id holds the ID of the first missing child, and getResourceName turns it into a readable
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemAiComicStyleGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return this.root;
    }

    @NonNull
    public static ItemAiComicStyleGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation does not attach; the view is added to parent afterwards when requested, so
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.item_ai_comic_style_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
