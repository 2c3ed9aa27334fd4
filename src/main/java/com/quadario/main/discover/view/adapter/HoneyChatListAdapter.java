/*
 * Binds each honey-chat item to a row by loading its cover and avatar images, filling in the nick,
 * age and country, and switching badges for online state, VIP tier, live status, the ml flag, the
 * new-user marker and the star level. BaseQuickAdapter calls convert for every row it binds, and
 * each visible state is set on every call, so a recycled row keeps nothing from its previous item.
 * The constructor stores a Context and an OnConfirmListener. showConfirmDialog uses both of them
 * and passes only the dialog's confirm action on to the listener.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.dialog.ConfirmDialog;
import com.quadario.libuikit.widget.UserStarLevelView;
import com.quadario.main.R;

public class HoneyChatListAdapter extends BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> {

    /**
     * Context kept for the confirm dialog; row binding uses the base adapter's mContext instead.
     */
    private Context context;
    /**
     * May be null; showConfirmDialog checks it before calling it.
     */
    private OnConfirmListener listener;

    public HoneyChatListAdapter(int layoutId, Context context, OnConfirmListener listener) {
        super(layoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HoneyChatModel.Item item) {

        SimpleDraweeView ivFriendCard = helper.getView(R.id.iv_friend_card);
        SimpleDraweeView ivFriendAvatar = helper.getView(R.id.iv_friend_avatar);
        ImageView ivFriendOnline = helper.getView(R.id.iv_friend_online);
        ImageView ivFriendGender = helper.getView(R.id.iv_friend_gender);
        TextView tvFriendName = helper.getView(R.id.tv_friend_name);
        TextView tvFriendAge = helper.getView(R.id.tv_friend_age);
        TextView tvFriendCountry = helper.getView(R.id.tv_friend_country);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        RelativeLayout liveLayout = helper.getView(R.id.rl_live_on);
        ImageView mlFlag = helper.getView(R.id.iv_ml_flag);
        View tvNewUser = helper.getView(R.id.new_user);
        UserStarLevelView userStarLevelView = helper.getView(R.id.user_star_level_view);

        // The cover and the avatar both take the default avatar resource for the user's gender as
        // their drawable arguments.
        ImageLoader.getInstance().display(ivFriendCard, item.cover, GenderAvatarRes.getDefaultAvatar(item.uinfo.gender), GenderAvatarRes.getDefaultAvatar(item.uinfo.gender), 0, 0);

        ImageLoader.getInstance().display(ivFriendAvatar, item.uinfo.avatar, GenderAvatarRes.getDefaultAvatar(item.uinfo.gender), GenderAvatarRes.getDefaultAvatar(item.uinfo.gender), 0, 0);

        tvFriendName.setText(item.uinfo.nick);
        tvFriendAge.setText(String.valueOf(item.uinfo.age));

        // The country view is hidden for a null or empty code, but its text is still set below, as
        // " · " followed by the name CountryUtil returns for the code.
        tvFriendCountry.setVisibility(TextUtils.isEmpty(item.uinfo.country) ? View.GONE : View.VISIBLE);
        tvFriendCountry.setText(" \u00B7 ".concat(CountryUtil.getCountryName(mContext, item.uinfo.country)));

        // Only the string "1" selects the male icon, so any other gender value, including null,
        // shows the female icon. The online dot follows the same "1" rule.
        ivFriendGender.setImageResource("1".equals(item.uinfo.gender) ? R.drawable.icon_male : R.drawable.icon_female);
        ivFriendOnline.setImageResource("1".equals(item.online) ? R.drawable.friend_online : R.drawable.friend_offline);

        // svip takes precedence: a user with both svip and vip set to "1" shows only the svip
        // icon, and a user with neither hides the badge.
        if ("1".equals(item.uinfo.svip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_svip_icon);
        } else if ("1".equals(item.uinfo.vip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_vip_icon);
        } else {
            ivVip.setVisibility(View.GONE);
        }
        liveLayout.setVisibility(item.uinfo.playstatus == 1 ? View.VISIBLE : View.GONE);
        // The ml flag needs ml == 1 and a playstatus other than 1, so it is never visible at the
        // same time as the live layout.
        mlFlag.setVisibility((item.uinfo.ml == 1 && item.uinfo.playstatus != 1) ? View.VISIBLE : View.GONE);
        tvNewUser.setVisibility(item.uinfo.isNewMLUser() ? View.VISIBLE : View.GONE);
        userStarLevelView.setLevel(item.uinfo.mllevel);
        // The star view shows only for mllevel > 0 on a user who is not a new ML user. For
        // example, mllevel 3 on a new user shows the new-user marker and hides the stars. setLevel
        // runs even when the view ends up hidden.
        userStarLevelView.setVisibility(item.uinfo.mllevel > 0 && !item.uinfo.isNewMLUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds and shows a ConfirmDialog with the given description resource. Confirm forwards to
     * the listener when one is set, and cancel does nothing.
     */
    private void showConfirmDialog(int descResId) {
        ConfirmDialog dialog = new ConfirmDialog(context, descResId, new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Callback fired when the user confirms the dialog.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

}
