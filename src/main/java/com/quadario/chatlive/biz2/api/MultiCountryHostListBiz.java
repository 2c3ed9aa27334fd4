/*
 * Loads one page of hosts from several countries by wrapping MultiCountryHostListServer.loadHosts
 * in a NetWorks request for the shared base URL. The request is bound to the caller's owner and
 * listener, and execute is called at once. Only the page number is sent, and no page size goes
 * with it.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged host list across countries.
 */
public class MultiCountryHostListBiz {

    /**
     * volatile keeps the double-checked creation in getInstance consistent across threads.
     */
    private static volatile MultiCountryHostListBiz instance;

    public static MultiCountryHostListBiz getInstance() {
        if (instance == null) {
            synchronized (MultiCountryHostListBiz.class) {
                if (instance == null) {
                    instance = new MultiCountryHostListBiz();
                }
            }
        }
        return instance;
    }

    public void loadHosts(LifecycleOwner owner, int page, ResponseCallback<MultiCountryHostListModel> listener) {
        new NetWorks<MultiCountryHostListModel>(owner, listener) {

            @Override
            public Call<MultiCountryHostListModel> createCall(Retrofit retrofit) {
                // page becomes the pageno query value, so 3 gives ?pageno=3.
                return retrofit.create(MultiCountryHostListServer.class).loadHosts(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11030";
            }
        }.execute();
    }
}
