/*
 * Loads the list of evaluation choices and posts an evaluation for a channel. Both go through
 * NetWorks subclasses that differ only in their Retrofit call and request id. The single INSTANCE
 * is built when the class loads, and the private constructor keeps other code from making more.
 * Each method checks its non-null parameters with Kotlin Intrinsics before building the request,
 * so a null argument fails at the call rather than inside the network layer, and only the
 * lifecycle owner may be null.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.model.videocall.HostEvaluationModel;
import com.quadario.chatlive.biz2.model.videocall.HostEvaluationResultModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.biz2.constant.UrlConstants;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class HostEvaluationBiz {

    public static final HostEvaluationBiz INSTANCE = new HostEvaluationBiz();

    private HostEvaluationBiz() {

    }

    public final void getHostEvaluations(@Nullable final LifecycleOwner owner, @NotNull ResponseCallback<HostEvaluationModel> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        (new NetWorks<HostEvaluationModel>(owner, listener) {
            @NotNull
            public Call<HostEvaluationModel> createCall(@NotNull Retrofit retrofit) {
                Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
                // The Retrofit instance comes from NetWorks, and a fresh service proxy is created
                // each time createCall runs.
                return retrofit.create(HostEvaluationService.class).getHostEvaluations();
            }

            @NotNull
            public String getBaseUrl() {
                String baseUrl = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                // Fails fast if the shared base URL constant is null rather than passing null on
                // to NetWorks.
                Intrinsics.checkExpressionValueIsNotNull(baseUrl, "UrlConstants.BASE_URL_M_API_BOTHLIVE_COM");
                return baseUrl;
            }

            @NotNull
            protected String getReqId() {
                return "6202";
            }
        }).execute();
    }


    public final void postHostEvaluation(@Nullable final LifecycleOwner owner, @NotNull final String channelId, final int atype, @NotNull final String options, @NotNull final String reason, @NotNull ResponseCallback<HostEvaluationResultModel> listener) {
        Intrinsics.checkParameterIsNotNull(channelId, "channelId");
        Intrinsics.checkParameterIsNotNull(options, "options");
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        (new NetWorks<HostEvaluationResultModel>(owner,listener) {
            @NotNull
            public Call<HostEvaluationResultModel> createCall(@NotNull Retrofit retrofit) {
                Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
                // Passes atype as an int form field and options and reason as strings exactly as
                // given; any packing of several options into one string is up to the caller.
                return retrofit.create(HostEvaluationService.class).postHostEvaluations(channelId, atype, options, reason);
            }

            @NotNull
            public String getBaseUrl() {
                String baseUrl = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                Intrinsics.checkExpressionValueIsNotNull(baseUrl, "UrlConstants.BASE_URL_M_API_BOTHLIVE_COM");
                return baseUrl;
            }

            @NotNull
            protected String getReqId() {
                return "6203";
            }
        }).execute();
    }

}
