/*
 * Logs in on the API server with a third-party account by posting its type, token, open id, nick
 * and avatar to thirdlogin. On success the returned SessionModel starts the session, then the
 * inherited listener hears success and then finished; on failure it hears only the message. The
 * public constructor also subscribes to the WX_LOGIN channel, so WeChat info posted there triggers
 * a login with type "wx". release unsubscribes and clears the listener and activity; with
 * observeForever the observer stays registered until release runs.
 */
package com.quadario.liblogin;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.LoginWxUinfoModel;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Logs in on the API server with a third-party account (platform token and open id). */
public class ThirdLoginHelper extends LoginPlugin {

    /**
     * Unlike PhoneService, this answer is a SessionModel carrying the session token and user.
     */
    interface Service {
        @FormUrlEncoded
        @POST("/user/thirdlogin")
        Call<SessionModel> login(@Field("type") String type, @Field("account") String account,
                                      @Field("access_token") String token, @Field("openid") String openId,
                                      @Field("nick") String nick, @Field("avatar") String avatar);
    }

    /** Channel on which WXEntryActivity hands on the WeChat user info after authorization. */
    public static final String WX_LOGIN = "wx_login";

    private Activity activity;
    /**
     * Held in a field so release removes the same instance the constructor registered; account is
     * sent empty and giftCount as 0.
     */
    private final Observer<LoginWxUinfoModel> wxObserver = info ->
            login("wx", "", info.access_token, info.openid, info.nickname, info.headimgurl, 0);

    /** The login screen's helper: also logs in with the WeChat account WXEntryActivity hands on. */
    public ThirdLoginHelper(Activity activity) {
        this(activity, true);
    }

    /**
     * SignInAccount passes false, so a one-off helper made there does not listen for WeChat
     * results.
     */
    ThirdLoginHelper(Activity activity, boolean listenForWeChat) {
        this.activity = activity;
        if (listenForWeChat) {
            // observeForever ignores any lifecycle, so only release removes this observer.
            LiveDataBus.getInstance().with(WX_LOGIN, LoginWxUinfoModel.class).observeForever(wxObserver);
        }
    }

    public void login(final String type, final String account, final String token, final String openId,
                      final String nick, final String avatar, final int giftCount) {
        new NetWorks<SessionModel>(null, new ResponseCallback<SessionModel>() {
            @Override
            public void onSuccess(String reqId, SessionModel model) {
                // The session is stored before the listener runs, so code reached from
                // onLoginSuccess can already use it.
                model.start();
                if (listener != null) {
                    // Reports the values this call was given, not the user info in the answer.
                    listener.onLoginSuccess(type, nick, token, avatar, giftCount);
                    listener.onLoginFinished();
                }
            }

            @Override
            public void onFailure(String reqId, String code, String msg) {
                // Only the message is passed on, and onLoginFinished is not called on failure.
                if (listener != null) listener.onLoginFailed(msg);
            }
        }) {
            @Override
            public Call<SessionModel> createCall(Retrofit retrofit) {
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
        // LiveData ignores removing an observer that was never added, so this is harmless for
        // helpers built with listenForWeChat false.
        LiveDataBus.getInstance().with(WX_LOGIN, LoginWxUinfoModel.class).removeObserver(wxObserver);
        listener = null;
        activity = null;
    }
}
