package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.db.entity.RecordEntity;

/**
 * Shows each RecordEntity's record text in one text view. The holder caches no views, so the view is
 * looked up on each bind.
 */
public class FavRecordsAdapter extends BaseQuickAdapter<RecordEntity, FavRecordsAdapter.FavRecordsViewHolder> implements LoadMoreModule {
    public FavRecordsAdapter() {
        super(R.layout.item_fav_records);
    }

    @Override
    protected void convert(@NonNull FavRecordsViewHolder holder, RecordEntity item) {
        ((TextView) holder.getView(R.id.content_tv)).setText(item.record);
    }

    static class FavRecordsViewHolder extends BaseViewHolder {
        public FavRecordsViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
