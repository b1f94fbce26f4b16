/*
 * A loading dialog that plays a GIF through Glide above an optional caption. The views are built
 * and the GIF is loaded in onCreate. The dialog is finally left non-cancelable, both for back
 * press and for outside touches. showDialog and hideDialog act only when the showing state needs
 * to change.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ixvavik.aiczmj.R;

public class LoadingDialog3 extends AlertDialog {

    private ProgressBar mProgressView;
    private ImageView mImageView;
    private TextView mTextView;
    private boolean isShowText = true;

    /**
     * Caption applied in onCreate; the second constructor replaces it.
     */
    private String mText = "处理中...";

    Context context;

    public LoadingDialog3(@NonNull Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    public LoadingDialog3(@NonNull Context context, String text) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.mText = text;
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void showDialogWithText(String text) {
        // Before the first show, mTextView is null, so the text is dropped and mText is shown
        // instead.
        if (mTextView != null) {
            mTextView.setText(text);
        }
        if (!isShowing()) {
            show();
        }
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
     * Read only in onCreate, so it only hides the caption if called before the first show.
     */
    public void setTextGone() {
        this.isShowText = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) at the end of onCreate replaces this, so back press does not
        // dismiss the dialog.
        setCancelable(true);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_loading3);
            mTextView = dialogWindow.findViewById(R.id.txt_info);
            mImageView = dialogWindow.findViewById(R.id.imageView);
            if (!isShowText)
                mTextView.setVisibility(View.GONE);
            mTextView.setText(mText);

            // asGif makes Glide decode the resource as an animated GIF. It is tied to the context
            // given to the constructor.
            Glide.with(context)
                    .asGif() // 强调是GIF图片
                    .load(R.mipmap.load_blue)
                    .into(mImageView);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
