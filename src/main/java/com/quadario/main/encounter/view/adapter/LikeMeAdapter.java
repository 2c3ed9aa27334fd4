/*
 * Binds users from a user list into rows with avatar, nickname, sign, an age badge and a VIP
 * marker. The like button is wired as a child click for the owning screen.
 */
package com.quadario.main.encounter.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class LikeMeAdapter extends BaseQuickAdapter<UserListModel.UserInListModel, BaseViewHolder> {
    public LikeMeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListModel.UserInListModel item) {

        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);

        TextView name = helper.getView(R.id.tv_name);
        ImageView vip = helper.getView(R.id.iv_vip);
        TextView sign = helper.getView(R.id.tv_like_me_mood);
        TextView age = helper.getView(R.id.tv_age);
        ImageView btnLike = helper.getView(R.id.iv_like_me_yes);
        // Registered before the null check, so the like button reports clicks even for a row with
        // no item.
        helper.addOnClickListener(R.id.iv_like_me_yes);
        if (item == null) {
            return;
        }
        // The gender-based default avatar serves as both the placeholder image and the failure
        // image.
        ImageLoader.getInstance().display(avatar, item.avatar, GenderAvatarRes.getDefaultAvatar(item.gender),
                GenderAvatarRes.getDefaultAvatar(item.gender), 0, 0);
        name.setText(item.nick);
        sign.setText(item.sign);
        // A gender of "1" selects the list_male background; any other value selects list_female.
        age.setBackgroundResource(item.gender.equals("1") ? R.drawable.list_male : R.drawable.list_female);
        age.setText(String.valueOf(item.age));

        // SVIP is checked first and wins over VIP. A user with neither has the marker hidden, so a
        // recycled row drops its previous badge.
        if (item.isSvip()) {
            vip.setVisibility(item.isSvip() ? View.VISIBLE : View.GONE);
            vip.setImageResource(R.drawable.page_svip_icon);
        } else if (item.isVip()) {
            vip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
            vip.setImageResource(R.drawable.page_vip_icon);
        } else {
            vip.setVisibility(View.GONE);
        }
    }
}
