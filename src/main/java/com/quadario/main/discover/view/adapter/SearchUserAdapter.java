/*
 * Binds search-result rows: an avatar sized by the dp_47 dimension with a gender default, the
 * nick, the age on a gender background, a VIP badge, and a second text line that shows the user's
 * sign or uid depending on the type given at construction. A Lottie animation runs for users whose
 * playstatus is on. convert resets these states on each bind, because rows are recycled.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserListModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Row mode in which the second line shows the sign.
     */
    public static final int TYPE_SIGN = 1;

    /**
     * Row mode in which the second line shows the uid and the id view is visible.
     */
    public static final int TYPE_UID = 2;

    private int type;

    public SearchUserAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserListModel.DataBean.ItemsBean item) {
        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvAge = helper.getView(R.id.tv_age);
        ImageView ivVip = helper.getView(R.id.iv_vip);
        TextView tvSign = helper.getView(R.id.tv_search_mood);
        TextView tvId = helper.getView(R.id.tv_id);
        View view = helper.getView(R.id.view_line);
        LottieAnimationView searchLottie = helper.getView(R.id.search_lottie);

        int defImgId = GenderAvatarRes.getDefaultAvatar(item.gender);

        // Hides the divider on the first data row. With one header, the first item has layout
        // position 1, and 1 - 1 = 0 hides it.
        view.setVisibility(helper.getLayoutPosition() - getHeaderLayoutCount() == 0 ? View.GONE : View.VISIBLE);

        ImageLoader.getInstance().load(ivAvatar, defImgId, R.dimen.dp_47, R.dimen.dp_47, item.avatar);

        tvName.setText(item.nick);

        // The string "1" picks the male background; any other value picks the female one.
        tvAge.setBackgroundResource("1".equals(item.gender) ? R.drawable.list_male : R.drawable.list_female);

        tvAge.setText(String.valueOf(item.age));

        // svip wins over vip; with neither on, the badge is hidden.
        if (GenderAvatarRes.isOn(item.svip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_svip_icon);
        } else if (GenderAvatarRes.isOn(item.vip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_vip_icon);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        // Any other type value runs neither branch. In TYPE_SIGN the animation is hidden here, but
        // the playstatus check below sets its final state in every case.
        switch (type) {
            case TYPE_SIGN:
                tvSign.setText(item.sign);
                searchLottie.setVisibility(View.GONE);
                searchLottie.cancelAnimation();
                tvId.setVisibility(View.GONE);
                break;
            case TYPE_UID:
                tvId.setVisibility(View.VISIBLE);
                // The uid goes into the same text view that holds the sign in TYPE_SIGN.
                tvSign.setText(item.uid);
                break;
        }

        if (GenderAvatarRes.isOn(item.playstatus)) {
            searchLottie.setVisibility(View.VISIBLE);
            searchLottie.playAnimation();
        } else {
            searchLottie.setVisibility(View.GONE);
            searchLottie.cancelAnimation();
        }
    }

}
