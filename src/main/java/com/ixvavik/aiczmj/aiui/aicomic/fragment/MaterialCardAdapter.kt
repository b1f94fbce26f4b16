/*
 * Binds material items to the shared library card. Each position takes its item's name, image and
 * favourite flag, and a tap on the card or on its star hands that item to the matching callback.
 * LibraryCardHolder does the drawing for this adapter and for the resource library adapter: it
 * loads covers with Glide and falls back to the placeholder resource.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R

/**
 * Material cards: cover, name and a favourite star. The caller owns the list and notifies.
 */
class MaterialCardAdapter(
    private val placeholderRes: Int,
    private val items: List<MaterialResourceItem>,
    private val onItemClick: (MaterialResourceItem) -> Unit,
    private val onFavoriteClick: (MaterialResourceItem) -> Unit
) : RecyclerView.Adapter<LibraryCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryCardHolder = LibraryCardHolder.create(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LibraryCardHolder, position: Int) {
        val item = items[position]
        // isFavorite is read only at bind time, so after flipping it the caller must notify that
        // position for the star to change.
        holder.bind(placeholderRes, item.name, item.imageUrl, item.isFavorite)
        // The listeners are set on every bind so a recycled holder reports the item it currently
        // shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.ivFavorite.setOnClickListener { onFavoriteClick(item) }
    }
}

/**
 * The card shared by the material and resource library grids.
 */
class LibraryCardHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivCover: ImageView = view.findViewById(R.id.iv_cover)
    private val tvName: TextView = view.findViewById(R.id.tv_name)
    /**
     * This field is public so each adapter can attach its own favourite listener.
     */
    val ivFavorite: ImageView = view.findViewById(R.id.iv_favorite)

    fun bind(placeholderRes: Int, name: String, imageUrl: String, favorite: Boolean) {
        tvName.text = name
        // A blank URL shows the placeholder at once, without making a Glide request.
        if (imageUrl.isBlank()) {
            ivCover.setImageResource(placeholderRes)
        } else {
            // The same placeholder is shown while loading and when the load fails.
            Glide.with(ivCover).load(imageUrl).placeholder(placeholderRes).error(placeholderRes).centerCrop().into(ivCover)
        }
        ivFavorite.setImageResource(if (favorite) R.drawable.ic_ai_comic_favorite_on else R.drawable.ic_ai_comic_favorite_off)
    }

    companion object {
        /**
         * The view is inflated against the parent to get its layout params but is not attached,
         * because RecyclerView adds it itself.
         */
        fun create(parent: ViewGroup): LibraryCardHolder =
            LibraryCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_library_card, parent, false))
    }
}
