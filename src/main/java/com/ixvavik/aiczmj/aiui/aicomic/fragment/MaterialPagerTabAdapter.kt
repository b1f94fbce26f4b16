package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R

/**
 * The horizontal category tabs above the material pages.
 */
class MaterialPagerTabAdapter(
    private val tabs: List<MaterialFilterTab>,
    private var selectedPosition: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<MaterialPagerTabAdapter.ViewHolder>() {

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_text_tab, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = tabs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selected = position == selectedPosition
        holder.tvTitle.text = tabs[position].name
        holder.tvTitle.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        holder.tvTitle.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (selected) R.color.ai_comic_home_blue_primary else R.color.ai_comic_home_blue_secondary
            )
        )
        holder.indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onClick(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_tab_title)
        val indicator: View = view.findViewById(R.id.view_tab_indicator)
    }
}
