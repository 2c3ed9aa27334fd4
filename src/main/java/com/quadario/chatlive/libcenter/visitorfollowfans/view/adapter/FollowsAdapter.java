/*
 * Binds each followed user's row in a list with avatar, name, signature, age badge, VIP badge and
 * live indicator. A tap on the follow button hands only the user's uid to the
 * FollowsActionListener given at construction, so the listener alone decides what the tap does.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libres.GenderAvatarRes;

public class FollowsAdapter extends BaseQuickAdapter<FollowsModel.DataBean.ItemsBean, BaseViewHolder> {

    public interface FollowsActionListener{
        public void onFollowClicked(String uid);
    }

    /**
     * Called from the follow button without a null check, so it must be non-null.
     */
    private FollowsActionListener listener;

    /**
     * @param layoutResId The layout resource id of each item.
     */
    public FollowsAdapter(int layoutResId,FollowsActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowsModel.DataBean.ItemsBean item) {
        SimpleDraweeView imageView = helper.getView(R.id.follow_user_icon);
        // The placeholder and the failure image both use the gender's default avatar, and the
        // image is rounded into a circle.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources()).setPlaceholderImage(GenderAvatarRes.getDefaultAvatar(item.getUinfo().getGender()+"")).setFailureImage(GenderAvatarRes.getDefaultAvatar(item.getUinfo().getGender()+""));
        imageView.setHierarchy(builder.setRoundingParams(new RoundingParams().setRoundAsCircle(true)).build());
        imageView.setImageURI(item.getUinfo().getAvatar());

        helper.setText(R.id.follow_name, item.getUinfo().getNick());
        helper.setText(R.id.tv_follow_mood,item.getUinfo().getSign());
        helper.setText(R.id.follow_age, item.getUinfo().getAge() + "");
        // Gender 1 gets the male background; any other value gets the female one.
        helper.setBackgroundRes(R.id.follow_age, item.getUinfo().getGender() == 1 ?
                R.drawable.list_male : R.drawable.list_female);
        // SVIP wins over VIP when both flags are 1.
        if (item.getUinfo().getSvip() == 1) {
            helper.setVisible(R.id.follow_vip, true);
            helper.setImageResource(R.id.follow_vip, R.drawable.page_svip_icon);
        } else if(item.getUinfo().getVip() == 1){
            helper.setVisible(R.id.follow_vip, true);
            helper.setImageResource(R.id.follow_vip, R.drawable.page_vip_icon);
        } else {
            // setVisible(false) hides the badge but keeps its layout space, unlike the setGone
            // call used for fans.
            helper.setVisible(R.id.follow_vip, false);
        }
        helper.setOnClickListener(R.id.follow_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the fans list, no target state is computed here; only the uid is passed
                // on.
                listener.onFollowClicked(item.getUinfo().getUid());
            }
        });
        // The live indicator shows only when playstatus is exactly 1, and is reset on every bind
        // for recycled rows.
        helper.setVisible(R.id.lottie_live_loading,item.getUinfo().getPlaystatus() == 1 ? true : false);
    }
}
