package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.binding.AdapterTableBinding;

/**
 * Grid of titles on adapter_table rows; its holder is shared with MarkAdapter.
 */
public class TableAdapter extends BaseAdapter {

    private final Context context;
    private String[] titles;

    public TableAdapter(Context context) {
        this.context = context;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_table, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mNameTv.setText(titles[position]);
        return convertView;
    }

    public static class ViewHolder {
        public TextView mNameTv;

        public ViewHolder(View view) {
            mNameTv = AdapterTableBinding.bind(view).nameTv;
        }
    }
}
