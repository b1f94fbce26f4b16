/*
 * Binds each Comment to an item_member_review row; BaseQuickAdapter inflates the row and calls
 * convert for each item. Name and score are built from the comment's fields, and the member tag
 * shows only for VIP reviewers.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.Comment;

/**
 * Member review cards: user, score, text, and a member tag for VIP reviewers.
 */
public class MemberReviewAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public MemberReviewAdapter() {
        super(R.layout.item_member_review);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Comment item) {
        // For userId 42 this reads "用户42"; a score of 5 reads "5分".
        holder.setText(R.id.review_user_tv, "用户" + item.userId);
        holder.setText(R.id.review_score_tv, item.score + "分");
        holder.setText(R.id.review_content_tv, item.content);
        // GONE rather than INVISIBLE, so rows without the tag leave no blank space for it.
        holder.getView(R.id.review_vip_tv).setVisibility(item.vip ? View.VISIBLE : View.GONE);
    }
}
