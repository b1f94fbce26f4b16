package com.ixvavik.aiczmj.ui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one list of items. The list passed to setData is kept by reference, so getData
 * returns it and changes to it show after a notify call.
 */
public abstract class BaseDataAdapter<T> extends GenericAdapter<BaseRecyclerAdapter<?>.ViewHolder> {

    private List<T> data = new ArrayList<>();

    public BaseDataAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * A null list counts as empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> list) {
        data = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }
}
