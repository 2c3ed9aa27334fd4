/*
 * Response carrying token, openid, nickname and avatar URL strings. Only the access token has a
 * setter, which lets callers replace it.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.AdResponseModel;

public class LoginWxUinfoModel extends AdResponseModel {
    public String access_token = "";
    public String openid = "";
    public String nickname = "";
    public String headimgurl = "";

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
