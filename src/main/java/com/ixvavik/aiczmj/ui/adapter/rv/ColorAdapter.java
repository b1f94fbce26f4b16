/*
 * Renders a row of color swatches and highlights at most one of them. Each swatch is painted from
 * its TextBean title, parsed as a color string. A row is marked selected when its position, after
 * removing header rows, equals selectedPosition.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class ColorAdapter extends BaseQuickAdapter<TextBean, ColorAdapter.ColorViewHolder> {

    /**
     * Data index of the highlighted swatch. The value -1 matches no row, so nothing is
     * highlighted.
     */
    public int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ColorAdapter() {
        super(R.layout.item_color);
    }

    @Override
    protected void convert(@NonNull ColorViewHolder holder, TextBean item) {
        holder.colorView.setBackgroundColor(Color.parseColor(item.title));
        // Layout positions include header rows, so the header count is subtracted to get a data
        // index. With one header, layout position 3 compares as index 2.
        holder.itemView.setSelected(holder.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition);
    }

    public ColorAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class ColorViewHolder extends BaseViewHolder {

        private final View colorView;

        public ColorViewHolder(@NonNull View view) {
            super(view);
            this.colorView = view.findViewById(R.id.view);
        }
    }
}
