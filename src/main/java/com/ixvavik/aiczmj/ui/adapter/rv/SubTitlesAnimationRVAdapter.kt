/*
 * Binds subtitle animation entries into list rows: each row shows the entry's title, loads its
 * image with Glide into a rounded-corner ImageView, and paints a selected or unselected background
 * behind it. Both the image branch and the background are decided per item inside convert, so a
 * row's look depends only on that item's own fields.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.SubTitlesAnimation
import com.ixvavik.aiczmj.utils.Utils

class SubTitlesAnimationRVAdapter : BaseQuickAdapter<SubTitlesAnimation, BaseViewHolder>(R.layout.adapter_subtitles_animation) {

    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: SubTitlesAnimation) {
        val animView = holder.getView<ImageView>(R.id.show_subtitle_anim)
        val subtitleText = holder.getView<TextView>(R.id.show_subtitle_text)
        val subBg = holder.getView<ImageView>(R.id.show_subtitles_bg)
        subtitleText.text = item.title

        // The suffix test is case-sensitive and checks the whole URL, so only URLs ending exactly
        // in ".gif" take the animated path with 2dp padding; everything else loads as a still
        // image inset by 30dp.
        if(item.imgUrl.endsWith(".gif")) {
            animView.setPadding(
                Utils.dip2px(2f),
                Utils.dip2px(2f),
                Utils.dip2px(2f),
                Utils.dip2px(2f))
            Glide.with(animView).asGif().load(item.imgUrl).apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        Utils.dip2px(10f)
                )
                )
            ).into(animView)
        } else {
            animView.setPadding(
                Utils.dip2px(30f),
                Utils.dip2px(30f),
                Utils.dip2px(30f),
                Utils.dip2px(30f))
            Glide.with(animView).load(item.imgUrl).apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        Utils.dip2px(10f)
                )
                )
            ).into(animView)
        }

        // The highlight follows the item's own isSelected flag, so changing it needs the flag
        // updated and the row rebound.
        if(item.isSelected) {
            subBg.setBackgroundResource(R.drawable.subtitles_anim_select)
        } else {
            subBg.setBackgroundResource(R.drawable.subtitles_anim_unselect)
        }
    }
}
