/*
 * Bottom sheet with three option views that report index 0, 1 or 2 to the listener in layout
 * order, plus a cancel view. Option taps do not dismiss the dialog; only cancel does, so the
 * dialog stays open after a choice unless the listener closes it. The listener must be set before
 * any option is tapped.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.ItemClickListener;

public class ThirdFaceDialog extends Dialog implements View.OnClickListener {

    ItemClickListener listener;
    Context context;
    TextView thirdView;
    TextView sixView;
    TextView nineView;
    TextView cancelView;

    public ThirdFaceDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each click is reported to GravityEngineAutoTrackHelper after the branch, whichever view was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_third_tv) {
            listener.onItemsClick(0);
        } else if (id == R.id.m_six_tv) {
            listener.onItemsClick(1);
        } else if (id == R.id.m_nine_tv) {
            listener.onItemsClick(2);
        } else if (id == R.id.m_cancle_tv) {
            dismiss();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_third_face);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        thirdView = findViewById(R.id.m_third_tv);
        sixView = findViewById(R.id.m_six_tv);
        nineView = findViewById(R.id.m_nine_tv);
        cancelView = findViewById(R.id.m_cancle_tv);

        thirdView.setOnClickListener(this);
        sixView.setOnClickListener(this);
        nineView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
