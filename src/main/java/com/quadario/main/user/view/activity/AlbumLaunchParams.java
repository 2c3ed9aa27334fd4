/*
 * Reads the album owner and an integer source value from the launching Intent, then answers whose
 * album it is and whether the viewer gets owner-level access. Build instances only through
 * fromIntent. getUid, getNick and isOwnerOrPrivileged all dereference user, so the Intent must
 * carry the "user" extra.
 */
package com.quadario.main.user.view.activity;

import android.content.Intent;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;

public class AlbumLaunchParams {

    private int source;

    private ZjUnifoBean user;

    public String getUid() {
        return user.uid;
    }

    public String getNick() {
        return user.nick;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public ZjUnifoBean getUser() {
        return user;
    }

    public static AlbumLaunchParams fromIntent(Intent intent) {
        AlbumLaunchParams params = new AlbumLaunchParams();
        params.user = intent.getParcelableExtra("user");
        // A missing "qmd" extra gives 0, which stays below the 200 threshold checked in
        // isOwnerOrPrivileged.
        params.source = intent.getIntExtra("qmd", 0);
        return params;
    }

    // 本人或来源值不低于 200 时视为有权限
    public boolean isOwnerOrPrivileged() {
        UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
        if (user.uid != null && user.uid.equals(userInfo.uid)) {
            return true;
        }
        return source >= 200;
    }
}
