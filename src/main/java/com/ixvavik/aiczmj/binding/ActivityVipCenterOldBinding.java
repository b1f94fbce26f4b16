/*
 * View binding for the older VIP centre screen: bind collects four views of the screen, and the
 * inflate overloads create activity_vip_center_old and bind it. The title bar include is found
 * first and immediately bound into its nested TitleBar, which finds three views of its own.
 * Lookups stop at the first missing view and throw a NullPointerException naming it.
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
 * Holds the views of activity_vip_center_old: the title bar, the tab strip and the page pager.
 */
public final class ActivityVipCenterOldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final FrameLayout tabContainer;
    @NonNull
    public final MagicIndicator tabIndicator;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Private, so a binding exists only once bind has found every view it holds.
     */
    private ActivityVipCenterOldBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout tabContainer, @NonNull MagicIndicator tabIndicator, @NonNull ViewPager viewPager) {
        this.rootLayout = rootView;
        this.titleBar = titleBar;
        this.tabContainer = tabContainer;
        this.tabIndicator = tabIndicator;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActivityVipCenterOldBinding bind(@NonNull View rootView) {
        // id holds the lookup just attempted, so after a break it names the missing view.
        int id = R.id.title_bar;
        // When several views are missing, the first in this lookup order is the one reported.
        missingView: {
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingView;
            }
            // A failure inside TitleBar.bind throws there, before tab_container, tab_indicator and
            // view_pager are looked for.
            TitleBar titleBar = TitleBar.bind(titleBarView);
            id = R.id.tab_container;
            FrameLayout tabContainer = rootView.findViewById(id);
            if (tabContainer == null) {
                break missingView;
            }
            id = R.id.tab_indicator;
            MagicIndicator tabIndicator = rootView.findViewById(id);
            if (tabIndicator == null) {
                break missingView;
            }
            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingView;
            }
            // The root must be a LinearLayout; any other top view type fails the cast.
            return new ActivityVipCenterOldBinding((LinearLayout) rootView, titleBar, tabContainer, tabIndicator, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * With no parent, the root's layout attributes are not turned into layout params until it is
     * added to a container.
     */
    @NonNull
    public static ActivityVipCenterOldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVipCenterOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params from that
        // parent. It is added only when attachToParent is set, and then a non-null parent is
        // needed.
        View root = inflater.inflate(R.layout.activity_vip_center_old, parent, false);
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
     * The included layout_vip_title_bar: back button and title, which the base activity writes.
     */
    public static final class TitleBar implements ViewBinding {
        @NonNull
        private final FrameLayout rootLayout;
        @NonNull
        public final TextView backButton;
        @NonNull
        public final LinearLayout contentLayout;
        @NonNull
        public final TextView titleView;

        private TitleBar(@NonNull FrameLayout rootView, @NonNull TextView backButton, @NonNull LinearLayout contentLayout, @NonNull TextView titleView) {
            this.rootLayout = rootView;
            this.backButton = backButton;
            this.contentLayout = contentLayout;
            this.titleView = titleView;
        }

        @NonNull
        public static TitleBar bind(@NonNull View rootView) {
            // Looked up inside the include's root, so these ids need only be unique within the
            // title bar layout. m_back_iv is bound as a TextView, so the view with that id must be
            // one.
            int id = R.id.m_back_iv;
            missingView: {
                TextView backButton = rootView.findViewById(id);
                if (backButton == null) {
                    break missingView;
                }
                id = R.id.content_layout;
                LinearLayout contentLayout = rootView.findViewById(id);
                if (contentLayout == null) {
                    break missingView;
                }
                id = R.id.m_title_tv;
                TextView titleView = rootView.findViewById(id);
                if (titleView == null) {
                    break missingView;
                }
                // Built only after m_back_iv, content_layout and m_title_tv were all found, in
                // that order; the include root must be a FrameLayout.
                return new TitleBar((FrameLayout) rootView, backButton, contentLayout, titleView);
            }
            String missingId = rootView.getResources().getResourceName(id);
            // The message carries the full resource name of the first title bar view not found.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        @Override
        @NonNull
        public FrameLayout getRoot() {
            return this.rootLayout;
        }
    }
}
