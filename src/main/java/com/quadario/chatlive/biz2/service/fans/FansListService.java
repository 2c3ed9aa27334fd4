/*
 * Loads one page of the user's fans through FansListServer: loadFans wraps page and pageSize in an
 * anonymous NetWorks subclass with the shared base URL and a request id, calls execute(), and
 * hands the FansModel result to the callback.
 */
package com.quadario.chatlive.biz2.service.fans;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged list of the user's fans.
 */
public class FansListService {

    private static volatile FansListService instance;

    /**
     * Double-checked locking: only the first callers take the lock, and the inner check keeps a
     * second thread from replacing an instance already built.
     */
    public static FansListService getInstance() {
        if (instance == null) {
            synchronized (FansListService.class) {
                if (instance == null) {
                    instance = new FansListService();
                }
            }
        }
        return instance;
    }

    /**
     * page and pageSize are sent as pageno and pagenum; page 1 with pageSize 20 requests
     * /user/fans?pageno=1&pagenum=20.
     */
    public void loadFans(LifecycleOwner owner, int page, int pageSize, ResponseCallback<FansModel> listener) {
        new NetWorks<FansModel>(owner, listener) {

            @Override
            public Call<FansModel> createCall(Retrofit retrofit) {
                return retrofit.create(FansListServer.class).loadFans(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11065";
            }
        }.execute();
    }
}
