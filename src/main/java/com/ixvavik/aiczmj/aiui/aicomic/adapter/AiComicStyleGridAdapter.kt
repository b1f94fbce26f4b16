/*
 * Shows comic styles as a grid of cells with a cover and a name, and passes the tapped style to
 * onClick. The list given to the constructor is the one displayed. Which cell is framed comes only
 * from each style's isSelected flag, so the caller updates the flags and then reloads the grid.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.binding.ItemAiComicStyleGridBinding
import com.ixvavik.aiczmj.network.bean.ComicStyle

/**
 * Style grid of the style picker; the selected style is framed. setData copies the given styles
 * into the list the adapter was built with.
 */
class AiComicStyleGridAdapter(
    private val styles: MutableList<ComicStyle>,
    private val onClick: (ComicStyle) -> Unit
) : RecyclerView.Adapter<AiComicStyleGridAdapter.ViewHolder>() {

    fun setData(list: List<ComicStyle>) {
        // The copy is taken before clearing, so calling setData with the very list the adapter
        // holds does not leave it empty.
        val copy = ArrayList(list)
        styles.clear()
        styles.addAll(copy)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAiComicStyleGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = styles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val style = styles[position]
        val binding = holder.binding
        binding.tvStyleName.text = style.name
        // A blank cover URL is passed as null, so the style placeholder shows instead.
        Glide.with(binding.ivStyle).load(style.coverUrl.ifBlank { null })
            .placeholder(R.drawable.ai_comic_style_placeholder)
            .error(R.drawable.ai_comic_style_placeholder)
            .centerCrop()
            .into(binding.ivStyle)
        binding.vSelectedBorder.visibility = if (style.isSelected) View.VISIBLE else View.GONE
        binding.root.setOnClickListener { onClick(style) }
    }

    class ViewHolder(val binding: ItemAiComicStyleGridBinding) : RecyclerView.ViewHolder(binding.root)
}
