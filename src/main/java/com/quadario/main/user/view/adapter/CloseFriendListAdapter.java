/*
 * Binds each close-friend entry into layout_item_close_friend, showing the nickname and score as
 * text, a rank badge, an intimacy level tag, the user's level badge and an avatar. The rank badge
 * uses a drawable for ranks one to three and plain number text for any other rank. The level tags
 * come from the LevelResourceUtil and LevelBackgrounds lookups, keyed by the item's level fields.
 */
package com.quadario.main.user.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.main.R;
import com.quadario.libres.GenderAvatarRes;

/**
 * 密友列表适配器
 */
public class CloseFriendListAdapter extends BaseQuickAdapter<CloseFriendListModel.CloseFriendModel, BaseViewHolder> {

    /**
     * Passed to Glide so that avatar loads follow this fragment's lifecycle.
     */
    private Fragment fragment;

    public CloseFriendListAdapter(Fragment fragment) {
        super(R.layout.layout_item_close_friend);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, CloseFriendListModel.CloseFriendModel item) {
        holder.setText(R.id.tv_name, item.uinfo.nick);
        holder.setText(R.id.tv_intimacy, item.score);

        TextView tvIsLimb = holder.getView(R.id.tv_flag);
        TextView userRankLevel = holder.getView(R.id.tv_family);

        // Clears any text left on a recycled row, so ranks one to three show only their icon; the
        // else branch sets its own text.
        tvIsLimb.setText("");
        if (item.rank == 1) { // 第一名使用第一名图标
            tvIsLimb.setBackgroundResource(R.drawable.ic_intimacy_one);
        } else if (item.rank == 2) { // 第二名使用第二名图标
            tvIsLimb.setBackgroundResource(R.drawable.ic_intimacy_two);
        } else if (item.rank == 3) { // 第三名使用第三名图标
            tvIsLimb.setBackgroundResource(R.drawable.ic_intimacy_three);
        } else {
            // A rank past three, e.g. 4, shows "4" on a transparent background, which also removes
            // a medal icon left over from row reuse.
            tvIsLimb.setText(String.valueOf(item.rank));
            tvIsLimb.setBackgroundResource(R.color.transparent);
        }

        // 设置等级背景和文字
        userRankLevel.setBackgroundResource(LevelResourceUtil.getIntimacyLevelBackground(item.qmdinfo.level));
        userRankLevel.setText(LevelResourceUtil.getIntimacyLevelName(item.qmdinfo.level, mContext));

        // 设置用户等级文字和背景
        TextView tvUserLevel = holder.getView(R.id.tv_u_level);
        tvUserLevel.setText(String.valueOf(item.uinfo.level));
        tvUserLevel.setBackgroundResource(LevelBackgrounds.getUserLevelBg(item.uinfo.level));

        ImageView ivAvatar = holder.getView(R.id.riv_icon);
        // The gender-based default avatar serves both as the placeholder while loading and as the
        // fallback on error.
        Glide.with(fragment).load(item.uinfo.avatar)
                .apply(new RequestOptions().error(GenderAvatarRes.getDefaultAvatar(item.uinfo.gender)).placeholder(GenderAvatarRes.getDefaultAvatar(item.uinfo.gender)).centerCrop())
                .into(ivAvatar);
    }
}
