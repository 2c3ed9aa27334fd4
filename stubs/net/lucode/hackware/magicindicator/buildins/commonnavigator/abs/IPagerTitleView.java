// Stand-in for MagicIndicator (commonnavigator.abs.IPagerTitleView), written from the app's callers: one tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** @param leavePercent 0 to 1 as this title's page scrolls away */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** @param enterPercent 0 to 1 as this title's page scrolls in */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
