/*
 * Shows a bottom-aligned quality picker whose two option views are filled from a list of labels. A
 * pending index holds the choice. Clicks on either option change it, and updateQualityViews
 * redraws both views from it. The choice reaches the caller through onConfirm only when save is
 * tapped; close dismisses without reporting.
 */
package com.ixvavik.aiczmj.aiui.aicomic

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlin.jvm.internal.Ref

/**
 * AI 漫画视频画质选择弹窗。
 */

object AiComicVideoQualityDialog {

    fun show(selectedIndex: Int, options: List<String>, onConfirm: (Int) -> Unit) {
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.dialog_ai_comic_video_quality) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v ?: return
                val pendingIndex = Ref.IntRef().apply {
                    // coerceIn clamps the starting index, so 5 with two options becomes 1. An
                    // empty list gives lastIndex -1, and coerceIn then throws because the range is
                    // empty.
                    element = selectedIndex.coerceIn(0, options.lastIndex)
                }
                // Each view's position in this list is the index reported to onConfirm, so left is
                // 0 and right is 1.
                val qualityViews = listOf(
                    v.findViewById<TextView>(R.id.tv_quality_option_left),
                    v.findViewById<TextView>(R.id.tv_quality_option_right)
                )

                v.findViewById<View>(R.id.ivClose).setOnClickListener { view ->
                    dialog?.dismiss()
                    GravityEngineAutoTrackHelper.trackViewOnClick(view)
                }
                qualityViews.forEachIndexed { index, view ->
                    view.setOnClickListener { clickedView ->
                        pendingIndex.element = index
                        updateQualityViews(qualityViews, pendingIndex, options)
                        GravityEngineAutoTrackHelper.trackViewOnClick(clickedView)
                    }
                }
                v.findViewById<View>(R.id.tv_save).setOnClickListener { view ->
                    onConfirm.invoke(pendingIndex.element)
                    dialog?.dismiss()
                    GravityEngineAutoTrackHelper.trackViewOnClick(view)
                }
                // Initial draw, so the clamped selection is highlighted before any click.
                updateQualityViews(qualityViews, pendingIndex, options)
            }
        }).setMaskColor(Color.parseColor("#73000000"))
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    private fun updateQualityViews(
        qualityViews: List<TextView>,
        pendingIndex: Ref.IntRef,
        options: List<String>
    ) {
        qualityViews.forEachIndexed { index, view ->
            val selected = index == pendingIndex.element
            // Options beyond the two views are never shown, and a missing option leaves its view's
            // text empty.
            view.text = options.getOrNull(index).orEmpty()
            view.isSelected = selected
            view.setTextColor(ContextCompat.getColor(
                view.context,
                if (selected) android.R.color.white else R.color.ai_comic_home_secondary
            ))
        }
    }
}
