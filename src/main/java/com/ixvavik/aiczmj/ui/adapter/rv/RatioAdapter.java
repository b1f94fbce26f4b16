/*
 * Shows TextBean items as selectable cards with an optional icon and a title, and tracks a single
 * selected index. convert compares each item's position with that index to pick its stroke
 * drawable. setSelectedIndex rebinds only the old and the new row, and getSelectedBean clamps the
 * index into range before reading it.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class RatioAdapter extends BaseQuickAdapter<TextBean, RatioAdapter.RatioViewHolder> {
	/**
	 * Starts at 0, so the first item is selected until another index is set.
	 */
	private int selectedIndex = 0;
	public RatioAdapter() {
		super(R.layout.item_video_ratio);
	}
	
	public TextBean getSelectedBean() {
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		// Clamp example: with 5 items, an index of 7 becomes 4. With no items the index becomes
		// -1, and getItemOrNull then returns null.
		if (selectedIndex >= getItemCount()) {
			selectedIndex = getItemCount() - 1;
		}
		return getItemOrNull(selectedIndex);
	}
	@Override
	protected void convert(@NonNull RatioViewHolder helper, TextBean item) {
		int position = getItemPosition(item);
		helper.container.setBackgroundResource(selectedIndex == position ? R.drawable.rect_eaeeff_stroke_8 : R.drawable.rect_gray_stroke_8);
		// The icon view is optional, because a layout passed to the second constructor may not
		// contain iv_ratio.
		if (helper.image != null) {
			helper.image.setImageResource(item.imgId);
		}
		helper.title.setText(item.title);
	}
	
	public void setSelectedIndex(int index) {
		int oldSelectedIndex = selectedIndex;
		selectedIndex = index;
		// The old index is saved before the field is overwritten. Notifying both rows redraws the
		// old one without its highlight and the new one with it.
		notifyItemChanged(oldSelectedIndex);
		notifyItemChanged(selectedIndex);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public RatioAdapter(int layoutResId) {
		super(layoutResId);
	}
	
	static class RatioViewHolder extends BaseViewHolder {
		ImageView image;
		TextView title;
		RelativeLayout container;
		public RatioViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.iv_ratio);
			title = view.findViewById(R.id.tv_ratio);
			container = view.findViewById(R.id.rl_ratio);
		}
	}

}
