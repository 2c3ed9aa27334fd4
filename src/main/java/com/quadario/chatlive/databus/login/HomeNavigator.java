package com.quadario.chatlive.databus.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.LoadingDialogs;
import com.quadario.libsocket.api.IMSocketBase;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Moves between the signed-out and the signed-in app: SMS sign-in, opening the main screen after
 * sign-in (with the deep link saved while signed out), and sign-out back to the login screen. It
 * also holds the index of the main screen's current tab.
 */
public class HomeNavigator {

    private static final HomeNavigator INSTANCE = new HomeNavigator();

    private final MutableLiveData<Integer> currentTab = new MutableLiveData<>();

    public static HomeNavigator getInstance() {
        return INSTANCE;
    }

    public LiveData<Integer> getCurrentTab() {
        return currentTab;
    }

    /** Set by the main screen whenever its tab changes. */
    public void setCurrentTab(int tab) {
        currentTab.setValue(tab);
    }

    public void openMain() {
        Router.openHomeTab(0, 0);
    }

    /** After sign-in: opens the main screen, which then routes a deep link saved before sign-in. */
    public void finishLogin() {
        String appUrl = DataBus.getInstance().take("appurl");
        if (appUrl != null) {
            DataBus.getInstance().setLaunchAction(ActionRouter.ACT_APP_URL, appUrl);
        }
        openMain();
    }

    /** Ends the session, disconnects IM and returns to the login screen. */
    public void logout() {
        IMSocketBase.getInstance().setLoggedIn(false);
        IMSocketBase.getInstance().signOut();
        DataBus.getInstance().clearSession();
        Router.openLogin();
    }

    public void dismissLoading() {
        LoadingDialogs.dismiss(DataBus.getInstance().getTopActivity());
    }

    /** Signs in with a phone number and the SMS code sent to it. */
    public void smsLogin(final String countryCode, final String phone, final String code, final LoginCallback callback) {
        new NetWorks<SmsLoginModel>(null, new ResponseCallback<SmsLoginModel>() {
            @Override
            public void onSuccess(String reqId, SmsLoginModel model) {
                if (model.data == null || model.data.uinfo == null) {
                    callback.onLoginFailed(model.errMsg);
                    return;
                }
                DataBus.getInstance().setSession(model.data.token, model.data.uinfo);
                DataBus.getInstance().resumeSession();
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                callback.onLoginFailed(errMsg);
            }
        }) {
            @Override
            public Call<SmsLoginModel> createCall(Retrofit retrofit) {
                return retrofit.create(SmsLoginServer.class).smsLogin(countryCode, phone, code);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API;
            }

            @Override
            protected String getReqId() {
                return "1003";
            }
        }.execute();
    }

    interface SmsLoginServer {
        @FormUrlEncoded
        @POST("/login/smslogin")
        Call<SmsLoginModel> smsLogin(@Field("countrycode") String countryCode, @Field("phone") String phone, @Field("code") String code);
    }

    /** Answer of a sign-in: the session token and the signed-in user. */
    public static class SmsLoginModel extends AdResponseModel {
        @SerializedName("data")
        public Data data;

        public static class Data {
            @SerializedName("token")
            public String token;
            @SerializedName("uinfo")
            public UserInfo uinfo;
        }
    }
}
