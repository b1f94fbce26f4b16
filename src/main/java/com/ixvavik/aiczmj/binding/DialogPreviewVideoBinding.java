/*
 * Wraps the dialog_preview_video layout, whose root is a ConstraintLayout. The children are a
 * GradientView, a SampleCoverVideo player and two text views. The inflate overloads inflate the
 * layout and call bind, which looks up the four children in order and throws on the first that is
 * missing. Every public field of a returned instance is therefore non-null.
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
import com.ixvavik.aiczmj.video.SampleCoverVideo;
import com.ixvavik.baseutils.widget.GradientView;

public final class DialogPreviewVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final GradientView downloadPreviewVideoBtn;

    @NonNull
    public final SampleCoverVideo previewVideoPlayer;

    @NonNull
    public final TextView previewVideoTips;

    @NonNull
    public final TextView previewVideoTitle;

    /**
     * Private so that instances only come out of bind's checked path.
     */
    private DialogPreviewVideoBinding(@NonNull ConstraintLayout root, @NonNull GradientView downloadPreviewVideoBtn, @NonNull SampleCoverVideo previewVideoPlayer, @NonNull TextView previewVideoTips, @NonNull TextView previewVideoTitle) {
        this.root = root;
        this.downloadPreviewVideoBtn = downloadPreviewVideoBtn;
        this.previewVideoPlayer = previewVideoPlayer;
        this.previewVideoTips = previewVideoTips;
        this.previewVideoTitle = previewVideoTitle;
    }

    @NonNull
    public static DialogPreviewVideoBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so it names the failing view if control reaches the
        // throw.
        int id = R.id.download_preview_video_btn;
        GradientView gradientView = (GradientView) rootView.findViewById(id);
        if (gradientView != null) {
            id = R.id.preview_video_player;
            // The preview_video_player view must be a SampleCoverVideo or subclass for this cast
            // to succeed.
            SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) rootView.findViewById(id);
            if (sampleCoverVideo != null) {
                id = R.id.preview_video_tips;
                TextView textView = (TextView) rootView.findViewById(id);
                if (textView != null) {
                    id = R.id.preview_video_title;
                    TextView textView2 = (TextView) rootView.findViewById(id);
                    if (textView2 != null) {
                        // The root view is cast to ConstraintLayout; a root of another type throws
                        // ClassCastException here.
                        return new DialogPreviewVideoBinding((ConstraintLayout) rootView, gradientView, sampleCoverVideo, textView, textView2);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; the numeric ID is turned into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DialogPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogPreviewVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; if attachToParent is true the view is added to parent by hand,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_preview_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
