/*
 * Holds typed references to the five named child views of the activity_ai_comic_video_preview
 * layout, rooted at a LinearLayout, including a StandardGSYVideoPlayer. The inflate overloads
 * inflate that layout and hand it to bind. bind checks each child in a fixed order and throws on
 * the first one it cannot find, so a returned instance never has a null field.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class ActivityAiComicVideoPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView btnSaveAlbum;

    @NonNull
    public final LinearLayout ivBackLayout;

    @NonNull
    public final FrameLayout rlTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final StandardGSYVideoPlayer videoPlayer;

    /**
     * Private; bind is the only path that creates an instance, after its null checks.
     */
    private ActivityAiComicVideoPreviewBinding(@NonNull LinearLayout root, @NonNull TextView btnSaveAlbum, @NonNull LinearLayout ivBackLayout, @NonNull FrameLayout rlTitle, @NonNull TextView tvTitle, @NonNull StandardGSYVideoPlayer videoPlayer) {
        this.root = root;
        this.btnSaveAlbum = btnSaveAlbum;
        this.ivBackLayout = ivBackLayout;
        this.rlTitle = rlTitle;
        this.tvTitle = tvTitle;
        this.videoPlayer = videoPlayer;
    }

    @NonNull
    public static ActivityAiComicVideoPreviewBinding bind(@NonNull View rootView) {
        // id tracks the ID being looked up, so the exception below names the first view that is
        // missing.
        int id = R.id.btn_save_album;
        TextView textView = (TextView) rootView.findViewById(id);
        if (textView != null) {
            id = R.id.iv_back;
            // The view with ID iv_back is cast to LinearLayout and exposed as ivBackLayout, so the
            // layout must declare that ID on a LinearLayout or the cast throws ClassCastException.
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
            if (linearLayout != null) {
                id = R.id.rl_title;
                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
                if (frameLayout != null) {
                    id = R.id.tv_title;
                    TextView textView2 = (TextView) rootView.findViewById(id);
                    if (textView2 != null) {
                        id = R.id.video_player;
                        // The video_player view must be a StandardGSYVideoPlayer or a subclass of
                        // it for this cast to succeed.
                        StandardGSYVideoPlayer standardGSYVideoPlayer = (StandardGSYVideoPlayer) rootView.findViewById(id);
                        if (standardGSYVideoPlayer != null) {
                            return new ActivityAiComicVideoPreviewBinding((LinearLayout) rootView, textView, linearLayout, frameLayout, textView2, standardGSYVideoPlayer);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the numeric ID is turned into a resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityAiComicVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ActivityAiComicVideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then attaches by hand when asked; parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.activity_ai_comic_video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
