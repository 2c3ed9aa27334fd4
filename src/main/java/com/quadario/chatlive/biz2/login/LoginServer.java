package com.quadario.chatlive.biz2.login;

import com.quadario.chatlive.biz2.model.login.LoginWxConfigModel;
import com.quadario.chatlive.biz2.model.login.LoginWxUinfoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * WeChat OAuth requests. The caller builds the whole URL (path and query), so it is passed as is.
 */
public interface LoginServer {

    /**
     * 根据code获取微信accesstoken
     */
    @GET
    Call<LoginWxConfigModel> getWxAccessToken(@Url String url);

    /**
     * 通过微信accesstoken获取用户userinfo
     */
    @GET
    Call<LoginWxUinfoModel> getWxUserInfo(@Url String url);
}
