/*
 * Binds the option rows of a settings-style list. Each row shows a title and an icon, plus either
 * a tip text or an arrow. The selected index and charge info are plain fields that callers can set
 * and read. Binding does not use them.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.manager.bean.ChargeInfo;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.utils.StringUtil;

public class MineOptionAdapter extends BaseQuickAdapter<TextBean, MineOptionAdapter.MineOptionViewHolder> {
    int selectedIndex = 0;

    private ChargeInfo chargeInfo;

    public MineOptionAdapter() {
        super(R.layout.item_mine_option);
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    @Override
    protected void convert(@NonNull MineOptionViewHolder holder, TextBean item) {
        holder.titleTv.setText(item.title);
        holder.iconIv.setImageResource(item.imgId);
        // An empty tip hides the tip view and shows the arrow; otherwise the reverse happens. Both
        // views are set on every bind because holders are reused across rows.
        if (StringUtil.isEmpty(item.text)) {
            holder.tipTv.setVisibility(View.GONE);
            holder.arrowIv.setVisibility(View.VISIBLE);
        } else {
            holder.tipTv.setVisibility(View.VISIBLE);
            holder.arrowIv.setVisibility(View.GONE);
            holder.tipTv.setText(item.text);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public MineOptionAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class MineOptionViewHolder extends BaseViewHolder {
        /**
         * These initializers run after the BaseViewHolder constructor has stored the item view.
         * That lets findView resolve the views once per holder instead of on each bind.
         */
        private final TextView titleTv = findView(R.id.tv);
        private final ImageView iconIv = findView(R.id.iv);
        private final TextView tipTv = findView(R.id.tv_tip);
        private final ImageView arrowIv = findView(R.id.m_arrow_iv);

        public MineOptionViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
