/*
 * Turns an AppBarLayout's offset reports into three states and passes each one to onStateChanged.
 * The last state is kept, so EXPANDED and COLLAPSED fire once each time they are reached. Every
 * in-between offset fires IDLE.
 */
package com.quadario.main.user.view.layout;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so the first report of offset 0 still fires EXPANDED.
     */
    private AppBarState state = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        //offset是0时，表示完全展开
        if (offset == 0) {
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED, offset);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            //offset的绝对值达到可滚动范围时，表示完成收缩
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED, offset);
            }
            state = AppBarState.COLLAPSED;
        } else {
            //否则认为是中间状态
            onStateChanged(appBarLayout, AppBarState.IDLE, offset);
            state = AppBarState.IDLE;
        }
    }

    /**
     * Appbar状态回调
     *
     * @param appBarLayout
     * @param state        状态
     * @param offset       偏移量
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState
            state, int offset);


    public enum AppBarState {
        EXPANDED,//扩展
        COLLAPSED,//完成收缩
        IDLE//中间
    }
}
