/*
 * Fills each guardian row with the nickname, a user level badge, a guard-tier flag and background,
 * the remaining days and a circle-cropped avatar. The tier comes from isNormal and isZhiZun on the
 * item, and any other tier hides both tier images. Tapping the row logs an enterTargetProfilePage
 * event with the item's uid through FirebaseStatistics, then opens that user's profile through
 * Router.
 */
package com.quadario.main.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.main.R;

import java.util.HashMap;

/**
 * 守护列表
 */

public class PersonalGuardianListAdapter extends BaseQuickAdapter<GuardianListModel.DataBean.GuardianBean, BaseViewHolder> {

    private Fragment fragment;

    /**
     * The caller chooses the row layout, but it must contain every view id that convert looks up.
     */
    public PersonalGuardianListAdapter(int layoutResId, Fragment fragment) {
        super(layoutResId);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, final GuardianListModel.DataBean.GuardianBean item) {
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_avatar);
        ImageView ivGuardLevelBg = (ImageView) holder.getView(R.id.iv_guard_level_bg);
        ImageView ivGuardLevel = (ImageView) holder.getView(R.id.iv_guard_level);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvDays = (TextView) holder.getView(R.id.tv_remaining_days);
        TextView tvLevel = holder.getView(R.id.tv_level);
        tvName.setText(item.uinfo.nick);
        tvLevel.setText(String.valueOf(item.uinfo.level));
        tvLevel.setBackgroundResource(LevelBackgrounds.getUserLevelBg(item.uinfo.level));
        // Each branch sets both visibility and image because rows are reused, so a row that showed
        // a tier must be reset when it is bound to an item without one.
        if(item.isNormal()){
            ivGuardLevel.setVisibility(View.VISIBLE);
            ivGuardLevelBg.setVisibility(View.VISIBLE);
            ivGuardLevel.setImageResource(R.drawable.icon_normal_guard_flag);
            ivGuardLevelBg.setImageResource(R.drawable.bg_list_guard_normal);
        }else if(item.isZhiZun()){
            ivGuardLevel.setVisibility(View.VISIBLE);
            ivGuardLevelBg.setVisibility(View.VISIBLE);
            ivGuardLevel.setImageResource(R.drawable.icon_zhizun_guard_flag);
            ivGuardLevelBg.setImageResource(R.drawable.bg_list_guard_zhizun);
        }else{
            // Resource 0 clears the flag drawable before the view is hidden, so no stale icon
            // remains if the view is shown again.
            ivGuardLevel.setImageResource(0);
            ivGuardLevel.setVisibility(View.GONE);
            ivGuardLevelBg.setVisibility(View.GONE);
        }
        // Formats guard_remaining_days with leftday; the fragment must be attached here, since the
        // result of getContext is dereferenced directly.
        tvDays.setText(fragment.getContext().getResources().getString(R.string.guard_remaining_days, item.leftday));
        GlideImageLoader.with(fragment).load(item.uinfo.avatar).circleCrop().into(ivAvatar);
        // Each bind sets a new listener in place of the previous one, so a click always acts on
        // the item currently bound to the row.
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打点：上报进入目标用户主页
                HashMap<String, String> params = new HashMap<>();
                params.put("fromSource", "23");
                params.put("targetUserID", item.uinfo.uid);
                FirebaseStatistics.onEventWithParams("enterTargetProfilePage", params);

                Router.openProfile(item.uinfo.uid);
            }
        });
    }
}
