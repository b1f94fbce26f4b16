/*
 * Lists category entries by title and reports a tapped entry to onClick. At bind time each entry's
 * typeId is compared with selectedId, which is fixed at construction, so a new choice needs a new
 * adapter.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.bindChip

/**
 * The category column of a resource library page; the entry whose typeId equals selectedId is
 * drawn selected. The caller rebuilds the adapter on a new selection.
 */
class ResourceTabAdapter(
    private val options: List<ResourceTabItem>,
    private val selectedId: String,
    private val onClick: (ResourceTabItem) -> Unit
) : RecyclerView.Adapter<ResourceTabAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_library_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        // This is an exact string match, so a typeId of "3" does not match "03".
        val selected = item.typeId == selectedId
        holder.tvTitle.text = item.title
        // The title view is passed as both the chip view and the text view, so the selected style
        // sits on the text itself rather than on the whole row as in the gender chips.
        bindChip(holder.tvTitle, holder.tvTitle, selected)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_category_title)
    }
}
