// Stand-in for MagicIndicator's CommonPagerTitleView: a title holding any layout, told when it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;

public class CommonPagerTitleView extends FrameLayout implements ilL1lLlu4e28_2 {

    /** OnPagerTitleChangeListener under its obfuscated name. */
    public interface LliL_2 {
        /** onSelected */
        void l丨(int index, int totalCount);

        /** onDeselected */
        void iiLl丨11LI(int index, int totalCount);

        /** onLeave */
        void LliL(int index, int totalCount, float leavePercent, boolean leftToRight);

        /** onEnter */
        void ilL1lLl丨(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    public interface OnPagerTitleChangeListener extends LliL_2 {
    }

    private LliL_2 listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        // The layout is inflated straight into this view and keeps its root's own layout params;
        // MagicIndicator inflates it detached and adds it so that it fills the title.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setOnPagerTitleChangeListener(LliL_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) listener.l丨(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) listener.iiLl丨11LI(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) listener.LliL(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) listener.ilL1lLl丨(index, totalCount, enterPercent, leftToRight);
    }
}
