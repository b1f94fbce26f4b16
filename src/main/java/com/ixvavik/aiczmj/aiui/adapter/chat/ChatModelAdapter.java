/*
 * Binds chat model cards from ChatModelBean items. The bean's isSelect flag picks the card border
 * and check icon, the icon loads as a circle, and tags fill a nested horizontal list. Each holder
 * builds its tag adapter once and reuses it when recycled, replacing only the data. selectedIndex
 * is only stored and read through its accessors; convert does not consult it.
 */
package com.ixvavik.aiczmj.aiui.adapter.chat;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.ChatModelBean;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.aiczmj.widget.SpaceItemDecoration;
import com.ixvavik.baseutils.image.ImageLoader;

import java.util.ArrayList;

public class ChatModelAdapter extends BaseQuickAdapter<ChatModelBean, ChatModelAdapter.ChatModelViewHolder> {
    private int selectedIndex = 0;

    public ChatModelAdapter() {
        super(R.layout.adapter_chat_model);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull ChatModelViewHolder holder, ChatModelBean chatModelBean) {
        // 修改卡片背景
        if (chatModelBean.isSelect()) {
            // Selection comes from the bean rather than selectedIndex, so moving the highlight
            // needs updated beans and a refresh.
            holder.itemLayout.setBackgroundResource(R.drawable.stoke_4467ff_r13);
            holder.selectIv.setImageResource(R.mipmap.icon_chat_model_selected);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.stoke_eaf1ff_r13);
            holder.selectIv.setImageResource(R.mipmap.icon_chat_model_unselected);
        }
        // 加载 icon
        ImageLoader.with(BaseApplication.getInstance()).transform("circle")
                .load(chatModelBean.getIconUrl())
                .into(holder.iconIv);
        // 卡片模型名称
        holder.nameTv.setText(chatModelBean.getPlateName());

        // 标签列表
        if (holder.tagsRv.getAdapter() == null) {
            // The adapter, spacing and layout manager are added only once per holder; adding the
            // decoration on every bind would stack the spacing.
            ChatTagAdapter chatTagAdapter = new ChatTagAdapter();
            holder.tagsRv.setAdapter(chatTagAdapter);
            // A 5dp gap is converted to pixels for the device density.
            holder.tagsRv.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(holder.tagsRv.getContext(), 5.0F)));
            holder.tagsRv.setLayoutManager(new LinearLayoutManager(holder.tagsRv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        ChatTagAdapter chatTagAdapter = (ChatTagAdapter) holder.tagsRv.getAdapter();
        if (chatTagAdapter != null && chatModelBean.getTags() != null) {
            // A copy of the tags is handed over, so the tag adapter does not share the bean's
            // list.
            chatTagAdapter.setNewInstance(new ArrayList<>(chatModelBean.getTags()));
        }
        // 禁止 RecyclerView 自身处理点击/触摸，抬起时转交给卡片根布局点击
        holder.tagsRv.setClickable(false);
        holder.tagsRv.setFocusable(false);
        // On finger up the card's root click fires, so tapping the tags selects the card;
        // returning false leaves the event to normal handling, including horizontal scrolling.
        holder.tagsRv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                holder.itemLayout.performClick();
            }
            return false;
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Looks up the card views once per inflated item view.
     */
    static class ChatModelViewHolder extends BaseViewHolder {
        private final LinearLayout itemLayout;
        private final ImageView iconIv;
        private final TextView nameTv;
        private final ImageView selectIv;
        private final RecyclerView tagsRv;

        public ChatModelViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.m_chat_model_ll);
            iconIv = itemView.findViewById(R.id.m_chat_model_iv);
            nameTv = itemView.findViewById(R.id.m_chat_model_tv);
            selectIv = itemView.findViewById(R.id.m_select_iv);
            tagsRv = itemView.findViewById(R.id.m_chat_model_tags_rv);
        }
    }
}
