/*
 * Lists selectable models. Each row shows a title and a description, a selected or unselected
 * check icon taken from the item's own flag, and a background image loaded with Glide.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.DanceModel;

public class DanceModelAdapter extends BaseQuickAdapter<DanceModel, BaseViewHolder> {
    public DanceModelAdapter() {
        super(R.layout.layout_item_select_model);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DanceModel item) {
        holder.setText(R.id.tvtext, item.getTitle());
        holder.setText(R.id.tvtext1, item.getDesc());

        // The icon follows item.isSelect() alone. Both branches set an image, so a recycled row
        // never keeps the previous item's check state.
        if (item.isSelect()) {
            holder.setImageResource(R.id.ivselect, R.mipmap.icon_res_selected); // 被选中
        } else {
            holder.setImageResource(R.id.ivselect, R.mipmap.icon_res_unselected);// 未被选中
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(item.getBgImageUrl())
                .placeholder(R.mipmap.default_image2)).error(R.mipmap.default_image2))
                .into((ImageView) holder.getView(R.id.ivicon));
    }
}
