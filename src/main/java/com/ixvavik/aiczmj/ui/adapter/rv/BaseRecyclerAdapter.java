/*
 * A RecyclerView adapter that hands binding to its holders: onBindViewHolder calls the holder's
 * onBindView with the position. The adapter remembers the RecyclerView it is attached to, and
 * holders, being inner classes, use it and the context to inflate their own layout. Subclasses
 * create holders in onCreateViewHolder and put all bind logic in onBindView.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose holders inflate their own layout and bind themselves by position.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder>
    extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Set between attach and detach; holders use it as the parent when inflating by layout id.
     */
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Subclasses bind in ViewHolder.onBindView rather than overriding this.
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropped on detach so the adapter no longer refers to that RecyclerView.
        this.recyclerView = null;
    }

    /**
     * Null while the adapter is not attached to a RecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * An inner class, so each holder reaches its adapter's getContext and getRecyclerView.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Inflated against the attached RecyclerView, so its layout params apply.
         */
        public ViewHolder(@LayoutRes int layoutId) {
            // Before the adapter is attached the parent is null, so layout params from the
            // layout's root are not applied.
            this(LayoutInflater.from(getContext()).inflate(layoutId, getRecyclerView(), false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        /**
         * Generic so callers get a typed view without a cast.
         */
        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}
