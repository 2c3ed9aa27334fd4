/*
 * Binds each fan row in a list: avatar, name, signature, age badge, VIP badge, new-fan tip, live
 * indicator and a follow button. Tapping the button works out the follow state to switch to and
 * hands it, with the fan's uid, to the FansActionListener given at construction. The adapter does
 * not change the item itself, so the row only changes once the caller updates the data.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libres.GenderAvatarRes;

public class FansAdapter extends BaseQuickAdapter<FansModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Called from the follow button without a null check, so it must be non-null.
     */
    private FansActionListener listener;


    public interface FansActionListener{
        public void onFollowChanged(int follow, String uid);
    }
    /**
     * @param layoutResId The layout resource id of each item.
     */
    public FansAdapter(int layoutResId, FansActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FansModel.DataBean.ItemsBean item) {
        SimpleDraweeView imageView = helper.getView(R.id.follow_user_icon);
        // The placeholder and the failure image both use the gender's default avatar; the int
        // gender is turned into a string for the GenderAvatarRes lookup.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources()).setPlaceholderImage(GenderAvatarRes.getDefaultAvatar(item.getUinfo().getGender()+"")).setFailureImage(GenderAvatarRes.getDefaultAvatar(item.getUinfo().getGender()+""));
        imageView.setHierarchy(builder.setRoundingParams(new RoundingParams().setRoundAsCircle(true)).build());
        imageView.setImageURI(item.getUinfo().getAvatar());

        helper.setText(R.id.follow_name, item.getUinfo().getNick());
        helper.setText(R.id.tv_follow_mood,item.getUinfo().getSign());
        helper.setText(R.id.follow_age, item.getUinfo().getAge() + "");
        // Gender 1 gets the male background; any other value, including 0, gets the female one.
        helper.setBackgroundRes(R.id.follow_age, item.getUinfo().getGender() == 1 ?
                R.drawable.list_male : R.drawable.list_female);

        // Each branch sets the tip's visibility explicitly because rows are recycled and would
        // otherwise keep the previous item's state.
        if (item.getLaskweek() == 1){//最近1周
            helper.setVisible(R.id.iv_new_fans_tip,true);
        }else{
            helper.setGone(R.id.iv_new_fans_tip,false);
        }
        // SVIP is checked first, so a user with both flags shows only the SVIP icon.
        if (item.getUinfo().getSvip() == 1) {
            helper.setVisible(R.id.follow_vip, true);
            helper.setImageResource(R.id.follow_vip, R.drawable.page_svip_icon);
        } else if(item.getUinfo().getVip() == 1){
            helper.setVisible(R.id.follow_vip, true);
            helper.setImageResource(R.id.follow_vip, R.drawable.page_vip_icon);
        } else {
            helper.setGone(R.id.follow_vip, false);
        }
        // follow is a string; only "1" counts as followed, and any other value shows the add
        // style.
        helper.setBackgroundRes(R.id.follow_add, item.getFollow().equals("1") ?
                R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        helper.setImageResource(R.id.follow_add, item.getFollow().equals("1") ?
                R.drawable.follow_added : R.drawable.follow_add);

        helper.setOnClickListener(R.id.follow_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the state to switch to: "1" (followed) gives 0, anything else gives 1.
                int follow = 0;
                if(!item.getFollow().equals("1")){
                    follow = 1;
                }
                listener.onFollowChanged(follow,item.getUinfo().getUid());
            }
        });
        // The live indicator shows only when playstatus is exactly 1.
        helper.setVisible(R.id.lottie_live_loading,item.getUinfo().getPlaystatus() == 1 ? true : false);
    }

}
