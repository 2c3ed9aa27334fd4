/*
 * Click handler for the video-call entry. It passes the captured user's uid, nick, avatar and
 * gender to CallManager.routeIncomingCall. It also passes the ml flag as a boolean from
 * GenderAvatarRes.isOn and the item's minfo.video value.
 */
package com.quadario.main.shortvideo.view.layout;

import android.view.View;

import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libres.GenderAvatarRes;

final class VideoCallClickListener implements View.OnClickListener {
    final ZjUnifoBean uinfo;

    /**
     * The item is kept alongside uinfo because the call needs minfo.video, which belongs to the
     * item rather than to the user info.
     */
    final HoneyShortVideoModel.DataBean.ItemsBean itemData;

    VideoCallClickListener(ZjUnifoBean uinfo, HoneyShortVideoModel.DataBean.ItemsBean itemData) {
        this.uinfo = uinfo;
        this.itemData = itemData;
    }

    @Override
    public final void onClick(View view) {
        CallManager callManager = CallManager.getInstance();
        callManager.routeIncomingCall(2, this.uinfo.uid, this.uinfo.nick, this.uinfo.avatar, this.uinfo.gender, GenderAvatarRes.isOn(this.uinfo.ml), "8", this.itemData.minfo.video);
    }
}
