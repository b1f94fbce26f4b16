package com.ixvavik.aiczmj.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixvavik.aiczmj.binding.AdapterTableBinding;

/**
 * Holder of the adapter_table rows, shared with MarkAdapter.
 */
public class TableAdapter {

    public static class ViewHolder {
        public TextView mNameTv;

        public ViewHolder(View view) {
            mNameTv = AdapterTableBinding.bind(view).nameTv;
        }
    }
}
