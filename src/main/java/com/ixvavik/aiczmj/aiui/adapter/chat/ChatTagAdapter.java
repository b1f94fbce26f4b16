/*
 * BaseQuickAdapter over plain strings: each item inflates adapter_chat_tag, and its tag_tv shows
 * the string as is.
 */
package com.ixvavik.aiczmj.aiui.adapter.chat;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;

/**
 * The tag chips of one chat model card.
 */
public class ChatTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChatTagAdapter() {
        // The layout id given to super is used for every item.
        super(R.layout.adapter_chat_tag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String tag) {
        holder.setText(R.id.tag_tv, tag);
    }
}
