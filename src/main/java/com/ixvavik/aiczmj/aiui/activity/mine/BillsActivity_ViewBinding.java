/*
 * Binds BillsActivity's views and click handlers by resource id, following Butter Knife's Unbinder
 * contract, and clears them again in unbind. The list's item listener forwards the tapped position
 * to OnItemClick and then reports the tap to the tracking helper. The back icon uses a debouncing
 * click listener that calls onViewClicked.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.baseutils.widget.ListViewForScrollView;

public class BillsActivity_ViewBinding implements Unbinder {
  private BillsActivity target;

  private View billListView;

  private View backView;

  @UiThread
  public BillsActivity_ViewBinding(BillsActivity target) {
    // Binding from the decor view requires the content view to be set already, because every
    // lookup here is required and fails when the id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillsActivity_ViewBinding(final BillsActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The list is looked up once as a plain View, then cast to ListViewForScrollView for the field
    // and to AdapterView for the listener, and kept for unbind.
    View view = Utils.findRequiredView(source, R.id.m_bill_lv, "field 'mBillLv' and method 'OnItemClick'");
    target.mBillLv = Utils.castView(view, R.id.m_bill_lv, "field 'mBillLv'", ListViewForScrollView.class);
    billListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
        target.OnItemClick(position);
        GravityEngineAutoTrackHelper.trackListView(parent,  itemView,  position);
      }

    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillsActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields are nulled and both listeners removed, so the views keep no reference back to the
    // activity.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mBillLv = null;
    target.mEmptyLl = null;

    ((AdapterView<?>) billListView).setOnItemClickListener(null);
    billListView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
