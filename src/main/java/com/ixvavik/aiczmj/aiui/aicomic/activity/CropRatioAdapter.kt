/*
 * Shows a fixed list of crop ratio choices, each a title with an optional icon, and keeps one
 * selected index inside the adapter. A tap moves that index, redraws only the old and new rows,
 * then reports the new index through onSelect. The caller never sets the selection, so it learns
 * it only from the callback.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.TextBean

/**
 * Crop ratio choices of the crop page; the first is selected at start, onSelect gets the tapped
 * index.
 */
class CropRatioAdapter(
    private val items: List<TextBean>,
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<CropRatioAdapter.ViewHolder>() {

    /**
     * Index of the framed row. It starts at 0 even when items is empty; then no row binds, so
     * nothing is framed.
     */
    private var selected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_crop_ratio, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvTitle.text = item.title
        // An imgId of zero or below leaves the icon view untouched.
        if (item.imgId > 0) holder.ivIcon.setImageResource(item.imgId)
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // A row tapped while it is being removed or laid out has no adapter position (-1), so
            // the tap is dropped.
            if (index < 0) return@setOnClickListener
            val previous = selected
            selected = index
            notifyItemChanged(previous)
            notifyItemChanged(index)
            onSelect(index)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    }
}
