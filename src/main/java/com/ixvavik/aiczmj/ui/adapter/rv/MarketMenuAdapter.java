/*
 * Binds each strategy entry to a row that shows its name and an icon Glide loads from the entry's
 * icon value. If that load fails, a bundled image is shown instead.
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
import com.ixvavik.aiczmj.network.bean.MakeMoneyStrategyBean;

public class MarketMenuAdapter extends BaseQuickAdapter<MakeMoneyStrategyBean, MarketMenuAdapter.MarketMenuViewHolder> {

    public MarketMenuAdapter() {
        super(R.layout.item_market_menu);
    }

    /**
     * A caller may supply another row layout, but it must still contain tv and iv views because
     * the holder looks them up by id.
     */
    public MarketMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class MarketMenuViewHolder extends BaseViewHolder {
        private final TextView nameView = findView(R.id.tv);
        private final ImageView iconView = findView(R.id.iv);


        public MarketMenuViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void convert(@NonNull MarketMenuViewHolder helper, MakeMoneyStrategyBean item) {
        helper.nameView.setText(item.getName());
        Glide.with(getContext())
                .load(item.getIcon())
                .skipMemoryCache(false)
                .error(R.mipmap.ic_market_menu_01)
                .into(helper.iconView);
    }
}
