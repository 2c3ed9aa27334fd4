/*
 * Binds each watch-history entry to a row showing a circular avatar, nickname, signature, age
 * badge, VIP badge and live indicator. The rows do not handle taps themselves. The delete button
 * and the row body pass the entry's data to the OnItemActionListener given at construction, and
 * the fragment implements that listener.
 */
package com.quadario.chatlive.libcenter.watchhistory.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libres.GenderAvatarRes;

public class WatchHistoryAdapter extends BaseQuickAdapter<WatchHistoryModel.DataBean.ItemsBean,BaseViewHolder>{

    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    OnItemActionListener listener;
    public WatchHistoryAdapter(int layoutResId, OnItemActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchHistoryModel.DataBean.ItemsBean item) {

        SimpleDraweeView imageView = helper.getView(R.id.watched_user_icon);
        // A new hierarchy is built on every bind because rows are recycled and the placeholder and
        // failure images must match this item's gender; the int gender is turned into a string
        // with "" + for getDefaultAvatar.
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(GenderAvatarRes.getDefaultAvatar(""+item.getUinfo().getGender()))
                .setFailureImage(GenderAvatarRes.getDefaultAvatar(""+item.getUinfo().getGender()));
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        builder.setRoundingParams(roundingParams);
        imageView.setHierarchy(builder.build());
        imageView.setImageURI(item.getUinfo().getAvatar());
        helper.setText(R.id.watched_name,item.getUinfo().getNick());
        helper.setText(R.id.watched_sign,item.getUinfo().getSign());
        helper.setText(R.id.watched_age,""+item.getUinfo().getAge());
        // Gender 1 gets the male background; any other value, including 0, gets the female one.
        helper.setBackgroundRes(R.id.watched_age,item.getUinfo().getGender()==1?R.drawable.list_male:R.drawable.list_female);

        // SVIP takes priority: a user flagged as both SVIP and VIP shows only the SVIP icon. With
        // neither flag the badge is hidden, which also clears a badge left over from a recycled
        // row.
        if(item.getUinfo().getSvip()==1) {
            helper.setVisible(R.id.watched_vip,true);
            helper.setImageResource(R.id.watched_vip,R.drawable.page_svip_icon);
        }else if(item.getUinfo().getVip()==1){
            helper.setVisible(R.id.watched_vip,true);
            helper.setImageResource(R.id.watched_vip,R.drawable.page_vip_icon);
        }else {
            helper.setVisible(R.id.watched_vip,false);
        }

        // Playstatus 1 shows the live indicator, and the same test becomes isPlaying in
        // onItemClick.
        helper.setVisible(R.id.watched_lottie,item.getUinfo().getPlaystatus()==1);

        helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(item.getUinfo().getUid());
            }
        });

        helper.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is passed twice, as both uid and roomId.
                listener.onItemClick(item.getUinfo().getUid(),item.getUinfo().getUid(),item.getUinfo().getNick(),item.getUinfo().getAvatar(),item.getUinfo().getGender(),item.getUinfo().getPlaystatus()==1);
            }
        });
    }

    public interface OnItemActionListener {
        //删除
        void onDelete( String uid);
        //进入直播间
        void onItemClick(String uid, String roomId, String nickname, String avator, int gender, boolean isPlaying);

    }
}
