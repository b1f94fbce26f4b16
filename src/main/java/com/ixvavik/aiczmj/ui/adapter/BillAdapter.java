/*
 * Fills a list of bill history rows. setItems stores the list, and getView inflates or reuses an
 * adapter_bill row, keeps its TextViews in a ViewHolder stored as the row's tag, and writes fee,
 * status badge, description and trade number from the item at that position. The numeric type
 * picks the amount format and the badge, and setStatus applies a badge's text, background and
 * color together. Every row's feedback view opens FeedBackTypeActivity and logs the click.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.FeedBackTypeActivity;
import com.ixvavik.aiczmj.network.bean.Bills;

import java.util.List;

public class BillAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setItems is called, and getCount then reports 0 rows. The list is held as given,
     * so callers must call notifyDataSetChanged after replacing or editing it.
     */
    private List<Bills.HistoryBean> items;

    public BillAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //复用viewHodler
        ViewHolder holder;
        // With nothing to recycle, inflate against parent for layout params but with attachToRoot
        // false, since the list attaches rows itself. The holder goes into the tag so later calls
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_bill, parent, false);
            holder = new ViewHolder();
            holder.descTv = convertView.findViewById(R.id.desc);
            holder.tradeTv = convertView.findViewById(R.id.trade);
            holder.coinsTv = convertView.findViewById(R.id.coins);
            holder.typeTv = convertView.findViewById(R.id.type_tv);
            holder.tipTv = convertView.findViewById(R.id.m_tip_tv);
            holder.feedTv = convertView.findViewById(R.id.feed_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bills.HistoryBean bills = this.items.get(position);
        // type is a numeric string, and a null or non-numeric value throws NumberFormatException
        // here.
        int type = Integer.parseInt(bills.getType());
        // Reset first, because a recycled row may still be GONE from the type 15 branch.
        holder.coinsTv.setVisibility(View.VISIBLE);
        // Types 12 to 14 share one branch and also read state. For example, state "2" shows 已驳回 on
        // the rejected background in red. Any state other than 1, 2 or 3, including null, falls
        // through to the 开发票 badge in white on the primary background.
        switch (type) {
            case 12:
            case 13:
            case 14:
                holder.coinsTv.setText(bills.getFee() + "元");
                if ("1".equals(bills.getState())) {
                    setStatus(holder.typeTv, "审核中", R.drawable.bg_invoice_action_secondary, R.color.main_text_blue_purple);
                } else if ("2".equals(bills.getState())) {
                    setStatus(holder.typeTv, "已驳回", R.drawable.bg_invoice_action_rejected, R.color.red);
                } else if ("3".equals(bills.getState())) {
                    setStatus(holder.typeTv, "已开票", R.drawable.bg_invoice_action_secondary, R.color.main_text_blue_purple);
                } else {
                    setStatus(holder.typeTv, "开发票", R.drawable.bg_invoice_action_primary, R.color.white);
                }
                break;
            case 15:
                // Type 15 hides the amount entirely.
                holder.coinsTv.setVisibility(View.GONE);
                setStatus(holder.typeTv, "会员导出", R.drawable.bg_invoice_action_secondary, R.color.main_text_blue_purple);
                break;
            case 18:
                holder.coinsTv.setText(bills.getFee()+ "元");
                setStatus(holder.typeTv, "真人配音", R.drawable.bg_invoice_action_secondary, R.color.main_text_blue_purple);
                break;
            default:
                // Any other type shows the raw fee with no 元 suffix.
                holder.coinsTv.setText(bills.getFee());
                setStatus(holder.typeTv, "客服更新", R.drawable.bg_invoice_action_secondary, R.color.main_text_blue_purple);
                break;
        }
        holder.descTv.setText(bills.getDescription());
        // Two lines: the trade number after the 流水号: label, then the time.
        holder.tradeTv.setText("流水号:" + bills.getTradeno() + "\n" + bills.getTime());
        // The listener is set again on every bind, and the handler does not depend on the row's
        // position.
        holder.feedTv.setOnClickListener(this::openFeedBack);
        return convertView;
    }

    /**
     * Badge text, background drawable and text color are set in one call, so a recycled badge
     * never mixes styles from its previous row. colorRes is resolved against the adapter's
     * context.
     */
    private void setStatus(TextView typeTv, String string, int bgRes, int colorRes) {
        typeTv.setText(string);
        typeTv.setBackgroundResource(bgRes);
        typeTv.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    private static class ViewHolder {
        TextView tradeTv;
        TextView descTv;
        TextView coinsTv;
        TextView typeTv;
        TextView tipTv;
        TextView feedTv;
    }

    /**
     * Starts the feedback type screen from the adapter's context, then reports the click to
     * GravityEngine tracking.
     */
    private void openFeedBack(View view) {
        Intent intent = new Intent(context, FeedBackTypeActivity.class);
        context.startActivity(intent);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
