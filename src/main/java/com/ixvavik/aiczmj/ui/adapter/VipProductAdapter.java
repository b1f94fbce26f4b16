/*
 * Fills the VIP grid's cells from a product list given to setData, which redraws the grid. getView
 * recycles cells, writes title and price, and marks the cell at selectedIndex activated. Price
 * text depends on whether the product is a subscription.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.VipProducts;

import java.util.List;

/**
 * Product cells of the VIP centre's grid: title and price; the cell at selectedIndex is shown
 * activated.
 */
public class VipProductAdapter extends BaseAdapter {

    private final Context context;
    private List<VipProducts> items;
    /**
     * Public and read only inside getView, so after changing it call notifyDataSetChanged for the
     * cells to redraw; starts on the first cell.
     */
    public int selectedIndex = 0;

    public VipProductAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipProducts> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is null until setData is called, which counts as no cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects setData to have supplied a list before any cell is asked for.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid has no recycled cell to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_product, parent, false);
        }
        VipProducts product = items.get(position);
        TextView titleTv = convertView.findViewById(R.id.vip_product_title_tv);
        TextView priceTv = convertView.findViewById(R.id.vip_product_price_tv);
        titleTv.setText(product.getTitle());
        // Subscriptions show the first-period price, as the pay button does.
        Integer subscribe = product.getIssubscribe();
        // For issubscribe 1 and firstpromoteprice "9.9" the cell reads ￥9.9; null or any other
        // value shows realprice instead.
        priceTv.setText("￥" + (subscribe != null && subscribe == 1 ? product.getFirstpromoteprice() : product.getRealprice()));
        // Set on every bind so a recycled cell never keeps an old activated state.
        convertView.setActivated(position == selectedIndex);
        return convertView;
    }
}
