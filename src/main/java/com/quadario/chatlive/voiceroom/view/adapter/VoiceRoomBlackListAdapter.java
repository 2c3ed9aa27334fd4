/*
 * Binds each blocked-user entry to one row of the voice room blacklist, showing the user's avatar,
 * nickname, age and country name. Taps on the remove button and on the avatar reach whoever
 * listens for the adapter's child clicks. Every row is inflated from the single layout passed to
 * the base adapter, and avatar loads are tied to the host fragment given at construction.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

/**
 * 类名: VoiceRoomBlackListAdapter
 * 类描述: 黑名单adapter
 */
public final class VoiceRoomBlackListAdapter extends BaseQuickAdapter<BlacklistModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Glide requests are started with this fragment rather than with the context.
     */
    private Fragment hostFragment;

    public VoiceRoomBlackListAdapter(@NonNull Fragment fragment) {
        super(R.layout.layout_item_voice_room_black_list);
        this.hostFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlacklistModel.DataBean.ItemsBean item) {
        if (helper == null) {
            return;
        }
        ImageView mIvAvatar = helper.getView(R.id.iv_avatar);
        TextView mTvName = helper.getView(R.id.tv_name);
        TextView mTvAge = helper.getView(R.id.tv_age);
        TextView mTvArea = helper.getView(R.id.tv_area);
        TextView mTvOperate = helper.getView(R.id.tv_remove);
        // With both ids registered, the listener tells the remove button from the avatar by the
        // clicked view's id; registration runs even when the item is null.
        helper.addOnClickListener(R.id.tv_remove);
        helper.addOnClickListener(R.id.iv_avatar);
        if (item != null) {
            boolean noAvatar = TextUtils.isEmpty(item.getUinfo().getAvatar());
            // An empty or null avatar URL falls back to a bundled default picked from the gender's
            // string form; otherwise Glide fetches the URL. Both branches set the image, so a
            // recycled row never keeps the previous user's picture.
            if (noAvatar) {
                mIvAvatar.setImageResource(GenderAvatarRes.getDefaultAvatar(String.valueOf(item.getUinfo().getGender())));
            } else {
                GlideImageLoader.with(hostFragment).load(item.getUinfo().getAvatar()).into(mIvAvatar);
            }
            mTvName.setText(item.getUinfo().getNick());
            mTvAge.setText(String.valueOf(item.getUinfo().getAge()));
            // The stored country value is turned into a display name using the adapter's context.
            mTvArea.setText(CountryNameUtil.getCountryName(mContext, item.getUinfo().getCountry()));
        }
    }
}
