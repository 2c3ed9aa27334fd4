/*
 * Shows a banner of ads. setAds stores the list and binds it to the FriendBannerView, passing true
 * only when there is more than one ad. Auto play starts when the view is attached, and only if
 * more than one ad was set by then. It stops on detach whenever any ads exist. A banner click
 * routes the ad's act and actVal through ActionRouter.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.libgift.widget.banner.listener.BannerClickListener;
import com.quadario.main.R;
import com.quadario.main.discover.view.layout.FriendBannerView;

import java.util.List;

public class RecommendAdItemLayout extends LinearLayout {
    private FriendBannerView bannerView;
    private List<? extends AdBean> ads;

    public RecommendAdItemLayout(Context context) {
        this(context, null);
    }

    public RecommendAdItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendAdItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.zj_libmain_item_banner, this);
        bannerView = (FriendBannerView) findViewById(R.id.bannerview);
        bannerView.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Clicks are ignored until setAds has given a non-null list; position indexes that
                // same list.
                if (ads != null){
                    AdBean ad = ads.get(position);
                    ActionRouter.route(getContext(), ad.act,ad.actVal);
                }
            }
        });
    }

    public void setAds(List<? extends AdBean> ads) {
        this.ads = ads;
        // A single ad or a null list is bound with false, matching the onAttachedToWindow rule
        // that auto play needs at least two ads.
        if (ads != null && ads.size() > 1){
            bannerView.bindAdList(ads,true);
        }else {
            bannerView.bindAdList(ads,false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setAds does not start auto play itself, so ads must be set before the view is attached
        // for playback to begin here.
        if (ads == null){
            return;
        }
        if (ads.size() > 1){
            bannerView.startAutoPlay(3000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ads == null){
            return;
        }
        // Stopping for any non-empty list also covers a list that shrank to one ad after playback
        // started.
        if (ads.size() >0 ){
            bannerView.stopAutoPlay();
        }
    }
}
