/*
 * Adds a gap of space pixels between neighbouring RecyclerView items: each item but the first gets
 * a left offset and each but the last a right offset, so adjacent items end up 2 * space apart
 * while the outer edges get none.
 */
package com.ixvavik.aiczmj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:RecyclerView条目之间的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        /**
         * 第一项不设置左边距，最后一项不设置右边距就可以
         */
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position get no offsets at all.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // 第一项不设置左边距
        if (position > 0) {
            outRect.left = space;
        }

        // 最后一项不设置右边距
        int itemCount = parent.getAdapter().getItemCount();
        if (position < itemCount - 1) {
            // 不是最后一项，才加右边距
            outRect.right = space;
        }
    }
}
