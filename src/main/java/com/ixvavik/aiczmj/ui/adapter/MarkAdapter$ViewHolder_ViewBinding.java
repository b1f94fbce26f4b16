/*
 * Binds MarkAdapter.ViewHolder's mNameTv to the m_name_tv view of a row, and clears it again on
 * unbind.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvavik.aiczmj.R;

public class MarkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MarkAdapter.ViewHolder holder;

  @UiThread
  public MarkAdapter$ViewHolder_ViewBinding(MarkAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws, naming the field, if the view is missing or is not a
    // TextView.
    holder.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the first one nulled the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mNameTv = null;
  }
}
