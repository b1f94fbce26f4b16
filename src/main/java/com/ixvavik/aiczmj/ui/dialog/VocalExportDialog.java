/*
 * Shows a full-width bottom sheet with close, export and copy views, all handled by one onClick.
 * Close dismisses the sheet. Export passes index 0 and copy passes index 2 to the
 * ItemClickListener, without dismissing. Every click is then reported to tracking.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.ItemClickListener;

public class VocalExportDialog extends Dialog implements View.OnClickListener {
    Context context;
    public VocalExportDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    TextView exportTv;
    TextView copyTv;
    ImageView closeIv;

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.m_close_iv) {
            dismiss();
        } else if (i == R.id.m_export_tv) {
            // The listener is used without a null check, so it must be set before export or copy
            // is tapped.
            listener.onItemsClick(0);
        } else if (i == R.id.m_copy_tv) {
            listener.onItemsClick(2);
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vocal_export);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        closeIv = findViewById(R.id.m_close_iv);
        exportTv = findViewById(R.id.m_export_tv);
        copyTv = findViewById(R.id.m_copy_tv);

        // Each view uses this dialog as its click handler, and onClick tells them apart by view
        // id.
        closeIv.setOnClickListener(this);
        exportTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);

    }
}
