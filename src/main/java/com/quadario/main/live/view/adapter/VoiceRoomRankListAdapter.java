/*
 * Binds rows of a voice-room ranking list: a circular avatar, a rank number derived from the row
 * position, name, age on a gender-dependent background, formatted score, VIP badge, a follow
 * button and a live indicator. The follow button's clicks are registered with the adapter, so the
 * hosting screen handles them through the adapter's child-click listener. The pageSource passed to
 * the constructor is stored in a field.
 */
package com.quadario.main.live.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.gson.ScoreFormatter;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class VoiceRoomRankListAdapter extends BaseQuickAdapter<LiveRankListModel.DataBean.ItemsBean, BaseViewHolder> {

    private String pageSource = "";

    public VoiceRoomRankListAdapter(int layoutResId, String pageSource) {
        super(layoutResId);
        this.pageSource = pageSource;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRankListModel.DataBean.ItemsBean item) {
        int pos = helper.getLayoutPosition();
        SimpleDraweeView iv_avatar = helper.getView(R.id.iv_avatar);
        FrameLayout fl_living = helper.getView(R.id.fl_living);
        LottieAnimationView lottie_living = helper.getView(R.id.lottie_living);
        TextView tv_rank = helper.getView(R.id.tv_rank);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_age = helper.getView(R.id.tv_age);
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        TextView tv_ranking_count = helper.getView(R.id.tv_ranking_count);
        TextView tv_ranking_num = helper.getView(R.id.tv_ranking_num);
        ImageView iv_type = helper.getView(R.id.iv_type);
        ImageView iv_add_follow = helper.getView(R.id.iv_add_follow);
        helper.getView(R.id.view_line);

        int defaultIcon = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender);
        // Rounding params are rebuilt on every bind and applied to the drawee's existing
        // hierarchy. This draws the avatar as a circle with a 2-pixel transparent border.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(Color.TRANSPARENT, 2f);
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy genericDraweeHierarchy = iv_avatar.getHierarchy();
        genericDraweeHierarchy.setRoundingParams(roundingParams);
        iv_avatar.setHierarchy(genericDraweeHierarchy);

        // Rows are numbered starting at 3. For example, layout position 0 shows "3" and position 4
        // shows "7".
        int indexRank = pos + 3;
        tv_rank.setText(indexRank + "");
        // Transparent, so the rank shows no background colour.
        tv_rank.setBackgroundColor(Color.TRANSPARENT);

        ImageLoader.getInstance().load(iv_avatar, defaultIcon, R.dimen.dp_47, R.dimen.dp_47, item.uinfo.avatar);
        // Nicknames are shortened by ScreenUtils.ellipsize with a limit of 8.
        tv_name.setText(ScreenUtils.ellipsize(item.uinfo.nick, 8));
        tv_age.setText(item.uinfo.age + "");
        // Only a gender string equal to "1" gets the list_male background; any other value,
        // including null, gets list_female.
        tv_age.setBackgroundResource("1".equals(item.uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);

        tv_ranking_num.setText(ScoreFormatter.format(item.score));

        if (item.uinfo.isSvip()) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.svip_icon);
        } else if (item.uinfo.isVip()) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.vip_icon);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        // Both the follow icon and its background switch on isFollow. The button is hidden on the
        // current user's own row, found by comparing DataBus's uid with the row's uid.
        iv_add_follow.setImageResource(item.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
        iv_add_follow.setBackgroundResource(item.isFollow() ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        iv_add_follow.setVisibility(DataBus.getInstance().getUid().equals(item.uinfo.uid) ? View.GONE : View.VISIBLE);

        // The live animation plays only for voice-room users and is cancelled otherwise, so a
        // recycled row does not keep running the previous row's animation.
        if (item.uinfo.isVoiceRoom()) {
            fl_living.setVisibility(View.VISIBLE);
            lottie_living.playAnimation();
        } else {
            fl_living.setVisibility(View.GONE);
            lottie_living.cancelAnimation();
        }
        helper.addOnClickListener(R.id.iv_add_follow);
    }
}
