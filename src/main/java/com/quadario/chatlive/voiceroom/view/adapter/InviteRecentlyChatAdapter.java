/*
 * Shows one recent chat partner per row of the shared invite layout, taking avatar, nickname, age,
 * country and selection from the item's uinfo. Button taps are forwarded to the adapter's
 * child-click listener, and isSelected chooses whether the button looks invited or offers an
 * invite.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class InviteRecentlyChatAdapter extends BaseQuickAdapter<ChatListModel.DataBean.ItemsBean, BaseViewHolder> {
    private Fragment fragment;

    public InviteRecentlyChatAdapter(Fragment fragment) {
        super(R.layout.layout_item_voice_invite_member_common);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChatListModel.DataBean.ItemsBean itemsBean) {
        if (baseViewHolder != null) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_avatar);
            TextView textView = (TextView) baseViewHolder.getView(R.id.tv_name);
            TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_age);
            TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_area);
            TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_operate);
            // Added on each bind regardless of the item, so even a row bound to null reports taps
            // on the button.
            baseViewHolder.addOnClickListener(R.id.tv_operate);
            // If the item is null, nothing below runs and the recycled row keeps its old content.
            if (itemsBean != null) {
                // An empty or missing avatar URL is replaced by the gender's default image.
                if (TextUtils.isEmpty(itemsBean.uinfo.avatar)) {
                    imageView.setImageResource(GenderAvatarRes.getDefaultAvatar(itemsBean.uinfo.gender.toString()));
                } else {
                    GlideImageLoader.with(this.fragment).load(itemsBean.uinfo.avatar).into(imageView);
                }
                textView.setText(itemsBean.uinfo.nick);
                // Here age is an object and is turned into text with toString.
                textView2.setText(itemsBean.uinfo.age.toString());
                textView3.setText(CountryNameUtil.getCountryName(mContext, itemsBean.uinfo.country));
                // The button's background and label track isSelected, reflecting the flag as it
                // was at the last bind.
                textView4.setBackgroundResource(itemsBean.uinfo.isSelected ? R.drawable.common_btn_voiceroom_selected : R.drawable.common_btn_voiceroom);
                textView4.setText(itemsBean.uinfo.isSelected ? R.string.has_invited_desc : R.string.invite_desc);
            }
        }
    }
}
