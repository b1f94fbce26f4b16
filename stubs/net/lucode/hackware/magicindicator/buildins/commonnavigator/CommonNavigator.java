// Stand-in for MagicIndicator's CommonNavigator: a scrolling row of the adapter's titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final List<ilL1lLlu4e28_2> titleViews = new ArrayList<>();
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private boolean skimOver;
    private int currentIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Titles are built on attaching to a MagicIndicator, or now if that already happened.
        if (titleContainer != null) {
            init();
        }
    }

    // Titles between the old and the new page are told they are passed over (enter/leave) too.
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    private void init() {
        removeAllViews();
        titleViews.clear();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        // The indicator is put behind the whole row, outside the scroll view, and gets no pager
        // events here; MagicIndicator places it inside the scrolled content and forwards scrolling
        // and selection to it.
        lu4e28_2 indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ilL1lLlu4e28_2 titleView = adapter.getTitleView(getContext(), i);
            if (titleView == null) {
                continue;
            }
            titleViews.add(titleView);
            if (titleView instanceof View) {
                View view = (View) titleView;
                // A width the adapter set on the title is kept.
                ViewGroup.LayoutParams own = view.getLayoutParams();
                int width = own != null ? own.width : LayoutParams.WRAP_CONTENT;
                titleContainer.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }
        if (currentIndex >= titleViews.size()) {
            currentIndex = 0;
        }
        dispatchSelection();
    }

    private void dispatchSelection() {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        // leftToRight is always true here, whatever the drag direction, while MagicIndicator's
        // navigator works out the direction from the scroll offsets.
        titleViews.get(position).onLeave(position, count, positionOffset, true);
        if (position + 1 < count) {
            titleViews.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleViews.size();
        if (titleContainer == null) {
            currentIndex = position;
            return;
        }
        if (skimOver) {
            int step = position > currentIndex ? 1 : -1;
            for (int i = currentIndex + step; i != position && i >= 0 && i < count; i += step) {
                titleViews.get(i).onEnter(i, count, 1f, step > 0);
                titleViews.get(i).onLeave(i, count, 1f, step > 0);
            }
        }
        currentIndex = position;
        dispatchSelection();
        if (position >= 0 && position < titleContainer.getChildCount()) {
            View view = titleContainer.getChildAt(position);
            scrollView.smoothScrollTo(view.getLeft() - (scrollView.getWidth() - view.getWidth()) / 2, 0);
        }
    }

    /**
     * Scroll states are dropped here, while MagicIndicator passes them on to its navigator helper
     * and to the indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
