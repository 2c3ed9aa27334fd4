/*
 * Click handler for a short-video item's avatar. It routes the tap by the poster's playstatus
 * flag. When GenderAvatarRes.isOn accepts the flag, it opens the room through Router.openLiveRoom;
 * otherwise it opens the poster's profile. Either way it logs an analytics event with a matching
 * source tag.
 */
package com.quadario.main.shortvideo.view.layout;

import android.util.Pair;
import android.view.View;

import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;

final class AvatarClickListener implements View.OnClickListener {
    final HoneyShortVideoModel.DataBean.ItemsBean itemData;

    AvatarClickListener(HoneyShortVideoModel.DataBean.ItemsBean itemData) {
        this.itemData = itemData;
    }

    @Override
    public final void onClick(View view) {
        // The branches log in a different order: the profile path logs the event before
        // navigating, and the room path navigates first.
        if (!GenderAvatarRes.isOn(this.itemData.uinfo.playstatus)) {
            FirebaseStatistics.onEventPair("enterTargetProfilePage", new Pair<>("fromSource", "26"));
            Router.openProfile(this.itemData.uid);
            return;
        }
        Router.openLiveRoom(this.itemData.uid, "", "18");
        FirebaseStatistics.onEventPair("enterLiveRoomPage", new Pair<>("fromSource", "18"));
    }
}
