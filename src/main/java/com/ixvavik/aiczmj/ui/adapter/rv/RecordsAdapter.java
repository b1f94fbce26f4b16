/*
 * Lists Record entries, each with a description, a formatted time and a quantity whose sign
 * depends on the type string. setType does not refresh the list, so the type should be set before
 * rows bind.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.Record;

public class RecordsAdapter extends BaseQuickAdapter<Record, RecordsAdapter.RecordViewHolder> {
	
	/**
	 * Can be "add", "expend" or anything else, including null; TextUtils.equals compares null
	 * without throwing.
	 */
	private String type;

	public RecordsAdapter() {
		super(R.layout.item_expend_records);
	}

	public String getType() {
		return type;
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void convert(@NonNull RecordViewHolder helper, Record item) {
		helper.titleView.setText(item.getDesc());
		helper.descView.setText(item.getTimeformat());

		// For "add", a positive quantity gets a "+" prefix, so 5 shows as "+5", while 0 and -3
		// show as "0" and "-3". For "expend", a "-" is always prefixed, so 5 shows as "-5". Any
		// other type shows the raw number.
		if (TextUtils.equals(getType(), "add")) {
			if (item.getQuantity() > 0) {
				helper.timeView.setText("+" + item.getQuantity());
			} else {
				helper.timeView.setText("" + item.getQuantity());
			}
		} else if (TextUtils.equals(getType(), "expend")) {
			helper.timeView.setText("-" + item.getQuantity());
		} else {
			helper.timeView.setText("" + item.getQuantity());
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	static class RecordViewHolder extends BaseViewHolder {
		private final TextView titleView;
		private final TextView timeView;
		private final TextView descView;

		public RecordViewHolder(@NonNull View itemView) {
			super(itemView);
			titleView = findView(R.id.title_tv);
			timeView = findView(R.id.time_tv);
			descView = findView(R.id.des_tv);
		}
	}
	
}
