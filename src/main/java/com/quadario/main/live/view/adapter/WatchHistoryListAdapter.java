/*
 * Binds watch-history rows with the user's avatar and nickname, plus a loading animation that is
 * visible only when playstatus is 1.
 */
package com.quadario.main.live.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

/**
 * 观看历史适配器
 */
public class WatchHistoryListAdapter extends BaseQuickAdapter<WatchHistoryModel.DataBean.ItemsBean, BaseViewHolder> {

    public WatchHistoryListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchHistoryModel.DataBean.ItemsBean item) {
        SimpleDraweeView iv_avatar = helper.getView(R.id.iv_avatar);
        LottieAnimationView lottie_live_loading = helper.getView(R.id.lottie_live_loading);
        TextView tv_name = helper.getView(R.id.tv_name);
        // The gender is turned into a string to pick the default avatar resource. That resource is
        // passed to the loader along with the avatar URL and a dp_53 size for both dimensions.
        ImageLoader.getInstance().load(iv_avatar, GenderAvatarRes.getDefaultAvatar(item.getUinfo().getGender() + ""), R.dimen.dp_53,
                R.dimen.dp_53, item.getUinfo().getAvatar());
        tv_name.setText(item.getUinfo().getNick());
        // Any playstatus other than 1 makes the animation INVISIBLE rather than GONE, so the row
        // keeps the same layout space either way.
        lottie_live_loading.setVisibility(item.getUinfo().getPlaystatus() == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
