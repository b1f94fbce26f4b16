/*
 * View binding for the use history screen. bind finds the screen's eight required views in a fixed
 * order and wraps the included title bar in its own nested TitleBar binding. It returns only when
 * all of them are present. inflate creates activity_use_history and passes its root to bind. A
 * missing view ends in a NullPointerException naming the first one not found.
 */
package com.ixvavik.aiczmj.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of activity_use_history: the point totals, the VIP centre and power-up entries, and the record tabs.
 */
public final class ActivityUseHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvOil;
    @NonNull
    public final TextView tvPowerUp;
    @NonNull
    public final TextView tvRemainingQuantity;
    @NonNull
    public final TextView tvTotalPoints;
    @NonNull
    public final TextView tvVipCenter;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Private: instances exist only after bind has found every field, which is why all of them can
     * be marked NonNull.
     */
    private ActivityUseHistoryBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator magicIndicator, @NonNull TitleBar titleBar, @NonNull TextView tvOil, @NonNull TextView tvPowerUp, @NonNull TextView tvRemainingQuantity, @NonNull TextView tvTotalPoints, @NonNull TextView tvVipCenter, @NonNull ViewPager viewPager) {
        this.rootLayout = rootView;
        this.magicIndicator = magicIndicator;
        this.titleBar = titleBar;
        this.tvOil = tvOil;
        this.tvPowerUp = tvPowerUp;
        this.tvRemainingQuantity = tvRemainingQuantity;
        this.tvTotalPoints = tvTotalPoints;
        this.tvVipCenter = tvVipCenter;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActivityUseHistoryBinding bind(@NonNull View rootView) {
        // id holds the lookup just attempted, so after a break it names the missing view.
        int id = R.id.magic_indicator;
        // Lookups run in the order of the fields, so when several views are missing only the first
        // in this order is reported.
        missingView: {
            MagicIndicator magicIndicator = rootView.findViewById(id);
            if (magicIndicator == null) {
                break missingView;
            }
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingView;
            }
            // The title bar is bound as soon as it is found, so a missing content_layout or
            // m_title_tv inside it throws from TitleBar.bind before the later views of this layout
            // are checked.
            TitleBar titleBar = TitleBar.bind(titleBarView);
            id = R.id.tv_oil;
            TextView tvOil = rootView.findViewById(id);
            if (tvOil == null) {
                break missingView;
            }
            id = R.id.tv_power_up;
            TextView tvPowerUp = rootView.findViewById(id);
            if (tvPowerUp == null) {
                break missingView;
            }
            id = R.id.tv_remaining_quantity;
            TextView tvRemainingQuantity = rootView.findViewById(id);
            if (tvRemainingQuantity == null) {
                break missingView;
            }
            id = R.id.tv_total_points;
            TextView tvTotalPoints = rootView.findViewById(id);
            if (tvTotalPoints == null) {
                break missingView;
            }
            id = R.id.tv_vip_center;
            TextView tvVipCenter = rootView.findViewById(id);
            if (tvVipCenter == null) {
                break missingView;
            }
            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingView;
            }
            // Reached only when all eight lookups succeeded; the cast requires
            // activity_use_history's root to be a LinearLayout.
            return new ActivityUseHistoryBinding((LinearLayout) rootView, magicIndicator, titleBar, tvOil, tvPowerUp, tvRemainingQuantity, tvTotalPoints, tvVipCenter, viewPager);
        }
        // getResourceName gives the id's full name in package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityUseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUseHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params from that
        // parent. It is added only when attachToParent is set, and then a non-null parent is
        // needed.
        View root = inflater.inflate(R.layout.activity_use_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * The included layout_vip_title_bar; its back button is wired by the base activity.
     */
    public static final class TitleBar implements ViewBinding {
        @NonNull
        private final FrameLayout rootLayout;
        @NonNull
        public final LinearLayout titleLayout;
        @NonNull
        public final TextView tvTitle;

        private TitleBar(@NonNull FrameLayout rootView, @NonNull LinearLayout titleLayout, @NonNull TextView tvTitle) {
            this.rootLayout = rootView;
            this.titleLayout = titleLayout;
            this.tvTitle = tvTitle;
        }

        /**
         * Searches from the include root passed in, not the whole screen, so its ids only have to
         * be unique inside the included title bar.
         */
        @NonNull
        public static TitleBar bind(@NonNull View rootView) {
            int id = R.id.content_layout;
            missingView: {
                LinearLayout titleLayout = rootView.findViewById(id);
                if (titleLayout == null) {
                    break missingView;
                }
                // m_title_tv is looked up only after content_layout is found; if both are missing,
                // the message names content_layout.
                id = R.id.m_title_tv;
                TextView tvTitle = rootView.findViewById(id);
                if (tvTitle == null) {
                    break missingView;
                }
                // The include's root is cast to FrameLayout, so the included layout must have a
                // FrameLayout at its top.
                return new TitleBar((FrameLayout) rootView, titleLayout, tvTitle);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        @Override
        @NonNull
        public FrameLayout getRoot() {
            return this.rootLayout;
        }
    }
}
