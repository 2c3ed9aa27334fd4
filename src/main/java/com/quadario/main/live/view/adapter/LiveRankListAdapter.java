/*
 * Binds rows of two kinds through one adapter, told apart by the item's runtime class. Board items
 * get rank, avatar, age badge, score, VIP mark, living mark and follow button; contribution items
 * get only rank, avatar, name and VIP mark. Items of any other class are not bound. rankType,
 * fixed at construction, decides whether the living mark can appear, and follow-button taps are
 * passed on as child clicks for the adapter's owner to handle.
 */
package com.quadario.main.live.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.biz2.model.stream.RankItemInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.gson.ScoreFormatter;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;
import com.quadario.main.live.view.StatKeys;

/**
 * Rank list rows: the host/user/fans boards of the Live tab ({@link LiveRankListModel} rows, with
 * score and follow button) and the contribution board of a live room ({@link RankItemInfo} rows).
 * Rows are numbered from 1 in list order.
 */
public class LiveRankListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private final String rankType;

    public LiveRankListAdapter(int layoutResId, String rankType) {
        super(layoutResId);
        this.rankType = rankType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Rank comes from the layout position minus any header rows: with one header, the row at
        // layout position 1 gets rank 1.
        int rank = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        if (item instanceof LiveRankListModel.DataBean.ItemsBean) {
            bindBoardRow(helper, (LiveRankListModel.DataBean.ItemsBean) item, rank);
        } else if (item instanceof RankItemInfo) {
            bindContributionRow(helper, ((RankItemInfo) item).uinfo, rank);
        }
    }

    private void bindBoardRow(BaseViewHolder helper, LiveRankListModel.DataBean.ItemsBean item, int rank) {
        LiveRankListModel.DataBean.ItemsBean.UinfoBean uinfo = item.uinfo;
        // A board item without user info leaves the row unbound.
        if (uinfo == null) {
            return;
        }
        helper.setText(R.id.tv_rank, String.valueOf(rank));
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().load(avatar, GenderAvatarRes.getDefaultAvatar(uinfo.gender),
                R.dimen.dp_47, R.dimen.dp_47, uinfo.avatar);
        helper.setText(R.id.tv_name, ScreenUtils.ellipsize(uinfo.nick, 8));
        TextView age = helper.getView(R.id.tv_age);
        age.setText(uinfo.age);
        // Gender "1" gets the male badge; any other value, null included, gets the female badge.
        age.setBackgroundResource("1".equals(uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);
        helper.setText(R.id.tv_ranking_num, ScoreFormatter.format(item.score));

        ImageView vip = helper.getView(R.id.iv_vip);
        // SVIP is checked first, so a user who is both shows only the SVIP icon; every branch sets
        // visibility because rows are reused.
        if (uinfo.isSvip()) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.svip_icon);
        } else if (uinfo.isVip()) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_icon);
        } else {
            vip.setVisibility(View.GONE);
        }
        // Only hosts are live; their row shows the living mark that a tap on the row follows.
        helper.setGone(R.id.fl_living, StatKeys.isHostKey(rankType) && uinfo.isLiving());

        ImageView follow = helper.getView(R.id.iv_add_follow);
        // Both the image and the background follow isFollow, so a reused row never keeps the other
        // state's look.
        follow.setImageResource(item.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
        follow.setBackgroundResource(item.isFollow() ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        // Hidden on the viewer's own row, found by comparing the row's uid with the uid in
        // DataBus.
        follow.setVisibility(uinfo.uid.equals(DataBus.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        // Registers the button for child clicks, which go to the OnItemChildClickListener set by
        // the adapter's owner along with the row position.
        helper.addOnClickListener(R.id.iv_add_follow);
    }

    private void bindContributionRow(BaseViewHolder helper, ZjUnifoBean uinfo, int rank) {
        if (uinfo == null) {
            return;
        }
        // Uses the same rank numbering and avatar size as board rows, but sets no age, score,
        // living or follow views.
        helper.setText(R.id.tv_rank, String.valueOf(rank));
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().load(avatar, GenderAvatarRes.getDefaultAvatar(uinfo.gender),
                R.dimen.dp_47, R.dimen.dp_47, uinfo.avatar);
        helper.setText(R.id.tv_name, ScreenUtils.ellipsize(uinfo.nick, 8));
        ImageView vip = helper.getView(R.id.iv_vip);
        if (uinfo.isSvip()) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.svip_icon);
        } else if (uinfo.isVip()) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_icon);
        } else {
            vip.setVisibility(View.GONE);
        }
    }
}
