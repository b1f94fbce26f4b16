/*
 * Shows a mixed grid of title rows (type 1) and selectable status rows (type 2), choosing each
 * row's layout from the item's type. Single selection is tracked by selectedPosition together with
 * each item's isSelected flag. selectItem keeps the two in step and refreshes only the old and new
 * rows, and getSelectedItem reads the current choice back.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.VideoRemoveGridItem

/**
 * The layout id passed here is 0; onCreateDefViewHolder below picks the layout itself.
 */
class VideoRemoveSubtitlesSelectAdapter : BaseQuickAdapter<VideoRemoveGridItem, BaseViewHolder>(0) {

    /**
     * -1 means nothing is selected.
     */
    private var selectedPosition = -1

    fun getSelectedItem(): VideoRemoveGridItem? {
        return if (selectedPosition != -1) getItem(selectedPosition) else null
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any type other than 1 gets the child layout.
        val layout = if (viewType == 1) R.layout.item_video_remove_title else R.layout.item_video_remove_children
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: VideoRemoveGridItem) {
        when (item.type) {
            1 -> {
                holder.setText(R.id.tvTitle, item.title)
            }
            2 -> {
                val statusBean = item.bean
                holder.setText(R.id.content_tv, statusBean?.statusStr)
                holder.setText(R.id.tvLine, statusBean?.name)
                holder.getView<View>(R.id.cl).isSelected = item.isSelected
                // The image's selected state follows isBusy; a null bean counts as not busy.
                holder.getView<ImageView>(R.id.iv).isSelected = statusBean?.isBusy ?: false
            }
        }
    }

    fun selectItem(position: Int) {
        // Out-of-range positions, title rows and the already selected row are ignored, so this
        // method never clears a selection.
        if (position < 0 || position >= data.size) return
        val item = getItem(position)
        if (item.type != 2) return
        if (selectedPosition == position) return

        // Unmarks and refreshes the previous row first, so only the new row stays marked.
        if (selectedPosition != -1) {
            getItem(selectedPosition).isSelected = false
            notifyItemChanged(selectedPosition)
        }

        selectedPosition = position
        item.isSelected = true
        notifyItemChanged(position)
    }
}
