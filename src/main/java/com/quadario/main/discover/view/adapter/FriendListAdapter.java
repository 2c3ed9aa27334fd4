/*
 * Binds each friend card: a large image and a small avatar from the same URL, name, age, country,
 * gender and online icons, a VIP badge, live and ml markers, and a star level. The visibility
 * rules keep markers apart: the live panel wins over the ml flag, and the new-user tag hides the
 * level view.
 */
package com.quadario.main.discover.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.widget.UserStarLevelView;
import com.quadario.main.R;

public class FriendListAdapter extends BaseQuickAdapter<FriendUserListModel.UserInListModel, BaseViewHolder> {
    public FriendListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendUserListModel.UserInListModel item) {
        SimpleDraweeView ivCard = helper.getView(R.id.iv_friend_card);
        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_friend_avatar);
        ImageView ivOnline = helper.getView(R.id.iv_friend_online);
        ImageView ivGender = helper.getView(R.id.iv_friend_gender);
        TextView tvName = helper.getView(R.id.tv_friend_name);
        TextView tvAge = helper.getView(R.id.tv_friend_age);
        TextView tvCountry = helper.getView(R.id.tv_friend_country);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        RelativeLayout rlLiveOn = helper.getView(R.id.rl_live_on);
        ImageView ivMl = helper.getView(R.id.iv_ml_flag);
        View newUserView = helper.getView(R.id.new_user);
        UserStarLevelView levelView = helper.getView(R.id.user_star_level_view);

        // Card and avatar load the same picture, with the gender default passed for both fallback
        // image arguments.
        ImageLoader.getInstance().display(ivCard, item.avatar, GenderAvatarRes.getDefaultAvatar(item.gender), GenderAvatarRes.getDefaultAvatar(item.gender), 0, 0);
        ImageLoader.getInstance().display(ivAvatar, item.avatar, GenderAvatarRes.getDefaultAvatar(item.gender), GenderAvatarRes.getDefaultAvatar(item.gender), 0, 0);

        tvName.setText(item.nick);
        tvAge.setText(String.valueOf(item.age));

        // The country line hides when the code is empty, but its text is still set, with a
        // middle-dot separator in front of the country name.
        tvCountry.setVisibility(TextUtils.isEmpty(item.country) ? View.GONE : View.VISIBLE);
        tvCountry.setText(" · ".concat(CountryUtil.getCountryName(mContext, item.country)));
        ivGender.setImageResource(item.isMale() ? R.drawable.icon_male : R.drawable.icon_female);
        ivOnline.setImageResource(item.isOnline() ? R.drawable.friend_online : R.drawable.friend_offline);

        // svip outranks vip, so a user with both shows the svip icon; a user with neither has the
        // badge hidden.
        if (item.isSvip()) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_svip_icon);
        } else if (item.isVip()) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_vip_icon);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        // While live, the live panel shows and the ml flag hides even for ml users; the ml flag
        // shows only for ml users who are not live.
        rlLiveOn.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
        ivMl.setVisibility(item.isMl() && !item.isLive() ? View.VISIBLE : View.GONE);

        newUserView.setVisibility(item.isNewMLUser() ? View.VISIBLE : View.GONE);
        levelView.setLevel(item.mlLevel);
        // The level view shows only for a positive level on a user who is not a new ml user. For
        // example, level 3 on a new user shows just the new tag, and level 0 never shows the level
        // view.
        levelView.setVisibility(item.mlLevel > 0 && !item.isNewMLUser() ? View.VISIBLE : View.GONE);
    }
}
