/*
 * Finds MineFragment's views inside a given root view, stores the typed ones in the fragment's
 * fields, and sends clicks on twelve views to the fragment's onViewClicked(View). Each clickable
 * view is also kept in a field of this binder so unbind can later remove its listener. The
 * constructor runs on the UI thread and must finish before the fragment reads those fields. unbind
 * clears the fragment fields and the listeners and can succeed only once; a second call finds
 * target null and throws.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvavik.aiczmj.R;
import com.ixvavik.baseutils.widget.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. unbind sets it to null, and that null is the marker checked
   * to reject a repeated unbind.
   */
  private MineFragment target;

  /**
   * These clickable views are held only so unbind can detach their listeners. Where the fragment
   * also has a field for the view, the binder field and the fragment field point to the same
   * object, e.g. fuelPackBtnView and target.mineFuelPackBtn.
   */
  private View fuelPackBtnView;

  private View refreshVipView;

  private View couponView;

  private View chargeView;

  private View userinfoView;

  private View settingView;

  private View menuVipView;

  private View menuPointsView;

  private View menuBillsView;

  private View menuServiceView;

  private View menuAboutView;

  private View menuFeedbackView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class. The quoted text only names the field in that error, so layout ids and field
    // types must match.
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mineSvipTag = Utils.findRequiredViewAsType(source, R.id.mine_svip_tag, "field 'mineSvipTag'", TextView.class);
    View view;
    // A view that both fills a field and takes a click is found once without a type. It is then
    // cast separately for the field and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.mine_fuel_pack_btn, "field 'mineFuelPackBtn' and method 'onViewClicked'");
    target.mineFuelPackBtn = Utils.castView(view, R.id.mine_fuel_pack_btn, "field 'mineFuelPackBtn'", TextView.class);
    fuelPackBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks until its reset runs on the main thread, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click goes to this one method with the clicked view as v. The view, for example
        // its id R.id.refresh_vip_tv, is the only way to tell the twelve sources apart.
        target.onViewClicked(v);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
    // The id ends in iv, but the view must still be a TextView or the cast throws.
    target.mBanTv = Utils.findRequiredViewAsType(source, R.id.m_ban_iv, "field 'mBanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refresh_vip_tv, "field 'mRefreshVipTv' and method 'onViewClicked'");
    target.mRefreshVipTv = Utils.castView(view, R.id.refresh_vip_tv, "field 'mRefreshVipTv'", TextView.class);
    refreshVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'mVideoTimeTv'", TextView.class);
    target.mImageFrequencyTv = Utils.findRequiredViewAsType(source, R.id.image_frequency_tv, "field 'mImageFrequencyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_coupon, "field 'mIvCoupon' and method 'onViewClicked'");
    target.mIvCoupon = Utils.castView(view, R.id.iv_coupon, "field 'mIvCoupon'", ImageView.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Charge, userinfo, setting and the six menu entries have no fragment field. Only their
    // listener is set, and the view is stored here solely so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.m_charge_iv, "method 'onViewClicked'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
    userinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting_iv, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_vip, "method 'onViewClicked'");
    menuVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_points, "method 'onViewClicked'");
    menuPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_bills, "method 'onViewClicked'");
    menuBillsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_service, "method 'onViewClicked'");
    menuServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_about, "method 'onViewClicked'");
    menuAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_feedback, "method 'onViewClicked'");
    menuFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call lands here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps so this binder stops referencing the fragment even if a later
    // line throws.
    this.target = null;

    // After these assignments the fragment's view fields are null and must not be read until a new
    // binding fills them again.
    target.mHeadIv = null;
    target.mineSvipTag = null;
    target.mineFuelPackBtn = null;
    target.mNameTv = null;
    target.mUserinfoTv = null;
    target.mVipTimeTv = null;
    target.mBanTv = null;
    target.mRefreshVipTv = null;
    target.mRv = null;
    target.mVideoTimeTv = null;
    target.mImageFrequencyTv = null;
    target.mIvCoupon = null;

    // Each anonymous listener captures target. Removing the listeners before dropping the
    // references stops any view that outlives this binding from keeping the fragment reachable.
    fuelPackBtnView.setOnClickListener(null);
    fuelPackBtnView = null;
    refreshVipView.setOnClickListener(null);
    refreshVipView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    userinfoView.setOnClickListener(null);
    userinfoView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    menuVipView.setOnClickListener(null);
    menuVipView = null;
    menuPointsView.setOnClickListener(null);
    menuPointsView = null;
    menuBillsView.setOnClickListener(null);
    menuBillsView = null;
    menuServiceView.setOnClickListener(null);
    menuServiceView = null;
    menuAboutView.setOnClickListener(null);
    menuAboutView = null;
    menuFeedbackView.setOnClickListener(null);
    menuFeedbackView = null;
  }
}
