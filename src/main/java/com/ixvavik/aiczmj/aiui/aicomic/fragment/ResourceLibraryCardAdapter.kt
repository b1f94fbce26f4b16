/*
 * Shows resource library items on the shared library card and reports taps on the card or the star
 * with the tapped item.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Resource library cards; the caller owns the list and notifies.
 */
class ResourceLibraryCardAdapter(
    private val placeholderRes: Int,
    private val items: List<ResourceLibraryItem>,
    private val onItemClick: (ResourceLibraryItem) -> Unit,
    private val onFavoriteClick: (ResourceLibraryItem) -> Unit
) : RecyclerView.Adapter<LibraryCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryCardHolder = LibraryCardHolder.create(parent)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LibraryCardHolder, position: Int) {
        val item = items[position]
        // coverUrl and isCollected fill the card's image and favourite star. A change to
        // isCollected needs a notify before it shows.
        holder.bind(placeholderRes, item.name, item.coverUrl, item.isCollected)
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.ivFavorite.setOnClickListener { onFavoriteClick(item) }
    }
}
