/*
 * Binds one host per grid cell, showing the avatar, PK or live markers, viewer count, nickname,
 * country and VIP badge. It follows the same pattern as the recommend cells. The difference is
 * that it calls the image loader only when a photo URL is present, and it reads playstatus through
 * GenderAvatarRes.isOn instead of comparing it to "1".
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class SingleCountryHostListAdapter extends BaseQuickAdapter<SingleCountryHostListModel.DataBean.ItemsBean, BaseViewHolder> {

    public SingleCountryHostListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCountryHostListModel.DataBean.ItemsBean item) {
        SimpleDraweeView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_live_name = helper.getView(R.id.tv_live_name);
        TextView tv_live_area = helper.getView(R.id.tv_live_area);
        TextView tv_live_online_num = helper.getView(R.id.tv_live_online_num);
        RelativeLayout rl_live_on = helper.getView(R.id.rl_live_on);
        RelativeLayout rl_live_off = helper.getView(R.id.rl_live_off);
        ImageView iv_list_vip = helper.getView(R.id.iv_list_vip);
        ImageView iv_pk = helper.getView(R.id.iv_pk);
        // A null or empty photo URL sets the gender-based default avatar directly and skips the
        // image loader. Otherwise the URL is loaded with zero passed for both numeric arguments.
        if (TextUtils.isEmpty(item.photo)) {
            //后台默认页
            int defaultIcon = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender + "");
            iv_photo.setActualImageResource(defaultIcon);
        } else {
            ImageLoader.getInstance().load(iv_photo, 0, 0, item.photo);
        }
        // PK rooms show only the PK icon and hide both live markers. Other rooms show exactly one
        // of live-on or live-off, chosen by GenderAvatarRes.isOn(playstatus).
        if (item.ts.isPk()) {
            iv_pk.setVisibility(View.VISIBLE);
            rl_live_off.setVisibility(View.GONE);
            rl_live_on.setVisibility(View.GONE);
        } else {
            iv_pk.setVisibility(View.GONE);
            rl_live_on.setVisibility(GenderAvatarRes.isOn(item.playstatus) ? View.VISIBLE : View.GONE);
            rl_live_off.setVisibility(GenderAvatarRes.isOn(item.playstatus) ? View.GONE : View.VISIBLE);
        }
        tv_live_online_num.setText(item.personnum);
        tv_live_name.setText(item.uinfo.nick);
        // A null or empty country shows the localized no_local string, so a recycled cell never
        // keeps an old area.
        if (StringUtils.isNotEmpty((CharSequence) item.country)) {
            tv_live_area.setText(item.country);
        } else {
            tv_live_area.setText(mContext.getString(R.string.no_local));
        }

        // SVIP wins over VIP when both are on; with neither flag the badge is hidden.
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
