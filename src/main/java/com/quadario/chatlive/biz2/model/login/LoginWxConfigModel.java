package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.AdResponseModel;

/**
 * Response carrying an access token and openid string pair, exposed through getters that return
 * them unchanged.
 */
public class LoginWxConfigModel extends AdResponseModel {
    public String access_token = "";
    public String openid = "";

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
