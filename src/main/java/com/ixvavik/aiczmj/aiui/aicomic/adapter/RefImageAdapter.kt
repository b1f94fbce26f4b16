/*
 * Shows a read-only list of image URLs followed by a single add slot. The adapter never changes
 * the list itself. onDelete only reports a position, so the caller removes the image and notifies
 * the adapter.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R

/**
 * Reference image row: the uploaded image URLs, then an add slot.
 * onAdd opens the picker; onDelete gets the index of the removed image.
 */
class RefImageAdapter(
    private val images: List<String>,
    private val onAdd: () -> Unit,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<RefImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_ref_image, parent, false))

    /**
     * One extra row for the add slot, so an empty list still shows the slot at position 0.
     */
    override fun getItemCount(): Int = images.size + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val isAdd = position >= images.size
        holder.flAdd.visibility = if (isAdd) View.VISIBLE else View.GONE
        holder.ivImage.visibility = if (isAdd) View.GONE else View.VISIBLE
        holder.ivDelete.visibility = if (isAdd) View.GONE else View.VISIBLE
        if (isAdd) {
            // A recycled image row that turns into the add slot drops its pending load, so the old
            // image cannot reappear.
            Glide.with(holder.itemView).clear(holder.ivImage)
            holder.itemView.setOnClickListener { onAdd() }
            return
        }
        Glide.with(holder.itemView).load(images[position]).centerCrop().into(holder.ivImage)
        // Image rows clear the click listener that an add slot may have left on the recycled view.
        holder.itemView.setOnClickListener(null)
        // The position is read when the tap happens, not at bind time, so it stays current after
        // earlier rows move.
        holder.ivDelete.setOnClickListener { onDelete(holder.bindingAdapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val flAdd: View = itemView.findViewById(R.id.fl_add)
    }
}
