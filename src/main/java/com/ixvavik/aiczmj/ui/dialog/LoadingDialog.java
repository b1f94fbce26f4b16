/*
 * A cancelable loading dialog that shows a looping animated image and an optional caption.
 * onCreate builds the views from the loading layout. onStart starts the animation each time the
 * dialog starts. showDialog and hideDialog only act when the showing state needs to change.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavik.aiczmj.R;

public class LoadingDialog extends AlertDialog {

    private ProgressBar mProgressView;
    private ImageView mImageView;
    private TextView mTextView;
    private boolean isShowText = true;

    /**
     * Caption applied in onCreate; the second constructor replaces it.
     */
    private String mText = "合成中...";

    Context context;

    /**
     * mTextView exists only after onCreate, so before the first show this call does nothing.
     */
    public void emsWithText(int ems) {
        if (mTextView != null) {
            mTextView.setEms(ems);
        }
    }

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    public LoadingDialog(@NonNull Context context, String text) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.mText = text;
    }


    public void showDialog() {
        if (!isShowing()) {
            show();
        }

    }

    /**
     * Before the first show, mTextView is null, so the text is dropped and onCreate shows mText
     * instead.
     */
    public void showDialogWithText(String text) {

        if (mTextView != null) {
            mTextView.setText(text);
        }
        if (!isShowing()) {
            show();
        }
    }

    private void hideDialogDelay() {
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Read only in onCreate, so it must be called before the first show to hide the caption.
     */
    public void setTextGone() {
        this.isShowText = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again at the end; back press dismisses, but touches outside do not.
        setCancelable(true);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_loading);
            mTextView = dialogWindow.findViewById(R.id.txt_info);
            mImageView = dialogWindow.findViewById(R.id.imageView);
            if (!isShowText)
                mTextView.setVisibility(View.GONE);
            mTextView.setText(mText);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation is loaded again on every start and attached to the image found in
        // onCreate.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        animation.start();
        mImageView.startAnimation(animation);
    }
}
