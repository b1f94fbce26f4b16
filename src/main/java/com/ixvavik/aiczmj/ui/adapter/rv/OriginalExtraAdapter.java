/*
 * Shows function buttons in which exactly one row is highlighted, tracked by selectedIndex.
 * Binding compares each item's index in the data list with selectedIndex and picks the theme text
 * color and outlined background, or the title color and plain background. setSelectedIndex redraws
 * only the old and new rows.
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
import com.ixvavik.aiczmj.network.bean.OriginalExtraInfo;

public class OriginalExtraAdapter extends BaseQuickAdapter<OriginalExtraInfo, OriginalExtraAdapter.OriginalExtraViewHolder> {
    /**
     * Starts at 1, so the second row is highlighted before any call to setSelectedIndex.
     */
    private int selectedIndex = 1;

    public OriginalExtraAdapter() {
        super(R.layout.adapter_original_extra_function);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void convert(@NonNull OriginalExtraViewHolder holder, OriginalExtraInfo item) {
        holder.functionBtn.setText(item.getExtraText());
        holder.titleIv.setImageResource(item.getImageResId());
        // getItemPosition looks the item up in the data list by equality. Two equal items
        // therefore share the first one's index and are highlighted together.
        if (getSelectedIndex() == getItemPosition(item)) {
            holder.functionBtn.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            holder.itemLayout.setBackgroundResource(R.drawable.stoke_theme_ce8efff_r12);
        } else {
            holder.functionBtn.setTextColor(getContext().getResources().getColor(R.color.title_color));
            holder.itemLayout.setBackgroundResource(R.drawable.rect_f5f5f5_r12);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Returning early on an unchanged index avoids redrawing rows that already show the right
        // state.
        if (selectedIndex == this.selectedIndex) return;
        final int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // -1 means nothing was selected before
        if (lastSelectedIndex != -1) notifyItemChanged(lastSelectedIndex);
        // Going from 1 to 3 rebinds row 1 to the plain style and row 3 to the highlighted style.
        // Every other row is left untouched.
        notifyItemChanged(this.selectedIndex);
    }

    static class OriginalExtraViewHolder extends BaseViewHolder {
        private final TextView functionBtn = (TextView) findView(R.id.original_function_btn);
        private final ImageView titleIv = (ImageView) findView(R.id.title_iv);
        private final ConstraintLayout itemLayout = (ConstraintLayout) findView(R.id.item_cl);

        public OriginalExtraViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
