/*
 * Lists TextBean titles and marks the row at selectedIndex as selected, so the label's selected
 * state drives how it looks.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class TextSelectAdapter extends BaseQuickAdapter<TextBean, TextSelectAdapter.TextSelectViewHolder> {
	
	public TextSelectAdapter() {
		super(R.layout.item_text5);
	}
	
	/**
	 * -1 means no row is selected. Writing this public field directly changes nothing on screen
	 * until the rows bind again; setSelectedIndex rebinds every row.
	 */
	public int selectedIndex = -1;
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
	@Override
	protected void convert(@NonNull TextSelectViewHolder helper, TextBean item) {
		helper.label.setText(item.title);
		// The item's position is looked up in the data and compared with selectedIndex. Because
		// every row goes through this line, a row that is no longer selected gets its flag
		// cleared.
		helper.label.setSelected(selectedIndex == getItemPosition(item));
	}
	
	public TextSelectAdapter(int layoutResId) {
		super(layoutResId);
	}
	
	static class TextSelectViewHolder extends BaseViewHolder {
		private final TextView label;
		
		public TextSelectViewHolder(@NonNull View itemView) {
			super(itemView);
			label = findView(R.id.tv);
		}
	}
}
