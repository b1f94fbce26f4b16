/*
 * Shows items as pages of eight, where each page row holds a nested RecyclerView with a
 * four-column grid. A tap inside a page arrives with an index local to that page, is converted to
 * an index into the full list, and is passed to the OnPageItemListener. getItem reads from the
 * same full list.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

public class PagedGridAdapter extends RecyclerView.Adapter<PagedGridAdapter.PageViewHolder> {
    private List<TextBean> items;
    private int pageSize = 8;

    public PagedGridAdapter(List<TextBean> items) {
        this.items = new ArrayList<>();
        // 按页分割数据
        for (int i = 0; i < items.size(); i += pageSize) {
            this.items.addAll(items.subList(i, Math.min(i + pageSize, items.size())));
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_rv, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partly filled last page still counts: 19 items give 3 pages.
        return (int) Math.ceil((double) items.size() / pageSize);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        // For page 2 of 19 items, start is 16 and end is min(24, 19) = 19, so the page holds three
        // items.
        int start = position * pageSize;
        int end = Math.min(start + pageSize, items.size());
        List<TextBean> pageItems = items.subList(start, end);

        // A new child adapter and layout manager are created on each bind, so a recycled page
        // never shows the previous page's items.
        PageItemAdapter adapter = new PageItemAdapter(pageItems);
        adapter.setOnItemClickListener(localIndex -> dispatchItemIndex(start, localIndex));

        holder.recyclerView.setLayoutManager(
                new GridLayoutManager(holder.itemView.getContext(), 4));
        holder.recyclerView.setAdapter(adapter);
    }


    private void dispatchItemIndex(int start, int localIndex) {
        // Page 1, local index 3 gives 8 + 3 = 11 in the full list.
        int realIndex = start + localIndex;

        // Taps are dropped until a listener has been set.
        if (listener != null) {
            listener.onItemSelected(realIndex);
        }
    }

    public TextBean getItem(int realIndex) {
        return items.get(realIndex);
    }

    private OnPageItemListener listener;

    public void setOnPageItemListener(OnPageItemListener listener) {
        this.listener = listener;
    }

    public interface OnPageItemListener {
        void onItemSelected(int index);
    }


    static class PageViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

}
