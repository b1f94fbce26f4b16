/*
 * Lists tools by name and subtitle and narrows them by a search text. Every list passed to setData
 * is also appended to allTools. filter rebuilds the shown data from that stored list, so clearing
 * the shown list never loses entries needed by a later search.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.ToolsBean;
import com.ixvavik.aiczmj.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchToolsAdapter extends BaseDataAdapter<ToolsBean> {

    private int layoutRes = -1;

    public SearchToolsAdapter(@NonNull Context context) {
        super(context);
        this.layoutRes = R.layout.item_tools;
    }

    public SearchToolsAdapter(@NonNull Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    /**
     * Inflates the layout chosen in the constructor. Java runs the field initializers after the
     * super constructor returns, so the lookups for title_tv and text_tv happen after that
     * constructor has run.
     */
    private final class SearchToolsViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView titleView = findViewById(R.id.title_tv);
        private final TextView subTitleView = findViewById(R.id.text_tv);


        private SearchToolsViewHolder() {
            super(layoutRes);
        }

        @Override
        public void onBindView(int position) {
            ToolsBean data = getItem(position);
            titleView.setText(data.getName());
            subTitleView.setText(data.getSubName());
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchToolsAdapter.SearchToolsViewHolder();
    }

    List<ToolsBean> allTools = new ArrayList<>();
    public void filter(String query) {
        if (!StringUtil.isEmpty(query)) { // 处理可能存在的不合法字符
            // Removes every backslash from the query before it is used.
            query = query.replaceAll("\\\\", ""); // 移除反斜杠
        }

        getData().clear(); // 清空原始数据
        // Pattern.quote makes the query match as literal text, and (?i) ignores case. For example,
        // "pdf" matches a tool named "PDF Tools" anywhere in its name.
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(query))); // 动态生成正则表达式
        for (int i = 0; i < allTools.size(); i++) {
            if (!StringUtil.isEmpty(allTools.get(i).getName())) {
                ToolsBean data = allTools.get(i);
                Matcher matcher = pattern.matcher(data.getName());
                // Tools with type -1 never appear in results. Tools with an empty name are skipped
                // before matching.
                if (matcher.find() && data.type != -1) {
                    getData().add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setData(@Nullable List<ToolsBean> list) {
        super.setData(list);
        // Appends instead of replacing, so allTools holds every item passed in across all calls.
        allTools.addAll(list);
    }
}
