/*
 * Binds candidate users to rows of a voice room invite list, each showing avatar, nickname, age
 * and country next to an invite button. The button's background and label come only from the
 * item's isSelected flag, so a change to that flag shows up once the row is bound again. Taps on
 * the button are reported as child clicks to the adapter's listener.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class VoiceRoomInviteAllMemberAdapter extends BaseQuickAdapter<ZjUnifoBean, BaseViewHolder> {

    /**
     * Fragment used to start avatar loads through GlideImageLoader.
     */
    private Fragment hostFragment;

    public VoiceRoomInviteAllMemberAdapter(@NonNull Fragment fragment) {
        super(R.layout.layout_item_voice_invite_member_common);
        this.hostFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZjUnifoBean item) {
        if (helper == null) {
            return;
        }
        ImageView mIvAvatar = helper.getView(R.id.iv_avatar);
        TextView mTvName = helper.getView(R.id.tv_name);
        TextView mTvAge = helper.getView(R.id.tv_age);
        TextView mTvArea = helper.getView(R.id.tv_area);
        TextView mTvOperate = helper.getView(R.id.tv_operate);

        // Only the operate button is registered, so taps on the avatar or text are not reported as
        // child clicks.
        helper.addOnClickListener(R.id.tv_operate);
        if (item != null) {
            boolean noAvatar = TextUtils.isEmpty(item.avatar);
            // An empty or null avatar URL shows a gender-based default drawable instead of a
            // network image.
            if (noAvatar) {
                mIvAvatar.setImageResource(GenderAvatarRes.getDefaultAvatar(item.gender.toString()));
            } else {
                GlideImageLoader.with(hostFragment).load(item.avatar).into(mIvAvatar);
            }
            mTvName.setText(item.nick);
            mTvAge.setText(String.valueOf(item.age));
            mTvArea.setText(CountryNameUtil.getCountryName(mContext, item.country));

            // Both background and label are set on every bind so recycled rows reflect the current
            // item: isSelected true gives the selected drawable with has_invited_desc, false gives
            // the plain drawable with invite_desc.
            mTvOperate.setBackgroundResource(item.isSelected?R.drawable.common_btn_voiceroom_selected: R.drawable.common_btn_voiceroom);
            mTvOperate.setText(item.isSelected?R.string.has_invited_desc: R.string.invite_desc);
        }
    }
}
