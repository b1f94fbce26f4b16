/*
 * Lists the user's works with name, creation time, status label and cover. Three cases are checked
 * in order: success loads the cover URL with a placeholder and hides the status label, error shows
 * the default cover and a visible failure label, and any other state shows a second default cover.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.RecordsVideoSecondCreationBean;
import com.ixvavik.baseutils.image.ImageLoader;

public class WorkListAdapter extends BaseQuickAdapter<RecordsVideoSecondCreationBean, WorkListAdapter.WorkListViewHolder> {
    public WorkListAdapter() {
        super(R.layout.item_work_list);
        // Registers the more icon so that the adapter's child click listener fires when it is
        // tapped.
        addChildClickViewIds(R.id.iv_more);
    }

    @Override
    protected void convert(@NonNull WorkListViewHolder holder, RecordsVideoSecondCreationBean item) {
        holder.nameTv.setText(item.getTaskName());
        // Success is tested first, so an item that reports both success and error is shown as
        // successful.
        if(item.isSuccess()) {
            holder.statusTv.setVisibility(View.GONE);
            holder.statusTv.setText("已完成");
            ImageLoader.with(getContext()).placeholder(R.mipmap.ic_work_df).load(item.getCoverUrl()).into(holder.coverIv);
        } else {
            Glide.with(getContext()).load(R.mipmap.ic_work_df).into(holder.coverIv);
            if(item.isError()) {
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText("失败");
            } else {
                holder.statusTv.setVisibility(View.GONE);
                // This load replaces the earlier default-cover request on the same ImageView, so
                // only this image remains.
                Glide.with(getContext()).load(R.mipmap.ic_work_df2).into(holder.coverIv);
            }
        }
        holder.descTv.setText(item.getCreateTime());
    }

    public WorkListAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class WorkListViewHolder extends BaseViewHolder {
        /**
         * Views are resolved once per holder when the fields are initialized, after the item view
         * is set.
         */
        private final TextView nameTv = findView(R.id.tv_name);
        private final TextView statusTv = findView(R.id.tv_status);
        private final TextView descTv = findView(R.id.tv_desc);
        private final ImageView coverIv = findView(R.id.iv);
        private final ImageView moreIv = findView(R.id.iv_more);

        public WorkListViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
