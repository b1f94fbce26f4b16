/*
 * Shows one page's TextBean entries as icon-and-title cells, inflated from item_page_grid. Each
 * bind sets the title, sets or clears the icon, and attaches a click handler that reports the
 * cell's index within this page to the listener. Mapping that index to a position across pages is
 * left to the caller.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

import java.util.List;

/**
 * The entries of one page of PagedGridAdapter. Clicks report the index within the page.
 */
public class PageItemAdapter extends RecyclerView.Adapter<PageItemAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int localIndex);
    }

    /**
     * Kept by reference; this adapter never copies or changes it.
     */
    private final List<TextBean> items;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public PageItemAdapter(List<TextBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_grid, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        TextBean item = items.get(position);
        holder.titleView.setText(item.title);
        // An imgId of 0 or -1 means the item has no icon.
        if (item.imgId > 0) {
            holder.iconView.setImageResource(item.imgId);
        } else {
            // Clears any icon left from the holder's previous item when it is recycled.
            holder.iconView.setImageDrawable(null);
        }
        // The index is read when the click happens, so it stays correct even if items moved after
        // this bind.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an item, so such a click is
            // dropped.
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv);
        }
    }
}
