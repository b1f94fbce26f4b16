/*
 * Lists storyboard assets as rows of image and name, and hands the tapped ComicAsset to
 * onItemClick. The adapter keeps its own list, filled only through setItems, which replaces the
 * whole content and redraws every row.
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
import com.ixvavik.aiczmj.network.bean.ComicAsset

/**
 * The rows of the storyboard asset picker: image and name; a tap picks the asset.
 */
class AiComicAdapter(
    private val onItemClick: (ComicAsset) -> Unit
) : RecyclerView.Adapter<AiComicAdapter.ViewHolder>() {

    private val items = mutableListOf<ComicAsset>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list show
     * only after setItems is called again.
     */
    fun setItems(list: List<ComicAsset>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_picker_asset, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val asset = items[position]
        holder.tvName.text = asset.assetName.orEmpty()
        // A null image URL becomes an empty string. The cover drawable shows while loading and
        // when the load fails.
        Glide.with(holder.ivImage)
            .load(asset.affirmAssetImg.orEmpty())
            .placeholder(R.drawable.bg_comic_example_cover)
            .error(R.drawable.bg_comic_example_cover)
            .centerCrop()
            .into(holder.ivImage)
        holder.itemView.setOnClickListener { onItemClick(asset) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.iv_asset_image)
        val tvName: TextView = view.findViewById(R.id.tv_asset_name)
    }
}
