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
        holder.tvName.setBackgroundResource(
            if (item.isSelected) R.drawable.bg_ai_script_chip_selected else R.drawable.bg_ai_script_chip_unselected
        )
        holder.tvName.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (item.isSelected) R.color.ai_comic_home_primary else R.color.ai_comic_home_secondary
            )
        )
        holder.itemView.setOnClickListener { onClick(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_genre_name)
    }
}
