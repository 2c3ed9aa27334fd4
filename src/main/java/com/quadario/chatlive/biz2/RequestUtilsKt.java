package com.quadario.chatlive.biz2;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.BaseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 均支持请求多域名
 */
@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\u00008\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\u001ae\u0010\u0000\u001a\u00020\u0001\"\b\b\u0000\u0010\u0002*\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u0002H\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\b\b\u0002\u0010\n\u001a\u00020\t2'\u0010\u000b\u001a#\u0012\u0013\u0012\u00110\r\u00a2\u0006\f\b\u000e\u0012\b\b\u000f\u0012\u0004\b\b(\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00020\u00110\fH\u0000\u00a8\u0006\u0012"}, d2 = {"newNetworks", "", "Model", "Lcom/quadario/chatlive/net2/BaseModel;", "lifecycleOwner", "Landroidx/lifecycle/LifecycleOwner;", "listener", "Lcom/quadario/chatlive/net2/ResponseCallback;", "reqId", "", "baseUrl", "createCall", "Lkotlin/Function1;", "Lretrofit2/Retrofit;", "Lkotlin/ParameterName;", "name", "retrofit", "Lretrofit2/Call;", "libbiz2_release"})
public final class RequestUtilsKt {
    public static void newNetworks(LifecycleOwner lifecycleOwner, ResponseCallback listener, String reqId, String baseUrl, Function1 createCall, int mask, Object handler) {
        if ((mask & 8) != 0) {
            baseUrl = UrlConstants.BASE_URL_M_API_EXAMPLE;
            Intrinsics.checkExpressionValueIsNotNull(baseUrl, "UrlConstants.BASE_URL_M_API_EXAMPLE");
        }
        newNetworks(lifecycleOwner, listener, reqId, baseUrl, createCall);
    }

    public static final <Model extends BaseModel> void newNetworks(LifecycleOwner lifecycleOwner, ResponseCallback<Model> listener, String reqId, String baseUrl, Function1<? super Retrofit, ? extends Call<Model>> createCall) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
        Intrinsics.checkParameterIsNotNull(createCall, "createCall");
        new NetWorks<Model>(lifecycleOwner, listener) {
            @Override
            public Call<Model> createCall(Retrofit retrofit) {
                Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
                return createCall.invoke(retrofit);
            }

            @Override
            protected String getReqId() {
                return reqId;
            }

            @Override
            public String getBaseUrl() {
                return baseUrl;
            }
        }.execute();
    }
}
