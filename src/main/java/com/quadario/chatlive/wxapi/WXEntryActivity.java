/*
 * Receives WeChat Open SDK callbacks and completes a successful authorization in two HTTP steps.
 * onResp builds an OAuth2 authorization_code token URL, fetchAccessToken exchanges it for an
 * access token and openid, and fetchUserInfo fetches the profile and posts it on LiveDataBus under
 * ThirdLoginHelper.WX_LOGIN. A refusal or cancellation shows the cancel toast, while any other
 * error code or failed request shows the login-failure toast; each of these paths finishes the
 * activity.
 */
package com.quadario.chatlive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quadario.chatlive.biz2.login.LoginBiz;
import com.quadario.chatlive.biz2.model.login.LoginWxConfigModel;
import com.quadario.chatlive.biz2.model.login.LoginWxUinfoModel;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.liblogin.R;
import com.quadario.liblogin.ThirdLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_MESSAGE = 2;
    /**
     * Read once, when the class is first loaded, from the app configuration; both values go into
     * the token-exchange URL.
     */
    private static final String appId = AppInfoUtil.appConfig.getAppId();
    private static final String appSecret = AppInfoUtil.appConfig.getAppSecret();
    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this redelivered intent instead of the
        // one that started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "错误码: " + resp.errCode);

        // 0 is the SDK's success code. The two negative codes share the cancel message, and any
        // other code counts as a failed login.
        switch (resp.errCode) {
            case -4://"拒绝授权";
            case -2://"取消授权";
                ToastUtil.show(WXEntryActivity.this, getResources().getString(R.string.cancel));
                finish();
                break;
            case 0: //OK
                // Only a success is split by response type; a type other than TYPE_AUTH or
                // TYPE_MESSAGE takes no action and leaves the activity open.
                switch (resp.getType()) {
                    case TYPE_AUTH:
                        // The cast holds because getType() returned TYPE_AUTH. The code, together
                        // with the app id and secret, forms the token request.
                        String code = ((SendAuth.Resp) resp).code;
                        Log.e("WXEntryActivity", "code received");
                        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                                + "appid=" + appId + "&secret=" + appSecret
                                + "&code=" + code
                                + "&grant_type=authorization_code";
                        fetchAccessToken(url);
                        break;
                    case TYPE_MESSAGE:
                        //分享
                        finish();
                        break;
                }
                break;
            default:
                ToastUtil.show(WXEntryActivity.this, getResources().getString(R.string.login_fail));
                finish();
                break;
        }
    }

    /**
     * 根据code获取微信accesstoken
     */
    private void fetchAccessToken(String url) {
        // On success the token and openid from the response go straight into fetchUserInfo, so the
        // activity stays open until the second request completes.
        LoginBiz.getInstance().getWxAccessToken(null, url, new ResponseCallback<LoginWxConfigModel>() {
            @Override
            public void onSuccess(String reqid, LoginWxConfigModel wxConfigModel) {
                fetchUserInfo(wxConfigModel.getAccess_token(), wxConfigModel.getOpenid());
            }

            @Override
            public void onFailure(String reqid, String errCode, String errMsg) {
                ToastUtil.show(WXEntryActivity.this, getResources().getString(R.string.login_fail));
                finish();
            }
        });
    }

    /**
     * 通过微信accesstoken获取用户userinfo
     */
    private void fetchUserInfo(final String accessToken, final String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?"
                + "access_token=" + accessToken
                + "&openid=" + openId;
        LoginBiz.getInstance().getWxUserInfo(null, url, new ResponseCallback<LoginWxUinfoModel>() {
            @Override
            public void onSuccess(String reqid, LoginWxUinfoModel uinfoModel) {
                // Attaches the token to the profile model so the login receiver gets both from one
                // LiveDataBus value.
                uinfoModel.setAccess_token(accessToken);
                LiveDataBus.getInstance().with(ThirdLoginHelper.WX_LOGIN).setValue(uinfoModel);
                finish();
            }

            @Override
            public void onFailure(String reqid, String errCode, String errMsg) {
                ToastUtil.show(WXEntryActivity.this, getResources().getString(R.string.login_fail));
                finish();
            }
        });
    }
}
