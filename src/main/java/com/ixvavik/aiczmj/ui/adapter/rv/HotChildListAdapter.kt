/*
 * Binds HotItem0 entries into item_hot_list rows. Glide loads the cover into ivCover with a
 * rounded-corner transformation, and the name fills the title. The author and maximum-income lines
 * are each set through lu4e28_2, with their own color.
 */
package com.ixvavik.aiczmj.ui.adapter.rv

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cgfay.camera.utils.lu4e28_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.HotItem0
import com.ixvavik.aiczmj.utils.DisplayUtil
import com.ixvavik.aiczmj.utils.GranularRoundedCornersTransformation

class HotChildListAdapter : BaseQuickAdapter<HotItem0, BaseViewHolder>(R.layout.item_hot_list) {
    override fun convert(holder: BaseViewHolder, item: HotItem0) {
        val ivCover: ImageView = holder.getView(R.id.ivCover)
        // 10dp in pixels, used for the first two corner radii of the transformation; the other two
        // are 0.
        val dp10 = DisplayUtil.dipToPx(10f).toFloat()

        Glide.with(context)
            .load(item.image)
            .placeholder(R.mipmap.img_draw_defult_pic)
            .error(R.mipmap.icon_defult_pic)
            .transform(GranularRoundedCornersTransformation(dp10, dp10, 0f, 0f))
            .into(ivCover)            // 使用 Glide 加载图片

        holder.setText(R.id.tvTitle, item.name)

        // Passes the prefix string alongside the full text, with a grey color.
        lu4e28_2.ILII丨1丨(holder.getView<TextView>(R.id.tvAuther), "作者：${item.author}", "作者：", Color.parseColor("#FF888888"))

        // Here the income value itself, not a prefix, is the second string, with an orange color.
        lu4e28_2.ILII丨1丨(holder.getView<TextView>(R.id.tvIncome), "最高个人收益：${item.max_income}", item.max_income, Color.parseColor("#FFFF6200"))
    }
}
