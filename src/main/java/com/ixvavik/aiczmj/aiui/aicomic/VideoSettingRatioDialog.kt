package com.ixvavik.aiczmj.aiui.aicomic

import android.graphics.Color
import android.widget.ImageView
import com.ixvavik.aiczmj.network.bean.TextBean
import com.ixvavik.aiczmj.ui.adapter.rv.VideoRatioAdapter
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * AI 漫画视频比例选择弹窗：比例列表与按比例缩放的预览框。
 */
object VideoSettingRatioDialog {

    /**
     * The confirmed pick: list position, ratio title (e.g. "9:16") and the ratio id as text.
     */
    data class RatioSelection(val position: Int, val name: String, val ratio: String)

    private var adapter: VideoRatioAdapter? = null
    private var preview: ImageView? = null

    /**
     * ratioList must not be empty; onConfirm runs when save is tapped.
     */
    fun show(position: Int, ratioList: List<TextBean>, onConfirm: (RatioSelection) -> Unit) {
        CustomDialog.show(VideoRatioBindView(position, ratioList, onConfirm))
            .setMaskColor(Color.parseColor("#73000000"))
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    fun bindAdapter(ratioAdapter: VideoRatioAdapter) {
        adapter = ratioAdapter
    }

    fun bindPreview(imageView: ImageView?) {
        preview = imageView
    }

    /**
     * Shapes the preview box to the ratio in title ("w:h"), keeping its longer side.
     */
    fun showPreview(title: String?, imageView: ImageView?) {
        val view = imageView ?: return
        val parts = title.orEmpty().split(":").mapNotNull { it.trim().toFloatOrNull() }
        if (parts.size != 2 || parts[0] <= 0f || parts[1] <= 0f) return
        val params = view.layoutParams ?: return
        val side = maxOf(params.width, params.height)
        if (side <= 0) return
        if (parts[0] >= parts[1]) {
            params.width = side
            params.height = (side * parts[1] / parts[0]).toInt()
        } else {
            params.height = side
            params.width = (side * parts[0] / parts[1]).toInt()
        }
        view.layoutParams = params
    }

    /**
     * Shows the preview of the adapter's current pick.
     */
    fun loadSelection() {
        val ratioAdapter = adapter ?: return
        if (ratioAdapter.itemCount == 0) return
        showPreview(ratioAdapter.selectedItem.title, preview)
    }
}
