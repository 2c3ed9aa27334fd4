package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.AdResponseModel;

public class LoginWxUinfoModel extends AdResponseModel {
    public String access_token = "";

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
