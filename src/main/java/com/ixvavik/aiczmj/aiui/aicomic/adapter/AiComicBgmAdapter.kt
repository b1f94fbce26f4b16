/*
 * Renders background music rows from immutable BgmUiItem values and routes four kinds of taps back
 * to the caller. The adapter never changes an item itself. The caller builds a new list with the
 * updated selected, playing and favourite flags and passes it to submitList, which redraws all
 * rows. Each click lambda captures the item as bound, so a callback receives the state shown on
 * screen.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R

/**
 * Background music rows: tap selects, the icons play and favourite, "use" applies the music.
 */
class AiComicBgmAdapter(
    private val onSelected: (BgmUiItem) -> Unit,
    private val onPlay: (BgmUiItem) -> Unit,
    private val onFavorite: (BgmUiItem) -> Unit,
    private val onUse: (BgmUiItem) -> Unit
) : RecyclerView.Adapter<AiComicBgmAdapter.ViewHolder>() {

    /**
     * Display state of one track. The flags only choose the name colour, the play and favourite
     * icons, and whether the use button shows.
     */
    data class BgmUiItem(
        val name: String,
        val isSelected: Boolean = false,
        val isPlaying: Boolean = false,
        val isFavorite: Boolean = false
    )

    private val items = mutableListOf<BgmUiItem>()

    /**
     * Replaces the whole list; an empty list clears all rows.
     */
    fun submitList(list: List<BgmUiItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_bgm, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // A selected row draws its name in the primary colour, any other row in the secondary
        // colour.
        holder.tvName.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (item.isSelected) R.color.ai_comic_home_primary else R.color.ai_comic_home_secondary
            )
        )
        holder.ivPlay.setImageResource(if (item.isPlaying) R.drawable.ic_ai_comic_bgm_pause else R.drawable.ic_ai_comic_bgm_play)
        holder.ivFavorite.setImageResource(if (item.isFavorite) R.drawable.ic_ai_comic_favorite_on else R.drawable.ic_ai_comic_favorite_off)
        // "Use" shows only on the selected row.
        holder.tvUse.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        // Listeners are set again on every bind, so a recycled row never calls back with the item
        // it showed before.
        holder.itemView.setOnClickListener { onSelected(item) }
        holder.ivPlay.setOnClickListener { onPlay(item) }
        holder.ivFavorite.setOnClickListener { onFavorite(item) }
        holder.tvUse.setOnClickListener { onUse(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_bgm_name)
        val ivPlay: ImageView = view.findViewById(R.id.iv_bgm_play)
        val ivFavorite: ImageView = view.findViewById(R.id.iv_bgm_favorite)
        val tvUse: TextView = view.findViewById(R.id.tv_bgm_use)
    }
}
