/*
 * Shows DataManager's comment list in a RecyclerView through MemberReviewAdapter, under the title
 * 会员评价.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.ui.adapter.rv.MemberReviewAdapter;

/**
 * All member reviews, one under another.
 */
public class MemberReviewsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_reviews;
    }

    @Override
    protected void initView() {
        setTitleView("会员评价");
        RecyclerView recyclerView = findViewById(R.id.member_reviews_rv);
        MemberReviewAdapter adapter = new MemberReviewAdapter();
        // The list is taken once, when the screen is built, and handed to the adapter before the
        // adapter is attached to the view.
        adapter.setList(DataManager.getInstance().getComments());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
