/*
 * Banner page holder for ad entries. createView inflates the ad item and keeps its image view, and
 * onBind loads a banner's img url into that same view, so createView must run before onBind.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libgift.widget.banner.holder.BannerViewHolder;
import com.quadario.main.R;

class FriendAdBannerHolder implements BannerViewHolder<FriendUserListModel.BannerBean> {
    SimpleDraweeView adImage;
    @Override
    public View createView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.zj_libmain_item_friend_ad, null);
        adImage = itemView.findViewById(R.id.iv_friend_ad);
        // Returns the image view itself rather than the inflated root, so the banner page consists
        // of that view alone.
        return adImage;

    }

    @Override
    public void onBind(Context context, int position, FriendUserListModel.BannerBean bannerBean) {
        ImageLoader
                .getInstance()
                .display(adImage,bannerBean.img, R.drawable.bg_default__friend_banner,R.drawable.default_dynamic_icon,0,0);

    }
}
