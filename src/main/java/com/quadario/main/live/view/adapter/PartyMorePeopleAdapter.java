/*
 * Binds one party room tile. It loads the room's cover, or a bundled background when there is
 * none, sets a title that falls back to the host's nick, shows the people count and starts the
 * live animation.
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.main.R;

/**
 * Party room tiles: cover (the party background when the room has none), title, number of
 * people and the live animation.
 */
public class PartyMorePeopleAdapter extends BaseQuickAdapter<PartyMorePeopleListModel.PartyItemModel, BaseViewHolder> {

    public PartyMorePeopleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyMorePeopleListModel.PartyItemModel item) {
        SimpleDraweeView photo = helper.getView(R.id.iv_photo);
        // An empty or null photo URL shows the local party background, so a recycled tile never
        // keeps the previous room's cover.
        if (TextUtils.isEmpty(item.photo)) {
            ImageLoader.getInstance().loadResource(photo, R.drawable.party_item_bg);
        } else {
            ImageLoader.getInstance().load(photo, 0, 0, item.photo);
        }
        String title = item.title;
        // The title falls back to the host nick only when uinfo is present; otherwise the empty
        // title is set as it is.
        if (TextUtils.isEmpty(title) && item.uinfo != null) {
            title = item.uinfo.nick;
        }
        helper.setText(R.id.partyTxtTitle, title);
        helper.setText(R.id.tv_live_online_num, item.personnum);
        LottieAnimationView lottie = helper.getView(R.id.partyImgLottie);
        // Started on every bind, so a recycled tile runs its animation again.
        lottie.playAnimation();
    }
}
