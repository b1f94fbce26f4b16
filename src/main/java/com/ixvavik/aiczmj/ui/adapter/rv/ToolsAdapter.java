/*
 * Shows a searchable list of tools. setData keeps a full copy in allTools, and filter rebuilds the
 * visible data from that copy by matching each title literally and without regard to case. Each
 * row shows a title and a text, and its icon is looked up by mipmap name when the row binds. The
 * constructor picks the item layout, with item_private_sort as the default.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.ToolsBean;
import com.ixvavik.aiczmj.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ToolsAdapter extends BaseDataAdapter<ToolsBean> {
	private int layoutRes = -1;
	/**
	 * The full, unfiltered list; filter rebuilds the visible data from it. setData replaces its
	 * contents with the new data.
	 */
	List<ToolsBean>allTools = new ArrayList<>();

	public ToolsAdapter(@NonNull Context context) {
		super(context);
		layoutRes = R.layout.item_private_sort;
	}

	public void filter(String text) {
		if (!StringUtil.isEmpty(text)) {
			// Backslashes are removed from non-empty search text before matching.
			text = text.replaceAll("\\\\", "");
		}
		// Clearing the visible list is safe because allTools is a separate list, filled through
		// addAll in setData.
		getData().clear();
		// search text is matched literally, case-insensitive
		Pattern pattern = Pattern.compile("(?i)"+Pattern.quote(String.valueOf(text)));
		for (int i = 0; i < allTools.size(); i++) {
			ToolsBean toolsBean = allTools.get(i);
			if (pattern.matcher(toolsBean.title).find()){
				getData().add(allTools.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void setData(@Nullable List<ToolsBean> data) {
		super.setData(data);
		// Replaces the previous contents, so allTools holds only the latest data.
		allTools.clear();
		allTools.addAll(data);
	}

	public ToolsAdapter(@NonNull Context context, int recycleViewItemLayoutId) {
		super(context);
		layoutRes = recycleViewItemLayoutId;
	}
	
	@NonNull
	@Override
	public GenericAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ToolViewHolder();
	}
	
	private final class ToolViewHolder extends ItemViewHolder {
		
		private final TextView titleView;
		private final TextView descView;
		private final ImageView iconView;
		
		private ToolViewHolder() {
			super(ToolsAdapter.this.layoutRes);
			titleView = findViewById(R.id.title_tv);
			descView = findViewById(R.id.text_tv);
			iconView = findViewById(R.id.head_iv);
		}
		
		@Override
		public void onBindView(int position) {
			final TextBean textBean = ToolsAdapter.this.getItem(position);
			titleView.setText(textBean.title);
			descView.setText(textBean.text);
			// getIdentifier looks up the mipmap whose name is in imgIdKey and returns 0 when no
			// such resource exists.
			int resourceId = ToolsAdapter.this.getResources().getIdentifier(textBean.imgIdKey, "mipmap", ToolsAdapter.this.getContext().getPackageName());
			iconView.setImageResource(resourceId);
		}
	}
}
