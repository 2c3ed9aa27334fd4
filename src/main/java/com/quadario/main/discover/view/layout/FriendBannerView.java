/*
 * Binds a list of ad items to a banner whose pages come from one lazily created HolderCreator that
 * produces FriendAdBannerHolder instances. Looping, auto-play every 3000 ms and a 500 ms
 * page-scroll duration are turned on only when looping is requested and there is more than one
 * item. refreshAdList does nothing until bindAdList has run once, because it checks that the
 * holder creator exists.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.HolderCreator;
import com.quadario.main.R;

import java.util.List;

public class FriendBannerView<T extends AdBean> extends BannerView<T> {

    private static final int SCROLL_DURATION = 500;
    private static final long AUTO_PLAY_INTERVAL = 3000;
    private HolderCreator adapter;
    private boolean loopEnabled = false;

    public FriendBannerView(Context context) {
        this(context, null);
    }

    public FriendBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否循环滚动
     *
     * @param canLoop
     */
    public void bindAdList(List<T> t, boolean canLoop) {
        if (adapter == null) {
            adapter = new HolderCreator() {
                @Override
                public Object createHolder() {
                    return newHolder();
                }

                public FriendAdBannerHolder newHolder() {
                    return new FriendAdBannerHolder();
                }
            };
        }
        this.loopEnabled = canLoop;
        // A single item never loops, even when canLoop is true; t must be non-null because its
        // size is read.
        if (t.size() > 1) {
            setCanLoop(canLoop);
        } else {
            setCanLoop(false);
        }
        setPages(adapter, t);
        setPageIndicator(R.drawable.bg_ad_shape_point_selected, R.drawable.bg_ad_shape_point_normal);

        if (canLoop && t.size() > 1) {
            startAutoPlay(AUTO_PLAY_INTERVAL);
            setSpeedScrollerDuration(SCROLL_DURATION);
        }
    }

    public void refreshAdList(List<T> t) {
        if (adapter != null) {
            // Zero or one item stops auto-play and rebinds without looping; two or more rebind
            // with looping forced on.
            if (t.size() == 1 || t.size() == 0) {
                stopAutoPlay();
                bindAdList(t, false);
            } else {
                bindAdList(t, true);
                startAutoPlay(AUTO_PLAY_INTERVAL);
                setSpeedScrollerDuration(SCROLL_DURATION);
            }
        }

    }
}
