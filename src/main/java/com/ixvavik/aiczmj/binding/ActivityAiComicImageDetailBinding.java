/*
 * Holds typed references to the six named child views of the activity_ai_comic_image_detail
 * layout, whose root is a LinearLayout. Both inflate overloads end in bind, and bind can also be
 * called on a view tree that already exists. bind finds the children by ID in a fixed order and
 * builds the object only when every lookup succeeds, so each public field is non-null once an
 * instance exists.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;

public final class ActivityAiComicImageDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView btnApply;

    @NonNull
    public final TextView btnReplace;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivDetailImage;

    @NonNull
    public final FrameLayout rlTitleBar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that instances come only from bind, after every view has been checked for null.
     */
    private ActivityAiComicImageDetailBinding(@NonNull LinearLayout root, @NonNull TextView btnApply, @NonNull TextView btnReplace, @NonNull ImageView ivBack, @NonNull ImageView ivDetailImage, @NonNull FrameLayout rlTitleBar, @NonNull TextView tvTitle) {
        this.root = root;
        this.btnApply = btnApply;
        this.btnReplace = btnReplace;
        this.ivBack = ivBack;
        this.ivDetailImage = ivDetailImage;
        this.rlTitleBar = rlTitleBar;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ActivityAiComicImageDetailBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when one returns null and control drops out
        // of the nested ifs, it still holds the ID of the first missing view.
        int id = R.id.btn_apply;
        TextView textView = (TextView) rootView.findViewById(id);
        if (textView != null) {
            id = R.id.btn_replace;
            TextView textView2 = (TextView) rootView.findViewById(id);
            if (textView2 != null) {
                id = R.id.iv_back;
                ImageView imageView = (ImageView) rootView.findViewById(id);
                if (imageView != null) {
                    id = R.id.iv_detail_image;
                    ImageView imageView2 = (ImageView) rootView.findViewById(id);
                    if (imageView2 != null) {
                        id = R.id.rlTitleBar;
                        FrameLayout rlTitleBar = (FrameLayout) rootView.findViewById(id);
                        if (rlTitleBar != null) {
                            id = R.id.tv_title;
                            TextView textView3 = (TextView) rootView.findViewById(id);
                            if (textView3 != null) {
                                // The root is cast to LinearLayout, so a root of any other type
                                // throws ClassCastException instead of the missing-view error.
                                return new ActivityAiComicImageDetailBinding((LinearLayout) rootView, textView, textView2, imageView, imageView2, rlTitleBar, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. If btn_apply was found but btn_replace was
        // not, id holds R.id.btn_replace and getResourceName turns it into a readable name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityAiComicImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ActivityAiComicImageDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout params. The
        // view is then added by hand, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_ai_comic_image_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
