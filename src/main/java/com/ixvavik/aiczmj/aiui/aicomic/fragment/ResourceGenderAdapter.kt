/*
 * Lists gender filter chips, each with an icon and a title, and reports a tap with the tapped
 * option. The selection is fixed at construction: each bind compares the option's value with
 * selectedValue, so showing a new choice means building a new adapter.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.bindChip

/**
 * Gender filter chips; the item whose value equals selectedValue is drawn selected. The caller
 * rebuilds the adapter on a new selection.
 */
class ResourceGenderAdapter(
    private val options: List<ResourceGenderItem>,
    private val selectedValue: Int,
    private val onClick: (ResourceGenderItem) -> Unit
) : RecyclerView.Adapter<ResourceGenderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_library_gender, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        // With options valued 0, 1 and 2 and a selectedValue of 1, only the second option is
        // selected. A selectedValue that matches no option leaves all of them unselected.
        val selected = item.value == selectedValue
        holder.ivIcon.setImageResource(item.iconRes)
        holder.tvTitle.text = item.title
        // The whole item view and the title are styled together.
        bindChip(holder.itemView, holder.tvTitle, selected)
        // The callback receives the option itself, so the caller can read its value for the
        // request.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.iv_gender_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_gender_title)
    }
}
