// Stand-in for MagicIndicator (commonnavigator.abs.IMeasurablePagerTitleView), written from the app's callers: a title that tells the
// indicator where its content (text) sits, in the navigator's coordinates.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
