/*
 * Bottom sheet that lets the user choose between taking a photo and picking from the album.
 * onCreate stretches the window to full width at the bottom with a slide-in animation and sends
 * all three views to onClick. onClick reports 0 for take-photo or 1 for album through the
 * ItemClickListener and then dismisses, while the cancel icon only dismisses. setListener has to
 * be called before the user taps an option, because onClick calls the listener without a null
 * check.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.ItemClickListener;

public class ChoiceUploadDialog extends Dialog implements View.OnClickListener {
    Context context;
    ItemClickListener listener;
    LinearLayout takePhotoLayout;
    LinearLayout albumLayout;
    ImageView cancelView;

    public ChoiceUploadDialog(@NonNull Context context) {
        // The DialogStyle theme is applied through the Dialog constructor rather than in onCreate.
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_take_photo_ll: {
                // The listener is called before dismiss(), while the dialog is still showing.
                listener.onItemsClick(0);
                dismiss();
            }
            break;
            case R.id.m_album_ll: {
                listener.onItemsClick(1);
                dismiss();
            }
            break;
            case R.id.m_cancel_iv: {
                dismiss();
            }
            break;
        }
        // Every click is tracked, including cancel.
        GravityEngineAutoTrackHelper.trackViewOnClick(view,"");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_upload);
        Window window = getWindow();
        if (window != null) {
            // Full screen width and only as tall as the content; together with BOTTOM gravity this
            // makes the dialog a bottom sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        takePhotoLayout = findViewById(R.id.m_take_photo_ll);
        albumLayout = findViewById(R.id.m_album_ll);
        cancelView = findViewById(R.id.m_cancel_iv);
        takePhotoLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
