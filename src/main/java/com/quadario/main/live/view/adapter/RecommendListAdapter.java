/*
 * Binds each recommended room into one grid cell, choosing between two presentations of the same
 * views: a plain party tile when the item type is "party", or a host tile whose badges depend on
 * whether the room is in party mode, in PK, or neither. The quick-adapter reuses view holders, so
 * each branch sets the visibility of every badge it touches; otherwise a recycled cell would keep
 * the previous item's state. setLiveInfoVisibility shows or hides the name, area and viewer-count
 * texts as a group.
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.RecommendListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class RecommendListAdapter extends BaseQuickAdapter<RecommendListModel.RecommendModel, BaseViewHolder> {

    public RecommendListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendListModel.RecommendModel item) {
        SimpleDraweeView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_live_name = helper.getView(R.id.tv_live_name);
        TextView tv_live_area = helper.getView(R.id.tv_live_area);
        TextView tv_live_online_num = helper.getView(R.id.tv_live_online_num);
        RelativeLayout rl_live_on = helper.getView(R.id.rl_live_on);
        RelativeLayout rl_live_off = helper.getView(R.id.rl_live_off);
        ImageView iv_list_vip = helper.getView(R.id.iv_list_vip);
        ImageView iv_pk = helper.getView(R.id.iv_pk);
        ImageView partyIcon=helper.getView(R.id.partyIcon);
        TextView textView= helper.getView(R.id.partyTxtTitle);
        LottieAnimationView partyImgLottie=helper.getView(R.id.partyImgLottie);

        // A null item leaves the recycled cell exactly as its previous binding left it.
        if (item != null) {
            // Party tiles show only the fixed party background and the party title text. Every
            // badge, live marker and info text is hidden, and no field of item.uinfo is read on
            // this path.
            if ("party".equals(item.type)) {
                textView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadResource(iv_photo, R.drawable.party_item_bg);
                iv_list_vip.setVisibility(View.GONE);
                iv_pk.setVisibility(View.GONE);
                rl_live_off.setVisibility(View.GONE);
                rl_live_on.setVisibility(View.GONE);
                partyIcon.setVisibility(View.GONE);
                partyImgLottie.setVisibility(View.GONE);
                setLiveInfoVisibility(tv_live_name, tv_live_area, tv_live_online_num, View.GONE);

            } else {
                setLiveInfoVisibility(tv_live_name, tv_live_area, tv_live_online_num, View.VISIBLE);
                textView.setVisibility(View.GONE);
                //后台默认页
                int defaultIcon = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender + "");
                ImageLoader.getInstance().load(iv_photo, defaultIcon, R.dimen.dp_173, R.dimen.dp_173, item.photo);
                String country = item.country;
                String place = item.place;
                // A null or empty country falls back to the localized no_local string, so on this
                // path the area text is always overwritten.
                if (StringUtils.isNotEmpty((CharSequence) country)) {
                    tv_live_area.setText(country);
                } else {
                    tv_live_area.setText(mContext.getString(R.string.no_local));
                }
                tv_live_online_num.setText(item.personnum);
                // Party mode is checked before PK, so a room flagged as both shows only the party
                // icon and animation. In party mode the room title is preferred, falling back to
                // the host nickname when the title is null or empty.
                if (item.ts.isParty()) {
                    iv_pk.setVisibility(View.GONE);
                    partyIcon.setVisibility(View.VISIBLE);
                    rl_live_off.setVisibility(View.GONE);
                    rl_live_on.setVisibility(View.GONE);

                    partyImgLottie.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(item.title))
                        tv_live_name.setText(item.title);
                    else
                        tv_live_name.setText(item.uinfo.nick);
                } else if (item.ts.isPk()) {
                    iv_pk.setVisibility(View.VISIBLE);
                    partyIcon.setVisibility(View.GONE);
                    rl_live_off.setVisibility(View.GONE);
                    rl_live_on.setVisibility(View.GONE);
                    partyImgLottie.setVisibility(View.GONE);
                    tv_live_name.setText(item.uinfo.nick);
                } else {
                    tv_live_name.setText(item.uinfo.nick);
                    iv_pk.setVisibility(View.GONE);
                    partyIcon.setVisibility(View.GONE);
                    // For ordinary rooms exactly one of the live-on and live-off markers is shown.
                    // Only a playstatus equal to the string "1" selects live-on; null or any other
                    // value selects live-off.
                    rl_live_on.setVisibility("1".equals(item.playstatus) ? View.VISIBLE : View.GONE);
                    rl_live_off.setVisibility("1".equals(item.playstatus) ? View.GONE : View.VISIBLE);
                    partyImgLottie.setVisibility(View.GONE);
                }
                // SVIP is tested before VIP, so a host with both flags gets the SVIP icon, and a
                // host with neither has the badge hidden.
                if (GenderAvatarRes.isOn(item.uinfo.svip)) {
                    iv_list_vip.setVisibility(View.VISIBLE);
                    iv_list_vip.setImageResource(R.drawable.page_svip_icon);
                } else if (GenderAvatarRes.isOn(item.uinfo.vip)) {
                    iv_list_vip.setVisibility(View.VISIBLE);
                    iv_list_vip.setImageResource(R.drawable.page_vip_icon);
                } else {
                    iv_list_vip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies one visibility value to all three info texts, so the party and host branches switch
     * them together.
     */
    private void setLiveInfoVisibility(TextView tv_live_name, TextView tv_live_area, TextView
            tv_live_online_num, int visibility) {
        tv_live_name.setVisibility(visibility);
        tv_live_area.setVisibility(visibility);
        tv_live_online_num.setVisibility(visibility);
    }

}
