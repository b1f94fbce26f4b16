/*
 * Binds the text of each SubTitlesText item into one TextView; the holder adds nothing to
 * BaseViewHolder.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.SubTitlesText;

public class SubtitlesAdapter extends BaseQuickAdapter<SubTitlesText, SubtitlesAdapter.SubtitlesViewHolder> {
	
	public SubtitlesAdapter() {
		super(R.layout.adapter_subtitles_text);
	}
	
	@Override
	protected void convert(@NonNull SubtitlesViewHolder helper, SubTitlesText item) {
		// The view is looked up by id through BaseViewHolder on every bind rather than being kept
		// in the holder.
		TextView textView = helper.getView(R.id.subtitles_text);
		textView.setText(item.getText());
	}
	
	static class SubtitlesViewHolder extends BaseViewHolder {
		public SubtitlesViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
	
}
