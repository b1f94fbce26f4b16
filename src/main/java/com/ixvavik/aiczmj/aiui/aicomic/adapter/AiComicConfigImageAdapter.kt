/*
 * Shows named image cards from a list the caller owns, frames the card whose id equals the
 * selected id, and can delete cards. A delete removes the item from that same list in place, so
 * the caller's list shrinks too. The selection is only an id string. setSelectedId redraws every
 * card, and a card tap just reports the item without moving the frame.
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
import com.ixvavik.aiczmj.aiui.aicomic.model.AiComicConfigImageItem

/**
 * Selectable image cards of the asset set-up pages; the card whose id matches setSelectedId is
 * framed. canDelete shows a delete icon that drops the card from items.
 */
class AiComicConfigImageAdapter(
    private val items: MutableList<AiComicConfigImageItem>,
    private val placeholderRes: Int,
    private val canDelete: Boolean,
    private val onImageClick: (AiComicConfigImageItem) -> Unit
) : RecyclerView.Adapter<AiComicConfigImageAdapter.ViewHolder>() {

    /**
     * Empty means no card is framed, so an item whose id is empty is never framed.
     */
    private var selectedId = ""

    fun setSelectedId(id: String) {
        selectedId = id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_config_image, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // A blank URL is passed as null, so Glide loads no address and falls back to its
        // drawables.
        val request = Glide.with(holder.itemView).load(item.imageUrl.ifBlank { null }).centerCrop()
        // A placeholderRes of 0 means the request gets no placeholder or error drawable.
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes).into(holder.ivImage)
        } else {
            request.into(holder.ivImage)
        }
        holder.vSelected.visibility = if (item.id == selectedId && selectedId.isNotEmpty()) View.VISIBLE else View.GONE
        holder.ivDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
        holder.ivDelete.setOnClickListener {
            // The index is looked up from the item rather than taken from the bind position,
            // because earlier deletions shift positions. It is -1 when the item is already gone.
            val index = items.indexOf(item)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
        holder.itemView.setOnClickListener { onImageClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val vSelected: View = itemView.findViewById(R.id.v_selected)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }
}
