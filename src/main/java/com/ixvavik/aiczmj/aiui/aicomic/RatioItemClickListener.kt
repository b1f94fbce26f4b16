/*
 * Moves the given VideoRatioAdapter's selection to the tapped position, then asks
 * VideoSettingRatioDialog to redraw its preview.
 */
package com.ixvavik.aiczmj.aiui.aicomic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ixvavik.aiczmj.ui.adapter.rv.VideoRatioAdapter

/**
 * Selects the tapped ratio and updates the dialog's preview.
 */
class RatioItemClickListener(
    private val ratioAdapter: VideoRatioAdapter
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ratioAdapter.setSelectedIndex(position)
        // The preview follows the tap only if ratioAdapter is the same adapter that was passed to
        // VideoSettingRatioDialog.bindAdapter.
        VideoSettingRatioDialog.loadSelection()
    }
}
