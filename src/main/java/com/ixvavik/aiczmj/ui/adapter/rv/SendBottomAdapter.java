/*
 * Shows a strip of items, each with a picture loaded by Glide and a title. The holder caches no
 * views, so both views are looked up on every bind.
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
import com.ixvavik.aiczmj.network.bean.SendBottomBean;

public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, SendBottomAdapter.SendBottomViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.adapter_send_bottom);
    }

    @Override
    protected void convert(@NonNull SendBottomViewHolder holder, SendBottomBean item) {
        ImageView imageView = holder.getView(R.id.send_bottom_pic);
        TextView textView = holder.getView(R.id.send_bottom_title);
        // Glide.with(imageView) ties the request to the view's host lifecycle. Calling into() on a
        // recycled view cancels its earlier load before starting this one.
        Glide.with(imageView).load(item.getSendBottomPic()).into(imageView);
        textView.setText(item.getSendBottomTitle());
    }

    static class SendBottomViewHolder extends BaseViewHolder {
        public SendBottomViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
