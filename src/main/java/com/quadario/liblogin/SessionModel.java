package com.quadario.liblogin;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;

/** Answer of a password or third-party sign-in: the state plus the session token and user. */
public class SessionModel extends BooleanStateModel {

    @SerializedName("token")
    public String token;

    @SerializedName("uinfo")
    public UserInfo uinfo;

    /** Stores the session the answer carries and signs the IM socket in with it. */
    public void start() {
        DataBus.getInstance().setSession(token, uinfo);
        DataBus.getInstance().resumeSession();
    }
}
