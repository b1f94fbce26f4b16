// Stand-in for MagicIndicator's IPagerTitleView (obfuscated name): a tab title that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI;

public interface ilL1lLlu4e28_2 {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
