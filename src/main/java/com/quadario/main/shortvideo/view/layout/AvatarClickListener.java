package com.quadario.main.shortvideo.view.layout;

import android.util.Pair;
import android.view.View;

import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.router.PageRouter;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.StatusUtils;

/**
 * Sends a live user to their live room and anyone else to their profile.
 */
final class AvatarClickListener implements View.OnClickListener {
    final HoneyShortVideoModel.DataBean.ItemsBean itemData;

    AvatarClickListener(HoneyShortVideoModel.DataBean.ItemsBean itemData) {
        this.itemData = itemData;
    }

    @Override
    public final void onClick(View it2) {
        // Checked at click time against the item's playstatus from bind time, not a fresh status.
        if (!StatusUtils.isLiving(this.itemData.uinfo.playstatus)) {
            FirebaseStatistics.onEventPair("enterTargetProfilePage", new Pair<>("fromSource", "26"));
            PageRouter.toUserProfile(this.itemData.uid);
            return;
        }
        PageRouter.toLiveRoom(this.itemData.uid, "", "18");
        FirebaseStatistics.onEventPair("enterLiveRoomPage", new Pair<>("fromSource", "18"));
    }
}
