/*
 * Adds no behaviour of its own: it passes the context to BaseRecyclerAdapter and renames the
 * holder type to ItemViewHolder.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * BaseRecyclerAdapter under the name its callers use, with its holder as ItemViewHolder.
 */
public abstract class GenericAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder>
    extends BaseRecyclerAdapter<VH> {

    public GenericAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Inner like its base, so a holder built from a layout id inflates with this adapter's context
     * and attached RecyclerView.
     */
    public abstract class ItemViewHolder extends ViewHolder {

        public ItemViewHolder(@LayoutRes int layoutId) {
            super(layoutId);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
