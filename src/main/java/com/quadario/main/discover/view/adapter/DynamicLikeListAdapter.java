/*
 * Binds each row of a post's like list: avatar with a gender default, nickname, age on a gender
 * background, and a VIP mark. The divider under a row is hidden only for the last item.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class DynamicLikeListAdapter extends BaseQuickAdapter<DynamicLikedListModel.DataBean.LikedBean, BaseViewHolder> {

    public DynamicLikeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicLikedListModel.DataBean.LikedBean item) {
        // Compares the layout position with the data size, so with 3 users only position 2 hides
        // its divider.
        helper.getView(R.id.view_line).setVisibility(helper.getLayoutPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvAge = helper.getView(R.id.tv_age);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        int avatarRes = GenderAvatarRes.getDefaultAvatar(item.gender);
        ImageLoader.getInstance().load(ivAvatar, avatarRes, R.dimen.dp_47, R.dimen.dp_47, item.avatar);
        tvName.setText(item.nick);
        // Only the string "1" picks the male background; any other gender value, including null,
        // gets the female one.
        tvAge.setBackgroundResource("1".equals(item.gender)? R.drawable.list_male: R.drawable.list_female);
        tvAge.setText(String.valueOf(item.age));
        // svip is checked first, so a user with both flags shows only the svip icon, and one with
        // neither has the icon view hidden.
        if (GenderAvatarRes.isOn(item.svip)){
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_svip_icon);
        }else if (GenderAvatarRes.isOn(item.vip)){
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_vip_icon);
        }else {
            ivVip.setVisibility(View.GONE);
        }
    }

}
