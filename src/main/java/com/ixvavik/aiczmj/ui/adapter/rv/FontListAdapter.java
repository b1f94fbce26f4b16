/*
 * Shows font previews loaded from each item's image URL and draws a blue border around one
 * selected entry and gray borders around the rest. The selection is held only in selectedPosition;
 * setSelectedPosition changes it and rebinds just the affected rows, and convert picks each border
 * by comparing the row's position to it.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.baseutils.image.ImageLoader;

public class FontListAdapter extends BaseQuickAdapter<TextBean, FontListAdapter.FontViewHolder> {

    /**
     * Starts at -1, which matches no row, so every border is gray until a position is set.
     */
    public int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        // 只刷新改变的位置
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public FontListAdapter() {
        super(R.layout.item_font_list);
    }

    public FontListAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class FontViewHolder extends BaseViewHolder {
        private final ImageView iconView = findView(R.id.iv);
        private final RelativeLayout container = findView(R.id.rl);

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void convert(@NonNull FontViewHolder helper, TextBean item) {
        ImageLoader.with(getContext())
                .placeholder(R.mipmap.icon_font1)
                .load(item.imgUrl)
                .into(helper.iconView);

        // The background is set in both cases, so a recycled view never keeps an earlier row's
        // border.
        helper.container.setBackgroundResource(selectedPosition == getItemPosition(item) ? R.drawable.rect_white_5_stroke_blue : R.drawable.rect_white_5_stroke_gray);
    }
}
