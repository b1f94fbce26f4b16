/*
 * Serves two layouts from one class, chosen once by whether scenes is given. With scenes it shows
 * storyboard cards with a cover, number, prompt and status; otherwise it shows small thumbnails
 * built from Item values. The choice depends only on scenes, so every position has the same view
 * type and one adapter never mixes the two. Scene taps report the position and the play icon
 * reports the scene. Thumbnail taps are routed by what the Item carries.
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
import com.ixvavik.aiczmj.network.bean.StoryboardScene

/**
 * Storyboard rows. With scenes it lists the storyboards of a script (read live, so a change to
 * that list shows after notifyDataSetChanged); otherwise it lists items as thumbnails: assets of a
 * storyboard, history storyboards and an add slot.
 */
class StoryboardAdapter(
    private val items: List<Item> = emptyList(),
    private val scenes: List<StoryboardScene>? = null,
    private val onAddClick: () -> Unit = {},
    private val onAssetClick: (ComicAsset) -> Unit = {},
    private val onAssetExchangeClick: (ComicAsset) -> Unit = {},
    private val onAssetDeleteClick: (ComicAsset) -> Unit = {},
    private val onHistorySceneClick: (StoryboardScene) -> Unit = {},
    private val onSceneClick: (Int) -> Unit = {},
    private val onPreviewClick: (StoryboardScene) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One thumbnail: an asset, a history storyboard, or the add slot when showAdd.
     */
    data class Item(
        val img: String,
        val showAdd: Boolean,
        val asset: ComicAsset? = null,
        val historySceneData: StoryboardScene? = null
    )

    // Any non-null scenes list, even an empty one, makes every row a scene card, and items is then
    // ignored.
    override fun getItemViewType(position: Int): Int = if (scenes != null) TYPE_SCENE else TYPE_THUMB

    override fun getItemCount(): Int = scenes?.size ?: items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SCENE) {
            SceneHolder(inflater.inflate(R.layout.item_ai_comic_storyboard, parent, false))
        } else {
            ThumbHolder(inflater.inflate(R.layout.item_ai_comic_storyboard_thumb, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type follows from getItemViewType, so scenes is non-null whenever a
        // SceneHolder is bound.
        if (holder is SceneHolder) bindScene(holder, scenes!![position], position) else bindThumb(holder as ThumbHolder, items[position])
    }

    private fun bindScene(holder: SceneHolder, scene: StoryboardScene, position: Int) {
        // Numbering counts from one, so position 0 shows number 1.
        holder.tvIndex.text = "分镜${position + 1}"
        // A blank description falls back to the prompt text.
        holder.tvPrompt.text = scene.storyboradDesciption.ifBlank { scene.storyboradPrompt }
        // Status 2 reads as video generating, 3 as video generated and 4 as generation failed. Any
        // other value, including 0 and 1, reads as waiting for video.
        holder.tvStatus.text = when (scene.status) {
            2 -> "视频生成中"
            3 -> "视频已生成"
            4 -> "生成失败"
            else -> "待生成视频"
        }
        // The first non-blank of cover image, image URL and thumbnail is used. If all three are
        // blank, cover is null and no image is loaded.
        val cover = listOf(scene.coverImage, scene.imageUrl, scene.thumbnailUrl).firstOrNull { it.isNotBlank() }
        Glide.with(holder.itemView).load(cover).centerCrop().into(holder.ivCover)
        // The play icon shows only when affirmVideo is not blank; its listener is set either way.
        val hasVideo = scene.affirmVideo.isNotBlank()
        holder.ivPlay.visibility = if (hasVideo) View.VISIBLE else View.GONE
        holder.ivPlay.setOnClickListener { onPreviewClick(scene) }
        holder.itemView.setOnClickListener { onSceneClick(holder.bindingAdapterPosition) }
    }

    private fun bindThumb(holder: ThumbHolder, item: Item) {
        holder.flAdd.visibility = if (item.showAdd) View.VISIBLE else View.GONE
        holder.ivImage.visibility = if (item.showAdd) View.GONE else View.VISIBLE
        val asset = item.asset
        holder.ivExchange.visibility = if (asset != null) View.VISIBLE else View.GONE
        holder.ivDelete.visibility = if (asset != null) View.VISIBLE else View.GONE
        holder.tvName.text = asset?.assetName.orEmpty()
        if (!item.showAdd) {
            // Blank image URLs are passed as null, so nothing is fetched for them.
            Glide.with(holder.itemView).load(item.img.ifBlank { null }).centerCrop().into(holder.ivImage)
        }
        // On rows without an asset, exchange and delete do nothing, and both icons are hidden
        // there.
        holder.ivExchange.setOnClickListener { asset?.let(onAssetExchangeClick) }
        holder.ivDelete.setOnClickListener { asset?.let(onAssetDeleteClick) }
        holder.itemView.setOnClickListener {
            // The order decides ties: the add flag wins over an asset, and an asset wins over a
            // history storyboard. An Item with none of these ignores the tap.
            when {
                item.showAdd -> onAddClick()
                asset != null -> onAssetClick(asset)
                item.historySceneData != null -> onHistorySceneClick(item.historySceneData)
            }
        }
    }

    class SceneHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
        val tvIndex: TextView = itemView.findViewById(R.id.tv_index)
        val tvPrompt: TextView = itemView.findViewById(R.id.tv_prompt)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }

    class ThumbHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val ivExchange: ImageView = itemView.findViewById(R.id.iv_exchange)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val flAdd: View = itemView.findViewById(R.id.fl_add)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    companion object {
        private const val TYPE_SCENE = 1
        private const val TYPE_THUMB = 2
    }
}
