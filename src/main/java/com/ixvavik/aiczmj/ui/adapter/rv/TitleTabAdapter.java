/*
 * Shows a row of tab titles over BaseDataAdapter's list and tracks one selected index. Each holder
 * inflates item_title_tab and sets its title view's selected flag when its position matches the
 * selection. Clicks go to the listener with the RecyclerView, view and position; the listener
 * calls setSelectedTab to move the selection.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

/**
 * A row of tab titles with one selected tab. A click only reports the tab; the listener decides
 * whether to select it.
 */
public class TitleTabAdapter extends BaseDataAdapter<TextBean> {

    public interface OnTabClickListener {
        void onTabClick(RecyclerView recyclerView, View view, int position);
    }

    private OnTabClickListener tabClickListener;
    /**
     * -1 means no tab is selected, so no bound row matches it.
     */
    private int selectedTab = -1;

    public TitleTabAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Redraws only the old and the new tab.
     */
    public void setSelectedTab(int position) {
        // Moving from tab 2 to tab 5 redraws rows 2 and 5; a first call from -1 redraws only the
        // new tab.
        int oldTab = selectedTab;
        selectedTab = position;
        // Skips the old index when it is -1 or past the current list, since there is no row to
        // redraw.
        if (oldTab >= 0 && oldTab < getItemCount()) {
            notifyItemChanged(oldTab);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public TextBean getTabItem(int position) {
        return getItem(position);
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is ignored; each row is the same tab holder.
        return new TabViewHolder();
    }

    private final class TabViewHolder extends ItemViewHolder {

        private final TextView titleView;

        private TabViewHolder() {
            // Goes through the layout-id constructor, which inflates against the attached
            // RecyclerView.
            super(R.layout.item_title_tab);
            titleView = findViewById(R.id.title_tv);
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (tabClickListener != null && position != RecyclerView.NO_POSITION) {
                    // getRecyclerView is null if the adapter has been detached from its
                    // RecyclerView.
                    tabClickListener.onTabClick(getRecyclerView(), view, position);
                }
            });
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position).title);
            // Set on each bind, so a recycled holder drops its old selected state.
            titleView.setSelected(position == selectedTab);
        }
    }
}
