/*
 * Describes asset folders with AssetGridItem and lays them out as cards, each with a cover, a
 * name, a date or tag text and an optional delete icon. The adapter only reads the list it is
 * given and never changes it. The caller therefore notifies the adapter after changing what backs
 * that list. Taps on the card and on the delete icon go to separate callbacks, each receiving the
 * item bound to that card.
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

/**
 * One folder of the asset library: a script (id), its name, its date or tag line and a cover.
 */
data class AssetGridItem(
    val id: String = "",
    val name: String = "",
    val createTime: String = "",
    val coverUrl: String = ""
)

/**
 * Folder cards of the asset library. showTagsUnderName shows createTime as a tag under the name
 * instead of as the date on the cover; canDelete shows the delete icon.
 */
class AssetGridAdapter(
    private val items: List<AssetGridItem>,
    private val canDelete: Boolean = false,
    private val showTagsUnderName: Boolean = false,
    private val onItemClick: (AssetGridItem) -> Unit = {},
    private val onDeleteClick: (AssetGridItem) -> Unit = {}
) : RecyclerView.Adapter<AssetGridAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset_folder, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        holder.tvDate.text = item.createTime
        holder.tvTag.text = item.createTime
        // createTime fills both text views, but at most one of them shows. The date shows when
        // showTagsUnderName is false, the tag when it is true, and neither shows when createTime
        // is blank.
        holder.tvDate.visibility = if (!showTagsUnderName && item.createTime.isNotBlank()) View.VISIBLE else View.GONE
        holder.tvTag.visibility = if (showTagsUnderName && item.createTime.isNotBlank()) View.VISIBLE else View.GONE
        if (item.coverUrl.isBlank()) {
            // Clearing first cancels any load still running for a recycled view, so a late image
            // cannot replace the folder icon.
            Glide.with(holder.itemView).clear(holder.ivCover)
            holder.ivCover.setImageResource(R.mipmap.ic_ai_comic_asset_folder)
        } else {
            // With a cover URL, the folder icon serves as the placeholder until the image arrives.
            Glide.with(holder.itemView).load(item.coverUrl)
                .placeholder(R.mipmap.ic_ai_comic_asset_folder)
                .centerCrop()
                .into(holder.ivCover)
        }
        // The delete listener is set even when the icon is hidden; a view that is gone receives no
        // taps.
        holder.ivDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
        holder.ivDelete.setOnClickListener { onDeleteClick(item) }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val tvTag: TextView = itemView.findViewById(R.id.tv_tag)
    }
}
