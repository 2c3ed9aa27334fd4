/*
 * Eagerly created singleton that fetches a Linkv token by running LinkvApi.getToken through an
 * anonymous NetWorks subclass against the shared base URL.
 */
package com.quadario.chatlive.biz2.linkv;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.linkv.LinkvTokenModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class LinkvBiz {
    /**
     * Created during class initialization, so it needs no lock, unlike the lazy getInstance
     * pattern in AdminBiz.
     */
    public static final LinkvBiz INSTANCE = new LinkvBiz();

    private LinkvBiz() {
        super();
    }

    /**
     * lifecycleOwner is annotated nullable while the listener must not be null. Both go straight
     * to the NetWorks constructor.
     */
    public final void getToken(@org.jetbrains.annotations.Nullable()
    LifecycleOwner lifecycleOwner, @org.jetbrains.annotations.NotNull()
    ResponseCallback<LinkvTokenModel> listener) {
        new NetWorks<LinkvTokenModel>(lifecycleOwner, listener) {
            @Override
            public Call<LinkvTokenModel> createCall(Retrofit retrofit) {
                return retrofit.create(LinkvApi.class).getToken();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL;
            }

            @Override
            protected String getReqId() {
                return "10030";
            }
        }.execute();
    }
}
