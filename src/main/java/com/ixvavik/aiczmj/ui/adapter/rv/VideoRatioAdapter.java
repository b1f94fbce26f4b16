/*
 * Lists aspect-ratio choices, each with an icon and a title. The row at selectedIndex gets the
 * outlined background. getSelectedItem clamps the stored index into range before reading it, and
 * setSelectedIndex redraws the old and new rows.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class VideoRatioAdapter extends BaseQuickAdapter<TextBean, VideoRatioAdapter.VideoRatioViewHolder> {
    private int selectedIndex = 0;

    public VideoRatioAdapter() {
        super(R.layout.item_video_ratio2);
    }

    public VideoRatioAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The clamped value is written back to selectedIndex, so getSelectedIndex returns it
     * afterwards.
     */
    public TextBean getSelectedItem() {
        // Clamp the selection into the current item range
        if (selectedIndex < 0) selectedIndex = 0;
        // With three rows, an index of 5 becomes 2. With no rows the index becomes -1, and getItem
        // then fails.
        if (selectedIndex >= getItemCount()) selectedIndex = getItemCount() - 1;
        return getItem(selectedIndex);
    }

    @Override
    protected void convert(@NonNull VideoRatioViewHolder holder, TextBean item) {
        // The background depends on the item's index in the data list, found by equality.
        int position = getItemPosition(item);

        if (selectedIndex == position) {
            holder.ratioLayout.setBackgroundResource(R.drawable.stoke_c4071ff_r7);
        } else {
            holder.ratioLayout.setBackgroundResource(R.drawable.rect_f4f5f8_7);
        }
        holder.ratioImage.setImageResource(item.imgId);
        holder.ratioText.setText(item.title);
    }

    /**
     * No range check is made here; out-of-range values are clamped only later, in getSelectedItem.
     */
    public void setSelectedIndex(int selectedIndex) {
        final int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    static class VideoRatioViewHolder extends BaseViewHolder {
        final TextView ratioText;
        final ConstraintLayout ratioLayout;
        final ImageView ratioImage;

        /**
         * Views are resolved once here, when the holder is created, rather than on each bind.
         */
        public VideoRatioViewHolder(View itemView) {
            super(itemView);
            ratioText = itemView.findViewById(R.id.item_ratio_text);
            ratioLayout = itemView.findViewById(R.id.item_ratio_layout);
            ratioImage = itemView.findViewById(R.id.item_ratio_ima);
        }
    }
}
