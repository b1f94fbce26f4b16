/*
 * Bottom sheet with two payment rows; tapping one reports 1 (the wechatLayout row) or 2 (the
 * alipayLayout row) to the listener and closes the dialog, while the cancel view only closes it.
 * The listener must be set before a row is tapped. The wechat row is shown only when GrayControl
 * enables it.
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

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.callback.ItemClickListener;

public class PayDialog extends Dialog implements View.OnClickListener {

    ItemClickListener listener;
    Context context;
    LinearLayout alipayLayout;
    LinearLayout wechatLayout;
    TextView cancelView;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Codes 1 and 2 are the same values CouponDialog passes as payType. The click is tracked after
     * the branch, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_wx_ll) {
            listener.onItemsClick(1);
            dismiss();
        } else if (id == R.id.m_alipay_ll) {
            listener.onItemsClick(2);
            dismiss();
        } else if (id == R.id.m_cancle_tv) {
            dismiss();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        alipayLayout = findViewById(R.id.m_alipay_ll);
        wechatLayout = findViewById(R.id.m_wx_ll);
        cancelView = findViewById(R.id.m_cancle_tv);
        if (GrayControl.getInstance().isWechatPayShown()) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
