package com.quadario.liblogin;

import android.app.Activity;
import android.content.Intent;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Logs in on the API server with a third-party account (platform token and open id). */
public class ThirdLoginHelper extends LoginPlugin {

    interface Service {
        @FormUrlEncoded
        @POST("/user/thirdlogin")
        Call<BooleanStateModel> login(@Field("type") String type, @Field("account") String account,
                                      @Field("access_token") String token, @Field("openid") String openId,
                                      @Field("nick") String nick, @Field("avatar") String avatar);
    }

    private Activity activity;

    public ThirdLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(final String type, final String account, final String token, final String openId,
                      final String nick, final String avatar, final int giftCount) {
        new NetWorks<BooleanStateModel>(null, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                if (listener != null) {
                    listener.onLoginSuccess(type, nick, token, avatar, giftCount);
                    listener.onLoginFinished();
                }
            }

            @Override
            public void onFailure(String reqId, String code, String msg) {
                if (listener != null) listener.onLoginFailed(msg);
            }
        }) {
            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(Service.class).login(type, account, token, openId, nick, avatar);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "thirdlogin";
            }
        }.execute();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        listener = null;
        activity = null;
    }
}
