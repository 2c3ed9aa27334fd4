/*
 * Fills the shared invite row for one close friend, reading avatar, nickname, age, country and
 * selection straight from the item's uinfo fields. The operate button's taps reach the adapter's
 * child-click listener, and isSelected picks both its background and its invited or invite label.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class InviteMiFriendAdapter extends BaseQuickAdapter<CloseFriendListModel.CloseFriendModel, BaseViewHolder> {
    private Fragment fragment;

    public InviteMiFriendAdapter(Fragment fragment) {
        super(R.layout.layout_item_voice_invite_member_common);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CloseFriendListModel.CloseFriendModel closeFriendModel) {
        if (baseViewHolder != null) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_avatar);
            TextView textView = (TextView) baseViewHolder.getView(R.id.tv_name);
            TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_age);
            TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_area);
            TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_operate);
            // Set up on every bind, ahead of the null check, so taps are reported even for a row
            // whose item is null.
            baseViewHolder.addOnClickListener(R.id.tv_operate);
            // With a null item the recycled row keeps the content of its previous bind.
            if (closeFriendModel != null) {
                if (TextUtils.isEmpty(closeFriendModel.uinfo.avatar)) {
                    // No avatar URL means a gender-based default image, chosen from the gender's
                    // string form.
                    imageView.setImageResource(GenderAvatarRes.getDefaultAvatar(closeFriendModel.uinfo.gender.toString()));
                } else {
                    GlideImageLoader.with(this.fragment).load(closeFriendModel.uinfo.avatar).into(imageView);
                }
                textView.setText(closeFriendModel.uinfo.nick);
                textView2.setText(String.valueOf(closeFriendModel.uinfo.age));
                // The country value becomes a readable name through the adapter's context.
                textView3.setText(CountryNameUtil.getCountryName(mContext, closeFriendModel.uinfo.country));
                // Both background and label come from isSelected, so they match the flag only as
                // of the most recent bind.
                textView4.setBackgroundResource(closeFriendModel.uinfo.isSelected ? R.drawable.common_btn_voiceroom_selected : R.drawable.common_btn_voiceroom);
                textView4.setText(closeFriendModel.uinfo.isSelected ? R.string.has_invited_desc : R.string.invite_desc);
            }
        }
    }
}
