/*
 * Binds one fan per row of the shared invite layout: avatar, nickname, age, country name and an
 * operate button. Taps on that button go to the adapter's child-click listener, and the item's
 * isSelected flag switches the button between its invited and invite look.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class InviteFansAdapter extends BaseQuickAdapter<FansModel.DataBean.ItemsBean, BaseViewHolder> {
    private Fragment fragment;

    public InviteFansAdapter(Fragment fragment) {
        super(R.layout.layout_item_voice_invite_member_common);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FansModel.DataBean.ItemsBean itemsBean) {
        if (baseViewHolder != null) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_avatar);
            TextView textView = (TextView) baseViewHolder.getView(R.id.tv_name);
            TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_age);
            TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_area);
            TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_operate);
            // Registered on every bind, before the item null check, so a row reports button taps
            // even when its item is null.
            baseViewHolder.addOnClickListener(R.id.tv_operate);
            // A null item leaves the recycled row showing whatever was bound to it last.
            if (itemsBean != null) {
                // An empty or null avatar URL falls back to a default picture picked by gender,
                // passed here in its string form.
                if (TextUtils.isEmpty(itemsBean.getUinfo().getAvatar())) {
                    imageView.setImageResource(GenderAvatarRes.getDefaultAvatar(String.valueOf(itemsBean.getUinfo().getGender())));
                } else {
                    GlideImageLoader.with(this.fragment).load(itemsBean.getUinfo().getAvatar()).into(imageView);
                }
                textView.setText(itemsBean.getUinfo().getNick());
                textView2.setText(String.valueOf(itemsBean.getUinfo().getAge()));
                Context context = this.mContext;
                // Turns the stored country value into a display name using the adapter's context.
                textView3.setText(CountryNameUtil.getCountryName(context, itemsBean.getUinfo().getCountry()));
                // Background and label both follow isSelected, so the button shows the flag's
                // value as of the last bind.
                textView4.setBackgroundResource(itemsBean.getUinfo().isSelected ? R.drawable.common_btn_voiceroom_selected : R.drawable.common_btn_voiceroom);
                textView4.setText(itemsBean.getUinfo().isSelected ? R.string.has_invited_desc : R.string.invite_desc);
            }
        }
    }
}
