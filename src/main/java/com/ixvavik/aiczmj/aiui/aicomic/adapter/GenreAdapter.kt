/*
 * Lists genre chips whose look follows each GenreItem's isSelected flag, and reports the tapped
 * position to onClick. The adapter never changes the flags itself. The same file holds bindChip, a
 * shared helper that paints any chip view and its title as selected or unselected.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.GenreItem

/**
 * Genre chips; the caller moves the selection and calls notifyDataSetChanged.
 */
class GenreAdapter(
    private val dataList: List<GenreItem>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<GenreAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_script_genre, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.tvName.text = item.name
        // Here the title view is also the chip, so one TextView gets both the background and the
        // text colour.
        bindChip(holder.tvName, holder.tvName, item.isSelected)
        holder.itemView.setOnClickListener { onClick(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_genre_name)
    }
}

/**
 * Draws a chip of the script and library pages selected or not: its background and its title's colour.
 */
fun bindChip(chip: View, title: TextView, selected: Boolean) {
    // Both the background and the colour are set on every call, so the same chip can switch
    // between the two states any number of times.
    chip.setBackgroundResource(if (selected) R.drawable.bg_ai_script_chip_selected else R.drawable.bg_ai_script_chip_unselected)
    title.setTextColor(ContextCompat.getColor(title.context, if (selected) R.color.ai_comic_home_primary else R.color.ai_comic_home_secondary))
}
