/*
 * Shows four watermark corner choices and highlights at most one row. setSelected stores the
 * chosen index and rebinds only the old and new rows, and convert compares each row's index
 * against it.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.SettingMarkPosItem

class VideoMarkPositionSettingAdapter : BaseQuickAdapter<SettingMarkPosItem, BaseViewHolder>(R.layout.item_mark_pos) {
    /**
     * -1 means no row is highlighted yet.
     */
    private var selectedPosition = -1

    val settingList: MutableList<SettingMarkPosItem> = mutableListOf(
        SettingMarkPosItem("左上角", "1"),
        SettingMarkPosItem("左下角", "2"),
        SettingMarkPosItem("右上角", "3"),
        SettingMarkPosItem("右下角", "4")
    )

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun convert(holder: BaseViewHolder, item: SettingMarkPosItem) {
        val tv = holder.getView<TextView>(R.id.tvPos)
        tv.text = item.value
        val isSelected = selectedPosition == getItemPosition(item)
        tv.isSelected = isSelected
    }

    fun setSelected(pos: Int) {
        if (pos == selectedPosition) return
        val lastPos = selectedPosition
        selectedPosition = pos
        // Moving the selection from 0 to 2 rebinds rows 0 and 2; the old-row refresh is skipped
        // while nothing was selected before.
        if (lastPos != -1) {
            notifyItemChanged(lastPos)
        }
        notifyItemChanged(selectedPosition)
    }
}
