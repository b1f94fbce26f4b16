/*
 * Shows example comics as cards with a cover, a name and a play count, sized for a two-column
 * staggered grid. setData replaces the contents and addData appends one page.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.ComicListDataItem

/**
 * Example feed cards. The list passed in is the caller's own list: setData and addData change it
 * in place, so the caller's size checks follow what is shown.
 */
class ComicExampleAdapter(
    private val dataList: MutableList<ComicListDataItem>,
    private val onClick: (ComicListDataItem) -> Unit
) : RecyclerView.Adapter<ComicExampleAdapter.ViewHolder>() {

    fun setData(list: List<ComicListDataItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ComicListDataItem>) {
        if (list.isEmpty()) return
        // Only the appended range is announced. For example, with 20 items shown and 10 loaded,
        // positions 20 to 29 are inserted.
        val start = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comic_example, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.tvName.text = item.name ?: ""
        // A missing view count shows as 0, followed by the fixed play-count suffix.
        holder.tvViewCount.text = "${item.viewcount ?: "0"}次播放"
        // The cover keeps the video's shape ("720x1280"), so the two columns stagger; 3:4 otherwise.
        val width = holder.itemView.resources.displayMetrics.widthPixels / 2
        // Height over width is parsed from the resolution, so "720x1280" gives 1280 / 720 ≈ 1.78.
        // The 4:3 fallback applies when the string does not split into two parts, when the height
        // is not a number, when the width is missing or zero (giving an infinite or NaN result),
        // or when the value is not positive.
        val ratio = item.videoresolution?.split("x")?.takeIf { it.size == 2 }
            ?.let { (w, h) -> h.toFloatOrNull()?.div(w.toFloatOrNull() ?: 0f) }
            ?.takeIf { it > 0f && it.isFinite() } ?: (4f / 3f)
        // The height is capped at 16:9 of half the screen width. On a 1080 px screen the width is
        // 540, and 720x1280 gives about 960.
        holder.ivCover.layoutParams.height = (width * ratio.coerceAtMost(16f / 9f)).toInt()
        Glide.with(holder.ivCover)
            .load(item.coverurl.orEmpty())
            .placeholder(R.drawable.bg_comic_example_cover)
            .error(R.drawable.bg_comic_example_cover)
            .centerCrop()
            .into(holder.ivCover)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.iv_cover)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvViewCount: TextView = view.findViewById(R.id.tv_view_count)
    }
}
