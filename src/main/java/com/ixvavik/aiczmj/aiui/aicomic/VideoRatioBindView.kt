/*
 * Fills the video ratio dialog's layout with a ratio list, a preview image and close and save
 * buttons. Each bind creates a fresh VideoRatioAdapter and hands it, along with the preview view,
 * to VideoSettingRatioDialog. It then selects the given position clamped to the list, shows that
 * ratio's preview and loads the list. Saving turns the adapter's selection into a RatioSelection
 * for onConfirm, then closes the dialog.
 */
package com.ixvavik.aiczmj.aiui.aicomic

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.ui.adapter.rv.VideoRatioAdapter
import com.ixvavik.aiczmj.network.bean.TextBean
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class VideoRatioBindView(
    private val position: Int,
    ratioList: List<TextBean>,
    onConfirm: (VideoSettingRatioDialog.RatioSelection) -> Unit,
) : OnBindView<CustomDialog>(R.layout.dialog_ai_comic_video_ratio) {
    private val onConfirm = onConfirm
    private val ratioList = ratioList

    override fun onBind(dialog: CustomDialog?, v: View?) {
        val videoRatioAdapter = VideoRatioAdapter()
        val dialogMsg = VideoSettingRatioDialog
        dialogMsg.bindAdapter(videoRatioAdapter)
        v?.apply {
            findViewById<View>(R.id.ivClose).setOnClickListener {
                onCloseClick(dialog, it)
            }

            val rvRadio = findViewById<RecyclerView>(R.id.rv_radio)

            val ivPreView = findViewById<ImageView>(R.id.ivPreViewPic)
            dialogMsg.bindPreview(ivPreView)

            rvRadio.adapter = videoRatioAdapter
            // Keep the stored position inside the list bounds
            val coercedPosition = position.coerceIn(
                minimumValue = 0,
                ratioList.lastIndex
            )
            // With four ratios, a position of 7 becomes 3 and -1 becomes 0. An empty list gives
            // the range 0..-1, which coerceIn rejects by throwing, so ratioList needs at least one
            // entry.
            videoRatioAdapter.setSelectedIndex(coercedPosition)

            // The title is read from ratioList rather than the adapter, which only gets its data
            // on the next step.
            val selectedTitle = ratioList.get(coercedPosition).title
            dialogMsg.showPreview(selectedTitle, ivPreView)
            videoRatioAdapter.setList(ratioList)

            findViewById<View>(R.id.tv_save).setOnClickListener{
                onConfirmClick(videoRatioAdapter, onConfirm, dialog, it)
            }

            dialogMsg.loadSelection()

           // The listener shares this adapter, so its selection changes are what the save button
           // reads.
           videoRatioAdapter.setOnItemClickListener(RatioItemClickListener(videoRatioAdapter))
        }
    }


    private fun onCloseClick(dialog: CustomDialog?, it: View) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(it)
    }

    private fun onConfirmClick(
        videoRatioAdapter: VideoRatioAdapter,
        onConfirm: (VideoSettingRatioDialog.RatioSelection) -> Unit,
        dialog: CustomDialog?,
        it: View
    ) {
        // The ratio string is the selected item's id converted with toString.
        val selectedItem = videoRatioAdapter.selectedItem
        val position = videoRatioAdapter.getSelectedIndex()
        val name = selectedItem.title
        val ratioData = selectedItem.id.toString()
        onConfirm.invoke(
            VideoSettingRatioDialog.RatioSelection(
                position = position,
                name = name,
                ratio = ratioData
            )
        )
        // The callback runs before dismissing, and both buttons pass the tapped view to click
        // tracking.
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(it)
    }
}
