/*
 * Shows saved signature images, each row with a selected or unselected frame and a delete button.
 * The checked state lives in each item, and binding a checked row also records its URL in
 * selectedUrl.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.SignListBean;
import com.ixvavik.aiczmj.utils.GlideUtils;

public class SignListAdapter extends BaseQuickAdapter<SignListBean.DataDTO, BaseViewHolder> {
	
	private String selectedUrl;
	public String getSelectedUrl() {
		return selectedUrl;
	}
	
	public SignListAdapter() {
		super(R.layout.item_hand_sing_list);
		// Registers the delete icon so that taps on it reach the adapter's child click listener.
		addChildClickViewIds(R.id.iv_delete);
	}
	
	@Override
	protected void convert(@NonNull BaseViewHolder helper, SignListBean.DataDTO item) {
		GlideUtils.INSTANCE.loadImage(this.getContext(),item.getSignatureUrl(),helper.getView(R.id.iv_sign),R.mipmap.default_image2,false);
		if (item.isChecked()) {
			helper.getView(R.id.cl).setBackgroundResource(R.drawable.bg_sign_select);
			// This is set as a side effect of binding, so it holds the URL of the last checked row
			// that was bound; unchecked rows never clear it.
			selectedUrl = item.getSignatureUrl();
		}else{
			helper.getView(R.id.cl).setBackgroundResource(R.drawable.bg_sign_unselect);
		}
	}

	public void setSelectedUrl(String selectedUrl) {
		this.selectedUrl = selectedUrl;
	}
}
