/*
 * Binds Style items to a title, a thumbnail and a selection frame. Items flagged as add show a
 * fixed local icon instead of loading their URL, and the frame follows each item's selected flag.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.Style;
import com.ixvavik.baseutils.widget.RoundImageView;

public class HbStyleAdapter extends BaseQuickAdapter<Style, BaseViewHolder> {
	public HbStyleAdapter() {
		super(R.layout.item_hb_style);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, Style item) {
		helper.setText(R.id.tv_hb_style, item.getTitle());
		if (item.isAdd()) {
			Glide.with(getContext()).load(R.mipmap.ic_add4).into((RoundImageView) helper.getView(R.id.iv_hb_style));
		} else {
			Glide.with(getContext()).load(item.getUrl()).into((RoundImageView) helper.getView(R.id.iv_hb_style));
		}

		if (item.getSelected() == true) {
			helper.getView(R.id.rl_hb_style).setBackgroundResource(R.mipmap.icon_hb_style_select);
		} else {
			// Clearing the background is needed because a recycled view would otherwise keep the
			// selected frame of an earlier item.
			helper.getView(R.id.rl_hb_style).setBackground(null);
		}
	}
}
