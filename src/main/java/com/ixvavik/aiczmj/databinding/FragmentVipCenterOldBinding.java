/*
 * Binds fragment_vip_center_old. bind looks up 38 child views of a FrameLayout root by ID, in
 * alphabetical order of their IDs, and keeps each one in a final field. The two inflate overloads
 * inflate the layout first and then call bind. The first lookup that returns null ends the search
 * and throws a NullPointerException naming that ID, so a binding either has every view or is not
 * created at all. The object only holds references and reads or writes nothing in the views.
 */
package com.ixvavik.aiczmj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.iwgang.countdownview.CountdownView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.baseutils.widget.GradientView;
import com.ixvavik.baseutils.widget.GridViewForScrollView;

/**
 * Holds the views of fragment_vip_center_old: products, the two coupon presentations with their countdowns, reviews, agreement and pay button, and the coupon popup over them.
 */
public final class FragmentVipCenterOldBinding implements ViewBinding {
    /**
     * Unlike the child fields this one is private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView agreementTv;
    @NonNull
    public final TextView bottomCouponAmountText;
    @NonNull
    public final TextView buyNowText;
    @NonNull
    public final ImageView chooseIcon;
    @NonNull
    public final LinearLayout closeLayoutView;
    /**
     * countdownA, countdownB, countdownC, smallCountdownA and smallCountdownB are five separate
     * CountdownView instances, each found under its own ID.
     */
    @NonNull
    public final CountdownView countdownA;
    @NonNull
    public final CountdownView countdownB;
    @NonNull
    public final CountdownView countdownC;
    @NonNull
    public final TextView couponAmountText;
    @NonNull
    public final ConstraintLayout couponBar;
    @NonNull
    public final ImageView couponBgView;
    @NonNull
    public final LinearLayout couponBox;
    @NonNull
    public final TextView couponHintText;
    @NonNull
    public final LinearLayout couponLayout;
    /**
     * couponMaskLayout and couponPopupLayout are both FrameLayouts found under distinct IDs. If
     * the two IDs were swapped in the layout, these fields would swap too, and no error would be
     * raised.
     */
    @NonNull
    public final FrameLayout couponMaskLayout;
    @NonNull
    public final TextView couponNoticeView;
    @NonNull
    public final FrameLayout couponPopupLayout;
    @NonNull
    public final TextView couponPrice1;
    @NonNull
    public final TextView couponPrice2;
    @NonNull
    public final TextView couponPriceTextC;
    @NonNull
    public final TextView discountPriceView;
    @NonNull
    public final TextView equityView;
    /**
     * GridViewForScrollView and GradientView come from the baseutils widget package. The layout
     * must declare views of those classes, or subclasses of them, under grid_view and pay_button.
     */
    @NonNull
    public final GridViewForScrollView gridView;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final TextView memberServiceView;
    @NonNull
    public final TextView originalPriceView;
    @NonNull
    public final GradientView payButton;
    @NonNull
    public final TextView purchaseNoticeText;
    @NonNull
    public final TextView reductionAmountText;
    @NonNull
    public final LinearLayout refreshLayoutView;
    @NonNull
    public final TextView renewHint;
    @NonNull
    public final TextView residueView;
    @NonNull
    public final TextView residueView2;
    /**
     * rvTop is the only RecyclerView here; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvTop;
    @NonNull
    public final CountdownView smallCountdownA;
    @NonNull
    public final CountdownView smallCountdownB;
    @NonNull
    public final TextView topBalanceText;
    @NonNull
    public final TextView usableScopeText;

    /**
     * Private and called only from bind, after all 38 lookups have succeeded. The parameter order
     * follows the field order, so adding a view means editing the parameter list, the assignments
     * and the call in bind together.
     */
    private FragmentVipCenterOldBinding(@NonNull FrameLayout rootView, @NonNull TextView agreementTv, @NonNull TextView bottomCouponAmountText, @NonNull TextView buyNowText, @NonNull ImageView chooseIcon, @NonNull LinearLayout closeLayoutView, @NonNull CountdownView countdownA, @NonNull CountdownView countdownB, @NonNull CountdownView countdownC, @NonNull TextView couponAmountText, @NonNull ConstraintLayout couponBar, @NonNull ImageView couponBgView, @NonNull LinearLayout couponBox, @NonNull TextView couponHintText, @NonNull LinearLayout couponLayout, @NonNull FrameLayout couponMaskLayout, @NonNull TextView couponNoticeView, @NonNull FrameLayout couponPopupLayout, @NonNull TextView couponPrice1, @NonNull TextView couponPrice2, @NonNull TextView couponPriceTextC, @NonNull TextView discountPriceView, @NonNull TextView equityView, @NonNull GridViewForScrollView gridView, @NonNull LinearLayout headerView, @NonNull TextView memberServiceView, @NonNull TextView originalPriceView, @NonNull GradientView payButton, @NonNull TextView purchaseNoticeText, @NonNull TextView reductionAmountText, @NonNull LinearLayout refreshLayoutView, @NonNull TextView renewHint, @NonNull TextView residueView, @NonNull TextView residueView2, @NonNull RecyclerView rvTop, @NonNull CountdownView smallCountdownA, @NonNull CountdownView smallCountdownB, @NonNull TextView topBalanceText, @NonNull TextView usableScopeText) {
        // Only assignments; no view is touched, so building the binding has no effect on what is
        // shown.
        this.rootLayout = rootView;
        this.agreementTv = agreementTv;
        this.bottomCouponAmountText = bottomCouponAmountText;
        this.buyNowText = buyNowText;
        this.chooseIcon = chooseIcon;
        this.closeLayoutView = closeLayoutView;
        this.countdownA = countdownA;
        this.countdownB = countdownB;
        this.countdownC = countdownC;
        this.couponAmountText = couponAmountText;
        this.couponBar = couponBar;
        this.couponBgView = couponBgView;
        this.couponBox = couponBox;
        this.couponHintText = couponHintText;
        this.couponLayout = couponLayout;
        this.couponMaskLayout = couponMaskLayout;
        this.couponNoticeView = couponNoticeView;
        this.couponPopupLayout = couponPopupLayout;
        this.couponPrice1 = couponPrice1;
        this.couponPrice2 = couponPrice2;
        this.couponPriceTextC = couponPriceTextC;
        this.discountPriceView = discountPriceView;
        this.equityView = equityView;
        this.gridView = gridView;
        this.headerView = headerView;
        this.memberServiceView = memberServiceView;
        this.originalPriceView = originalPriceView;
        this.payButton = payButton;
        this.purchaseNoticeText = purchaseNoticeText;
        this.reductionAmountText = reductionAmountText;
        this.refreshLayoutView = refreshLayoutView;
        this.renewHint = renewHint;
        this.residueView = residueView;
        this.residueView2 = residueView2;
        this.rvTop = rvTop;
        this.smallCountdownA = smallCountdownA;
        this.smallCountdownB = smallCountdownB;
        this.topBalanceText = topBalanceText;
        this.usableScopeText = usableScopeText;
    }

    /**
     * Accepts any inflated view whose subtree holds the required IDs. findViewById searches the
     * whole subtree, so each view may sit at any depth under the root. When two descendants share
     * an ID, the first one the search reaches is the one that gets bound.
     */
    @NonNull
    public static FragmentVipCenterOldBinding bind(@NonNull View rootView) {
        // id holds the lookup just attempted, so after a break it names the missing view.
        int id = R.id.agreement_tv;
        missingView: {
            // Each local is typed like its field. A view found under the right ID but of another
            // class therefore raises ClassCastException at this assignment, not the
            // NullPointerException at the end.
            TextView agreementTv = rootView.findViewById(id);
            if (agreementTv == null) {
                break missingView;
            }
            // The checks run one by one and stop at the first null. If both
            // bottom_coupon_amount_text and buy_now_text were missing, only
            // bottom_coupon_amount_text would be reported.
            id = R.id.bottom_coupon_amount_text;
            TextView bottomCouponAmountText = rootView.findViewById(id);
            if (bottomCouponAmountText == null) {
                break missingView;
            }
            id = R.id.buy_now_text;
            TextView buyNowText = rootView.findViewById(id);
            if (buyNowText == null) {
                break missingView;
            }
            id = R.id.choose_icon;
            ImageView chooseIcon = rootView.findViewById(id);
            if (chooseIcon == null) {
                break missingView;
            }
            id = R.id.close_layout_view;
            LinearLayout closeLayoutView = rootView.findViewById(id);
            if (closeLayoutView == null) {
                break missingView;
            }
            // The three large countdowns are as mandatory as the text views; a layout variant that
            // drops any of them cannot be bound.
            id = R.id.countdown_a;
            CountdownView countdownA = rootView.findViewById(id);
            if (countdownA == null) {
                break missingView;
            }
            id = R.id.countdown_b;
            CountdownView countdownB = rootView.findViewById(id);
            if (countdownB == null) {
                break missingView;
            }
            id = R.id.countdown_c;
            CountdownView countdownC = rootView.findViewById(id);
            if (countdownC == null) {
                break missingView;
            }
            id = R.id.coupon_amount_text;
            TextView couponAmountText = rootView.findViewById(id);
            if (couponAmountText == null) {
                break missingView;
            }
            id = R.id.coupon_bar;
            // couponBar must be a ConstraintLayout; it is the only view of that class in this
            // binding.
            ConstraintLayout couponBar = rootView.findViewById(id);
            if (couponBar == null) {
                break missingView;
            }
            id = R.id.coupon_bg_view;
            ImageView couponBgView = rootView.findViewById(id);
            if (couponBgView == null) {
                break missingView;
            }
            id = R.id.coupon_box;
            LinearLayout couponBox = rootView.findViewById(id);
            if (couponBox == null) {
                break missingView;
            }
            id = R.id.coupon_hint_text;
            TextView couponHintText = rootView.findViewById(id);
            if (couponHintText == null) {
                break missingView;
            }
            id = R.id.coupon_layout;
            LinearLayout couponLayout = rootView.findViewById(id);
            if (couponLayout == null) {
                break missingView;
            }
            id = R.id.coupon_mask_layout;
            FrameLayout couponMaskLayout = rootView.findViewById(id);
            if (couponMaskLayout == null) {
                break missingView;
            }
            id = R.id.coupon_notice_view;
            TextView couponNoticeView = rootView.findViewById(id);
            if (couponNoticeView == null) {
                break missingView;
            }
            id = R.id.coupon_popup_layout;
            FrameLayout couponPopupLayout = rootView.findViewById(id);
            if (couponPopupLayout == null) {
                break missingView;
            }
            id = R.id.coupon_price1;
            TextView couponPrice1 = rootView.findViewById(id);
            if (couponPrice1 == null) {
                break missingView;
            }
            id = R.id.coupon_price2;
            TextView couponPrice2 = rootView.findViewById(id);
            if (couponPrice2 == null) {
                break missingView;
            }
            id = R.id.coupon_price_text_c;
            TextView couponPriceTextC = rootView.findViewById(id);
            if (couponPriceTextC == null) {
                break missingView;
            }
            id = R.id.discount_price_view;
            TextView discountPriceView = rootView.findViewById(id);
            if (discountPriceView == null) {
                break missingView;
            }
            id = R.id.equity_view;
            TextView equityView = rootView.findViewById(id);
            if (equityView == null) {
                break missingView;
            }
            id = R.id.grid_view;
            GridViewForScrollView gridView = rootView.findViewById(id);
            if (gridView == null) {
                break missingView;
            }
            id = R.id.header_view;
            LinearLayout headerView = rootView.findViewById(id);
            if (headerView == null) {
                break missingView;
            }
            id = R.id.member_service_view;
            TextView memberServiceView = rootView.findViewById(id);
            if (memberServiceView == null) {
                break missingView;
            }
            id = R.id.original_price_view;
            TextView originalPriceView = rootView.findViewById(id);
            if (originalPriceView == null) {
                break missingView;
            }
            // pay_button must resolve to a GradientView; neither bind nor this class attaches a
            // listener to it.
            id = R.id.pay_button;
            GradientView payButton = rootView.findViewById(id);
            if (payButton == null) {
                break missingView;
            }
            id = R.id.purchase_notice_text;
            TextView purchaseNoticeText = rootView.findViewById(id);
            if (purchaseNoticeText == null) {
                break missingView;
            }
            id = R.id.reduction_amount_text;
            TextView reductionAmountText = rootView.findViewById(id);
            if (reductionAmountText == null) {
                break missingView;
            }
            id = R.id.refresh_layout_view;
            LinearLayout refreshLayoutView = rootView.findViewById(id);
            if (refreshLayoutView == null) {
                break missingView;
            }
            id = R.id.renew_hint;
            TextView renewHint = rootView.findViewById(id);
            if (renewHint == null) {
                break missingView;
            }
            id = R.id.residue_view;
            TextView residueView = rootView.findViewById(id);
            if (residueView == null) {
                break missingView;
            }
            // residue_view2 follows residue_view only because of the order by ID name; the two are
            // independent TextViews.
            id = R.id.residue_view2;
            TextView residueView2 = rootView.findViewById(id);
            if (residueView2 == null) {
                break missingView;
            }
            id = R.id.rv_top;
            RecyclerView rvTop = rootView.findViewById(id);
            if (rvTop == null) {
                break missingView;
            }
            id = R.id.small_countdown_a;
            CountdownView smallCountdownA = rootView.findViewById(id);
            if (smallCountdownA == null) {
                break missingView;
            }
            id = R.id.small_countdown_b;
            CountdownView smallCountdownB = rootView.findViewById(id);
            if (smallCountdownB == null) {
                break missingView;
            }
            id = R.id.top_balance_text;
            TextView topBalanceText = rootView.findViewById(id);
            if (topBalanceText == null) {
                break missingView;
            }
            // usable_scope_text is last in the order, so passing this check means every one of the
            // 38 lookups found a view.
            id = R.id.usable_scope_text;
            TextView usableScopeText = rootView.findViewById(id);
            if (usableScopeText == null) {
                break missingView;
            }
            // The root cast requires the layout's top element to be a FrameLayout; any other root
            // class throws ClassCastException even after all the children were found.
            return new FragmentVipCenterOldBinding((FrameLayout) rootView, agreementTv, bottomCouponAmountText, buyNowText, chooseIcon, closeLayoutView, countdownA, countdownB, countdownC, couponAmountText, couponBar, couponBgView, couponBox, couponHintText, couponLayout, couponMaskLayout, couponNoticeView, couponPopupLayout, couponPrice1, couponPrice2, couponPriceTextC, discountPriceView, equityView, gridView, headerView, memberServiceView, originalPriceView, payButton, purchaseNoticeText, reductionAmountText, refreshLayoutView, renewHint, residueView, residueView2, rvTop, smallCountdownA, smallCountdownB, topBalanceText, usableScopeText);
        }
        // Reached only through a break, with id still holding the ID that failed. getResourceName
        // gives the form package:type/entry, so for a missing pay button the message ends with
        // :id/pay_button.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure type is NullPointerException, so a caller can tell this case from other null
        // errors only by the message prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * With no parent, the inflater has nothing to build the root's LayoutParams from, so the
     * layout_ attributes of the root are dropped, and the caller attaches the view itself.
     */
    @NonNull
    public static FragmentVipCenterOldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVipCenterOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attachToRoot false. The inflater can then build the root's
        // LayoutParams from the parent's type, but the view is not added to the parent; that
        // happens only in the next step, and only when asked.
        View root = inflater.inflate(R.layout.fragment_vip_center_old, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws while the root is already attached
        // to parent.
        return bind(root);
    }

    /**
     * Returns the same FrameLayout instance on every call.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
