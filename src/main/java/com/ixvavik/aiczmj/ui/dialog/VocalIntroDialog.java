/*
 * A full-width intro dialog that slides in at the bottom of the screen. Tapping its close image
 * dismisses it and reports the click to the analytics tracking helper.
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

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import androidx.annotation.NonNull;

import com.ixvavik.aiczmj.R;

public class VocalIntroDialog extends Dialog implements View.OnClickListener {
    Context context;
    ImageView closeView;

    public VocalIntroDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then passes the view to the tracking helper with an empty extra value.
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vocal_intro);

        Window window = getWindow();
        if (window != null) {
            // 宽度MATCH_PARENT，高度自适应
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full screen width and height from content, with the bottom animation style and
            // bottom gravity.
            window.setLayout(width, height);
            // 设置窗口动画
            window.setWindowAnimations(R.style.BottomAnimStyle);
            // 设置底部显示
            window.setGravity(Gravity.BOTTOM);

        }

        // The lookup must come after setContentView above, or closeView would be null and the next
        // line would throw.
        closeView = findViewById(R.id.m_close_iv);
        closeView.setOnClickListener(this);
    }


}
