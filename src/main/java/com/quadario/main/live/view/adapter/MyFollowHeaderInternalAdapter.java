package com.quadario.main.live.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

/**
 * Horizontal row of followed users who are live now, in the header of the follow tab: avatar and
 * name; a tap (handled by the fragment) enters the room.
 */
public class MyFollowHeaderInternalAdapter extends BaseQuickAdapter<MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean, BaseViewHolder> {

    public MyFollowHeaderInternalAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean item) {
        if (item.uinfo == null) {
            return;
        }
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        int defaultIcon = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender);
        ImageLoader.getInstance().load(avatar, defaultIcon, R.dimen.dp_47, R.dimen.dp_47, item.uinfo.avatar);
        helper.setText(R.id.tv_name, item.uinfo.nick);
    }
}
