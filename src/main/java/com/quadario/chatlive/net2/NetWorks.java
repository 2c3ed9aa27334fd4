package com.quadario.chatlive.net2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.chatlive.log.AppLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One API request. A subclass names the base URL, builds the Retrofit call and gives the request
 * id; execute() sends it off the main thread with the common parameters (token, uid and reqid)
 * added to the query, and reports the parsed model or the error to the callback on the main
 * thread, unless the owner has been destroyed by then. A model whose errCode is not 0 is reported
 * as a failure with that code and errMsg; an HTTP error gives its status code and a network error
 * "-1".
 */
public abstract class NetWorks<T> {

    public static final String CODE_NETWORK_ERROR = "-1";

    private static final String TAG = "NetWorks";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private final LifecycleOwner owner;
    private final ResponseCallback<T> callback;

    public NetWorks(LifecycleOwner owner, ResponseCallback<T> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public abstract Call<T> createCall(Retrofit retrofit);

    public abstract String getBaseUrl();

    protected String getReqId() {
        return "";
    }

    public void execute() {
        final String reqId = getReqId() == null ? "" : getReqId();
        Call<T> call;
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConstants.resolve(getBaseUrl()))
                    .client(CLIENT.newBuilder().addInterceptor(new CommonParamsInterceptor(reqId)).build())
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().getGson()))
                    .callbackExecutor(MAIN_EXECUTOR)
                    .build();
            call = createCall(retrofit);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "request " + reqId + " not built: " + e);
            deliverFailure(reqId, CODE_NETWORK_ERROR, e.getMessage());
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (!isOwnerAlive()) {
                    return;
                }
                T model = response.body();
                if (!response.isSuccessful() || model == null) {
                    notifyFailure(reqId, String.valueOf(response.code()), response.message());
                } else if (model instanceof AdResponseModel && ((AdResponseModel) model).errCode != 0) {
                    AdResponseModel error = (AdResponseModel) model;
                    notifyFailure(reqId, String.valueOf(error.errCode), error.errMsg);
                } else if (callback != null) {
                    callback.onSuccess(reqId, model);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (isOwnerAlive()) {
                    notifyFailure(reqId, CODE_NETWORK_ERROR, t.getMessage());
                }
            }
        });
    }

    private void deliverFailure(final String reqId, final String code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isOwnerAlive()) {
                    notifyFailure(reqId, code, msg);
                }
            }
        });
    }

    private void notifyFailure(String reqId, String code, String msg) {
        AppLog.info(TAG, "request " + reqId + " failed: " + code + " " + msg);
        if (callback != null) {
            callback.onFailure(reqId, code, msg);
        }
    }

    private boolean isOwnerAlive() {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * Adds the common parameters and the request id to the query of each request.
     */
    private static final class CommonParamsInterceptor implements Interceptor {

        private final String reqId;

        CommonParamsInterceptor(String reqId) {
            this.reqId = reqId;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> param : NetConfig.getInstance().getCommonParams().entrySet()) {
                // A parameter the request names itself (the uid of the user asked about) stays.
                if (request.url().queryParameter(param.getKey()) == null) {
                    url.setQueryParameter(param.getKey(), param.getValue());
                }
            }
            url.setQueryParameter(NetConfig.PARAM_REQ_ID, reqId);
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
    }
}
