/*
 * Shows top tool categories as chips, each with a name, optional left and right images loaded from
 * URLs, and a theme border when selected. The selection is stored in each item's selected flag.
 * selectItem sets it for one position and clears it everywhere else, rebinding only the rows that
 * changed. onBindView reads the flag and both image URLs each time a chip is bound.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.ToolsTypeBean;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.baseutils.image.ImageLoader;

import java.util.List;

public class ToolsTopAdapter extends BaseDataAdapter<ToolsTypeBean> {

    private int layoutRes = -1;

    public ToolsTopAdapter(@NonNull Context context) {
        super(context);
        this.layoutRes = R.layout.item_tools_top;
    }

    /**
     * Any other layout must still contain title_tv, hot_iv, right_iv and item_ll, because the
     * holder looks them up by id.
     */
    public ToolsTopAdapter(@NonNull Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    private final class ToolsTopViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView titleView = findViewById(R.id.title_tv);
        private final ImageView hotIcon = findViewById(R.id.hot_iv);
        private final ImageView rightIcon = findViewById(R.id.right_iv);
        private final LinearLayout itemLayout = findViewById(R.id.item_ll);


        private ToolsTopViewHolder() {
            super(layoutRes);
        }

        @Override
        public void onBindView(int position) {
            ToolsTypeBean data = getItem(position);
            titleView.setText(data.getName());

            // Both branches set their value, so a reused chip never keeps the previous chip's
            // border or color.
            if (data.selected) {
                itemLayout.setBackgroundResource(R.drawable.stoke_theme_r18);
            } else {
                itemLayout.setBackgroundResource(R.drawable.rect_white_r18);
            }


            if ("更多".equals(data.getName())) {
                titleView.setTextColor(getColor(R.color.theme_color));
            } else {
                titleView.setTextColor(getColor(R.color.title_color));
            }

            // An empty left image URL hides the image instead of loading it. Setting VISIBLE in
            // the other branch restores a reused view that an earlier row had hidden.
            boolean isEmpty = StringUtil.isEmpty(data.getPic_left());
            if (isEmpty) {
                hotIcon.setVisibility(View.GONE);
            } else {
                hotIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext()).request().load(data.getPic_left())
                        .into(hotIcon);
            }

            // The right image follows the same rule but is checked separately, so a chip can show
            // either image, both, or neither.
            boolean isIconEmpty = StringUtil.isEmpty(data.getPic_right());
            if (isIconEmpty) {
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext()).request().load(data.getPic_right())
                        .into(rightIcon);
            }
        }
    }


    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsTopAdapter.ToolsTopViewHolder();
    }

    /**
     * Passing -1 or any position past the end clears the selection on every chip. Selecting 1
     * while 4 is selected rebinds only rows 1 and 4.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            TextBean itemData = getData().get(i);
            // The flag is compared first, so rows that already have the right value are not
            // rebound.
            if (itemData.selected != (position == i)) {
                itemData.selected = (position == i);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void setData(@Nullable List<ToolsTypeBean> list) {
        super.setData(list);
    }
}
