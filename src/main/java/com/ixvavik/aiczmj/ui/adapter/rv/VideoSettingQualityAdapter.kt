/*
 * Lists upscaling quality choices and renders each row as a large label over a smaller caption in
 * one TextView. convert marks the row that matches selectedPosition as selected and passes the
 * item's texts and sp sizes to setRichText, which builds the styled text. setSelected changes the
 * index and rebinds the previous and new rows.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.SettingQualityItem

class VideoSettingQualityAdapter : BaseQuickAdapter<SettingQualityItem, BaseViewHolder>(R.layout.item_dialog_quality) {
    private var selectedPosition = 0

    val settingList: MutableList<SettingQualityItem> = mutableListOf(
        SettingQualityItem(0, "默认", "", 17, 0, ""),
        SettingQualityItem(1, "2X", "2倍分辨率", 16, 14, "1"),
        SettingQualityItem(2, "4X", "4倍分辨率", 16, 14, "2"),
        SettingQualityItem(3, "8X", "8倍分辨率", 16, 14, "3")
    )

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Converts using the system-wide display metrics rather than the TextView's own context; 16sp
     * at density 2 and font scale 1 gives 32px, and toInt drops any fraction.
     */
    private fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: SettingQualityItem) {
        val tv = holder.getView<TextView>(R.id.tvTitle)
        val isSelected = selectedPosition == getItemPosition(item)
        tv.isSelected = isSelected
        // No colors are passed here, so both parts use the TextView's current text color.
        setRichText(tv, item.big, item.small, item.bigSp, item.smallSp)
    }

    fun setRichText(
        textView: TextView,
        bigText: String,
        smallText: String,
        bigSp: Int = 18,
        smallSp: Int = 14,
        bigColor: Int? = null,
        smallColor: Int? = null,
        newLine: Boolean = true
    ) {
        val builder = SpannableStringBuilder()

        // 1. 大字号文字 + 可选颜色
        val bigSpText = SpannableString(bigText + if (newLine) "\n" else " ")
        bigSpText.setSpan(
            AbsoluteSizeSpan(spToPx(bigSp)),
            0, bigText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        bigColor?.let { color ->
            bigSpText.setSpan(
                ForegroundColorSpan(color),
                0, bigText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        builder.append(bigSpText)

        // 2. 小字号文字 + 可选颜色
        val smallSpText = SpannableString(smallText)
        smallSpText.setSpan(
            AbsoluteSizeSpan(spToPx(smallSp)),
            0, smallText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        smallColor?.let { color ->
            smallSpText.setSpan(
                ForegroundColorSpan(color),
                0, smallText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Appending after the big part keeps the caption second: below the label when newLine is
        // true, or after a space otherwise.
        builder.append(smallSpText)

        // 显示到 TextView
        textView.text = builder
    }

    fun setSelected(pos: Int) {
        if (pos == selectedPosition) return
        val lastPos = selectedPosition
        selectedPosition = pos
        if (lastPos != -1) {
            notifyItemChanged(lastPos)
        }
        notifyItemChanged(selectedPosition)
    }
}
