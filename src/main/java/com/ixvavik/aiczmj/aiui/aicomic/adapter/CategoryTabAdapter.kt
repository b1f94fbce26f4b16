/*
 * Draws a row of text tabs and keeps a single active index. A tap makes that tab active through
 * setActiveIndex, which redraws only the old and the new tab, and then calls onClick with the
 * position. The class is open, so a subclass can override activeColor and idleColor to restyle the
 * tabs.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R

/**
 * A row of text tabs; the active one is bold, in activeColor and underlined.
 */
open class CategoryTabAdapter(
    private val titles: List<String>,
    private val textSize: Float,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<CategoryTabAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first tab is active until another is chosen.
     */
    private var activeIndex = 0
    protected open val activeColor = R.color.ai_comic_home_primary
    protected open val idleColor = R.color.ai_comic_home_secondary

    fun setActiveIndex(index: Int) {
        // Tapping the tab that is already active skips the redraw, but onClick is still called
        // afterwards.
        if (index == activeIndex) return
        val previous = activeIndex
        activeIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_text_tab, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = titles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val active = position == activeIndex
        holder.tvTitle.text = titles[position]
        holder.tvTitle.textSize = textSize
        holder.tvTitle.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
        holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, if (active) activeColor else idleColor))
        // INVISIBLE rather than GONE keeps the indicator's space, so a tab keeps its size when it
        // becomes active or idle.
        holder.indicator.visibility = if (active) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The selection is redrawn before the caller is told, so the callback already sees the
            // new active tab.
            setActiveIndex(position)
            onClick(position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_tab_title)
        val indicator: View = view.findViewById(R.id.view_tab_indicator)
    }
}
