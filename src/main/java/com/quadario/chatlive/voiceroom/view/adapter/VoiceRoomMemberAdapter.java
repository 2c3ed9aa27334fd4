/*
 * Shows the members of a voice room as a sectioned list in which header rows and member rows share
 * one adapter. The multi-type base adapter picks each row's layout from the bean's getItemType,
 * and convert branches on that same value to fill either a title or a member row. Member rows
 * reuse the invite-member layout with its operate button hidden, and dividers separate members
 * except on the row at adapter position 1.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomMemberBean;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class VoiceRoomMemberAdapter extends BaseMultiItemQuickAdapter<VoiceRoomMemberBean, BaseViewHolder> {

    private Fragment hostFragment;

    public VoiceRoomMemberAdapter(@NonNull Fragment fragment) {
        // Starting with null data leaves the list empty until items are supplied later.
        super(null);
        // These two types are the only ones convert fills; a bean of any other type is bound
        // without touching its views.
        addItemType(VoiceRoomMemberBean.ITEM_TYPE_TITLE, R.layout.layout_item_voice_room_member_title);
        addItemType(VoiceRoomMemberBean.ITEM_TYPE_MEMBER, R.layout.layout_item_voice_invite_member_common);
        this.hostFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceRoomMemberBean item) {
        // A null item leaves the row exactly as it was inflated or last bound.
        if (item != null) {
            int itemViewType = item.getItemType();
            if (itemViewType == VoiceRoomMemberBean.ITEM_TYPE_TITLE) {
                TextView mTvTitle = helper.getView(R.id.tv_title);
                mTvTitle.setText(item.title);
            } else if (itemViewType == VoiceRoomMemberBean.ITEM_TYPE_MEMBER) {
                ImageView mIvAvatar = helper.getView(R.id.iv_avatar);
                TextView mTvName = helper.getView(R.id.tv_name);
                TextView mTvAge = helper.getView(R.id.tv_age);
                TextView mTvArea = helper.getView(R.id.tv_area);
                TextView mTvOperate = helper.getView(R.id.tv_operate);
                View mDivider = helper.getView(R.id.divider);
                // The shared layout carries an invite button this list does not use, so it is
                // hidden on every bind; while it is GONE the click registration below cannot fire.
                mTvOperate.setVisibility(View.GONE);
                helper.addOnClickListener(R.id.tv_operate);
                // Empty or null avatar URLs fall back to the gender-based default image; otherwise
                // Glide loads the URL.
                boolean noAvatar = TextUtils.isEmpty(item.avatar);
                if (noAvatar) {
                    mIvAvatar.setImageResource(GenderAvatarRes.getDefaultAvatar(item.gender.toString()));
                } else {
                    GlideImageLoader.with(hostFragment).load(item.avatar).into(mIvAvatar);
                }
                mTvName.setText(item.nick);
                mTvAge.setText(String.valueOf(item.age));
                mTvArea.setText(CountryNameUtil.getCountryName(mContext, item.country));
                // the first member row directly follows the title row and shows no divider
                if (helper.getAdapterPosition() == 1) {
                    mDivider.setVisibility(View.GONE);
                } else {
                    // The position is read at bind time: with a title at 0, the member at 1 hides
                    // its divider and the member at 2 shows one. The explicit VISIBLE restores a
                    // divider hidden earlier on a recycled holder, and a member right after a
                    // later title, such as position 5 after a title at 4, still shows its divider.
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
