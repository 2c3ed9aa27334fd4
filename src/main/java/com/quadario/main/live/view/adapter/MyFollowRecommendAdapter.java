package com.quadario.main.live.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

/**
 * Grid of recommended users on the follow tab when the user follows nobody: avatar (enters the
 * room), name, a follow button that turns to "followed", and a dismiss button. The three buttons
 * are child clicks handled by the fragment.
 */
public class MyFollowRecommendAdapter extends BaseQuickAdapter<MyFollowModel.DataBean.RecommendListBean, BaseViewHolder> {

    public MyFollowRecommendAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowModel.DataBean.RecommendListBean item) {
        if (item.uinfo != null) {
            SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
            int defaultIcon = GenderAvatarRes.getDefaultAvatar(item.uinfo.gender);
            ImageLoader.getInstance().load(avatar, defaultIcon, R.dimen.dp_47, R.dimen.dp_47, item.uinfo.avatar);
            helper.setText(R.id.tv_name, item.uinfo.nick);
        }
        ImageView follow = helper.getView(R.id.iv_follow);
        follow.setImageResource(item.isfollow ? R.drawable.follow_added : R.drawable.follow_add);
        // A followed user can't be followed again.
        follow.setEnabled(!item.isfollow);
        helper.getView(R.id.iv_delete).setVisibility(item.isfollow ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.iv_avatar, R.id.iv_follow, R.id.iv_delete);
    }
}
