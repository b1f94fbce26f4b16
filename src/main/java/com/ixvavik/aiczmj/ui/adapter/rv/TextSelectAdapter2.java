/*
 * Shows text options and highlights the row at selectedIndex through the text view's selected
 * state. The getters derive a video file name, a lowercase extension or the whole item from the
 * selected row.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

public class TextSelectAdapter2 extends BaseQuickAdapter<TextBean, TextSelectAdapter2.TextSelectViewHolder> {
    public int selectedIndex = 0;

    public TextSelectAdapter2() {
        super(R.layout.item_text_select2);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void convert(@NonNull TextSelectViewHolder holder, TextBean item) {
        // The index comes from an equality lookup in the data list, so equal items resolve to the
        // first one's index.
        int position = getItemPosition(item);

        holder.contentText.setText(item.title);
        holder.contentText.setSelected(selectedIndex == position);
    }

    /**
     * The title "clip" gives "clip.mp4". Like the other selected getters, it needs selectedIndex
     * inside the data range.
     */
    public String getSelectedVideoName() {
        return getData().get(selectedIndex).title + ".mp4";
    }

    /**
     * Rebinds the previously selected row and the new one so that only those two change their
     * selected state.
     */
    public void setSelectedIndex(int selectedIndex) {
        final int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    /**
     * The title "MP4" gives ".mp4".
     */
    public String getSelectedExtension() {
        return "." + getData().get(selectedIndex).title.toLowerCase();
    }

    public TextSelectAdapter2(int layoutResId) {
        super(layoutResId);
    }

    static class TextSelectViewHolder extends BaseViewHolder {
        private final TextView contentText = (TextView) findView(R.id.content_tv);

        public TextSelectViewHolder(@NonNull View view) {
            super(view);
        }
    }

    public TextBean getSelectedItem() {
        return getData().get(selectedIndex);
    }
}
