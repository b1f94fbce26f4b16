/*
 * Shows tool categories as tiles, each with a name, an icon looked up by the category's id string,
 * and a highlighted background when selected. The selection is stored in each item's selected
 * flag. selectItem sets the flag for one position and clears the others, and onBindView reads it
 * to choose the background.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.ToolsTypeBean;
import com.ixvavik.aiczmj.utils.Utils;

import java.util.List;

public class ToolsSortAdapter extends BaseDataAdapter<ToolsTypeBean> {

    private int layoutRes = -1;

    public ToolsSortAdapter(@NonNull Context context) {
        super(context);
        this.layoutRes = R.layout.item_tools_sort;
    }

    public ToolsSortAdapter(@NonNull Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    private final class ToolsSortViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView titleView = findViewById(R.id.title_tv);
        private final ImageView iconView = findViewById(R.id.hot_iv);
        private final LinearLayout itemLayout = findViewById(R.id.item_ll);


        private ToolsSortViewHolder() {
            super(layoutRes);
        }

        @Override
        public void onBindView(int position) {
            ToolsTypeBean data = getItem(position);
            titleView.setText(data.getName());

            // Both branches set the background, and the text color below is set the same way, so a
            // recycled tile never keeps another tile's look.
            if (data.selected) {
                itemLayout.setBackgroundResource(R.drawable.stoke_theme_cf5f5f5_r12);
            } else {
                itemLayout.setBackgroundResource(R.drawable.rect_f5f5f5_r12);
            }


            // Only an entry whose name equals the literal "更多" gets the theme color.
            if ("更多".equals(data.getName())) {
                titleView.setTextColor(getColor(R.color.theme_color));
            } else {
                titleView.setTextColor(getColor(R.color.title_color));
            }

            // Ids with no entry in the tool map fall back to the generic sort icon.
            Integer img = Utils.getToolsMap().get(data.getIdStr());
            if (null == img) {
                img = R.mipmap.ic_tools_sort_ty;
            }
            iconView.setImageResource(img);
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsSortAdapter.ToolsSortViewHolder();
    }

    /**
     * ToolsTypeBean items are handled through their TextBean selected field. Only rows whose flag
     * changes are rebound, so moving the selection from 0 to 2 rebinds rows 0 and 2. A position
     * outside the list clears every selection.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            TextBean itemData = getData().get(i);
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
