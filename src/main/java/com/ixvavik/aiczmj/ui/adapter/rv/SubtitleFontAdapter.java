/*
 * Lists subtitle font previews. Each preview image loads from baseUrl joined with the item's
 * preview path. The selected-index getters build the code, names, download URL and file name of
 * the chosen font. The row border follows each FontBean's own selected flag. setSelectedIndex only
 * asks the two affected rows to redraw.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.FontBean;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.baseutils.image.ImageLoader;

import logging.core.util.AppLogger;

public class SubtitleFontAdapter extends BaseQuickAdapter<FontBean, SubtitleFontAdapter.SubtitleFontViewHolder> {

    public int selectedIndex = -1;

    /**
     * Prefix joined by plain string concatenation. With "fonts/" and "a.png", the preview loads
     * "fonts/a.png".
     */
    private String baseUrl;

    public SubtitleFontAdapter() {
        super(R.layout.adapter_subtitles_font);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected void convert(@NonNull SubtitleFontViewHolder holder, FontBean item) {
        AppLogger.log(getBaseUrl() + item.getPreviewUrl());
        ImageLoader.with(getContext()).placeholder(R.mipmap.icon_font1)
                .load(getBaseUrl() + item.getPreviewUrl())
                .into(holder.previewIv);
        // The border reads item.isSelected(), not selectedIndex. The bean flags and the index must
        // be kept in step for the border to match.
        holder.rootLayout.setBackgroundResource(item.isSelected() ? R.drawable.rect_white_5_stroke_blue : R.drawable.rect_white_5_stroke_gray);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * This and the other selected getters index getData() with selectedIndex. They require a
     * selection inside the data range; List.get throws on -1 or any out-of-range index.
     */
    public String getSelectedCode() {
        return getData().get(selectedIndex).getCode();
    }

    public String getSelectedFontName() {
        // A font with an empty font URL yields an empty name instead of its stored name.
        if (StringUtil.isEmpty(getData().get(selectedIndex).getFontUrl())) {
            return "";
        }
        return getData().get(selectedIndex).getFontName();
    }

    public String getSelectedFontUrl() {
        return getBaseUrl() + getData().get(selectedIndex).getFontUrl();
    }

    public void setSelectedIndex(int selectedIndex) {
        final int lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    /**
     * Joins the font code and the extension that FileUtil takes from the font URL. Code "f1" with
     * extension "ttf" gives "f1.ttf".
     */
    public String getSelectedFileName() {
        FontBean item = getData().get(selectedIndex);
        return item.getCode() + "." + FileUtil.getExtensionNameFromUrl(item.getFontUrl());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedName() {
        if (StringUtil.isEmpty(getData().get(selectedIndex).getFontUrl())) {
            return "";
        }
        return getData().get(selectedIndex).getName();
    }

    public SubtitleFontAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class SubtitleFontViewHolder extends BaseViewHolder {
        private final ImageView previewIv = findView(R.id.iv);
        private final RelativeLayout rootLayout = findView(R.id.rl);

        public SubtitleFontViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
