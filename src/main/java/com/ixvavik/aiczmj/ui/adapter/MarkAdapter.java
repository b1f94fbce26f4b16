/*
 * Shows an array of labels as selectable chips. setTitles supplies the text, setCheckedMap says
 * which positions are highlighted, and getView styles each reused row from those two. Rows use the
 * adapter_table layout with TableAdapter's holder, whose mNameTv gets the rect_blue_light_8
 * background and theme color when checked, and rect_white_8 with title color otherwise.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvavik.aiczmj.R;

import java.util.HashMap;

public class MarkAdapter extends BaseAdapter {
    String[] titles;
    private int index =0;
    public int selectedIndex;
    public int defaultIndex = 0;
    /**
     * Maps position to checked state, and positions with no entry count as unchecked.
     */
    HashMap<Integer,Boolean> checkedMap =new HashMap<>();
    Context context;
    public MarkAdapter(Context context){
        this.context = context;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // No titles yet means an empty list.
        return titles ==null?0:titles.length;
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
        TableAdapter.ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_table,null);
            holder = new TableAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (TableAdapter.ViewHolder) convertView.getTag();
        }
        // The null check stops a missing key from unboxing into a NullPointerException. For
        // example, with the map {2=true} only position 2 gets the highlighted style. Both branches
        // set background and color, so a recycled row never keeps its old look.
        if(checkedMap.get(position)!=null&&checkedMap.get(position)){
            holder.mNameTv.setBackgroundResource(R.drawable.rect_blue_light_8);
            holder.mNameTv.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
        }else {
            holder.mNameTv.setBackgroundResource(R.drawable.rect_white_8);
            holder.mNameTv.setTextColor(ContextCompat.getColor(context,R.color.title_color));
        }
        holder.mNameTv.setText(titles[position]);
        return convertView;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The caller's map itself is stored, so later edits to it show on the next getView. Call
     * notifyDataSetChanged to redraw.
     */
    public void setCheckedMap(HashMap<Integer, Boolean> map) {
        checkedMap = map;
    }

    static class ViewHolder {
        @BindView(R.id.m_name_tv)
         TextView mNameTv;

        /**
         * ButterKnife.bind fills mNameTv through the matching binding class.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
