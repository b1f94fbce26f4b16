/*
 * Lists output format choices with a single highlighted row, using the same index-plus-rebind
 * scheme as the mark position adapter: setSelected records the index and refreshes the two
 * affected rows, and convert marks a TextView selected when its row matches.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.SettingFormatItem

class VideoSettingFormatAdapter : BaseQuickAdapter<SettingFormatItem, BaseViewHolder>(R.layout.item_dialog_format) {
    /**
     * Starts at 0, so the first entry is highlighted before any call to setSelected.
     */
    private var selectedPosition = 0

    val settingList: MutableList<SettingFormatItem> = mutableListOf(
        SettingFormatItem("默认", ""),
        SettingFormatItem("AVI", "avi"),
        SettingFormatItem("MOV", "mov"),
        SettingFormatItem("MP4", "mp4")
    )

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun convert(holder: BaseViewHolder, item: SettingFormatItem) {
        val tv = holder.getView<TextView>(R.id.tvTitle)
        tv.text = item.value
        val isSelected = selectedPosition == getItemPosition(item)
        tv.isSelected = isSelected
    }

    fun setSelected(pos: Int) {
        // Repeating the current index does nothing, which avoids needless rebinds.
        if (pos == selectedPosition) return
        val lastPos = selectedPosition
        selectedPosition = pos
        if (lastPos != -1) {
            notifyItemChanged(lastPos)
        }
        notifyItemChanged(selectedPosition)
    }
}
