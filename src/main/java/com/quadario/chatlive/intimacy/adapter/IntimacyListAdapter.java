/*
 * Binds one close-friend row per CloseFriendModel: nickname, score, a rank badge, the intimacy
 * level tag, the user level tag and the avatar. Taps on the avatar and on the info area are
 * registered as child clicks for the hosting fragment. The avatar also gets its own listener,
 * which logs a profile-entry event with source 22 and opens that user's profile.
 */
package com.quadario.chatlive.intimacy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libres.LevelResourceUtil;

import java.util.HashMap;
import com.quadario.libres.GenderAvatarRes;

public class IntimacyListAdapter extends BaseQuickAdapter<CloseFriendListModel.CloseFriendModel, BaseViewHolder> {
    public IntimacyListAdapter() {
        super(R.layout.intimacy_list_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CloseFriendListModel.CloseFriendModel item) {
        helper.setText(R.id.tv_name, item.uinfo.nick);
        helper.setText(R.id.tv_intimacy, item.score);
        TextView tv_flag = (TextView) helper.getView(R.id.tv_flag);
        TextView tv_family = (TextView) helper.getView(R.id.tv_family);
        // Clearing the text first matters because rows are recycled; a row that showed rank 7
        // would otherwise keep "7" on top of a top-three badge.
        tv_flag.setText("");
        if (item.rank == 1) {
            tv_flag.setBackgroundResource(R.drawable.ic_intimacy_one);
        } else if (item.rank == 2) {
            tv_flag.setBackgroundResource(R.drawable.ic_intimacy_two);
        } else if (item.rank == 3) {
            tv_flag.setBackgroundResource(R.drawable.ic_intimacy_three);
        } else {
            // Ranks other than 1 to 3, including 0 or negatives, show the number itself on a
            // transparent background; for example, rank 12 shows "12".
            tv_flag.setText(String.valueOf(item.rank));
            tv_flag.setBackgroundResource(R.color.transparent);
        }
        helper.addOnClickListener(new int[]{R.id.riv_icon, R.id.ll_info});
        tv_family.setBackgroundResource(LevelResourceUtil.getIntimacyLevelBackground(item.qmdinfo.level));
        tv_family.setText(LevelResourceUtil.getIntimacyLevelName(item.qmdinfo.level, mContext));
        TextView tv_u_level = (TextView) helper.getView(R.id.tv_u_level);
        tv_u_level.setText(String.valueOf(item.uinfo.level));
        tv_u_level.setBackgroundResource(LevelBackgrounds.getUserLevelBg(item.uinfo.level));
        // While the image loads, and if loading fails, the avatar shows the default picture for
        // the user's gender.
        Glide.with(mContext).load(item.uinfo.avatar).apply(new RequestOptions().error(GenderAvatarRes.getDefaultAvatar(item.uinfo.gender)).placeholder(GenderAvatarRes.getDefaultAvatar(item.uinfo.gender)).centerCrop()).into((ImageView) helper.getView(R.id.riv_icon));
        // A view keeps only its latest click listener, so this replaces any click handling
        // riv_icon already had.
        helper.getView(R.id.riv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> fbMap = new HashMap<>();
                fbMap.put("fromSource", "22");
                fbMap.put("targetUserID", item.uid);
                FirebaseStatistics.onEventWithParams("enterTargetProfilePage", fbMap);
                Router.openProfile(item.uid);
            }
        });
    }
}
