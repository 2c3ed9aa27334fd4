/*
 * Loads one page of hosts for a country code. The request is built from
 * SingleCountryHostListServer inside an anonymous NetWorks subclass that is executed at once. The
 * page size is fixed by this class rather than chosen by the caller.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SingleCountryHostListBiz {

    private static volatile SingleCountryHostListBiz instance;

    /**
     * Fixed page length sent as pagenum on every request. For example, pageNo 3 sends pageno=3 and
     * pagenum=20.
     */
    private final int pageSize = 20;

    public static SingleCountryHostListBiz getInstance() {
        if (instance == null) {
            synchronized (SingleCountryHostListBiz.class) {
                if (instance == null) {
                    instance = new SingleCountryHostListBiz();
                }
            }
        }
        return instance;
    }

    public void loadCountryHosts(LifecycleOwner owner, String countryCode, int pageNo, ResponseCallback<SingleCountryHostListModel> listener) {

        new NetWorks<SingleCountryHostListModel>(owner, listener) {

            @Override
            public Call<SingleCountryHostListModel> createCall(Retrofit retrofit) {
                // countryCode is sent as the ctcode query parameter. Retrofit leaves out any query
                // parameter whose value is null, so a null code sends no ctcode at all.
                return retrofit.create(SingleCountryHostListServer.class).fetchCountryHosts(countryCode, pageNo, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "4209";
            }
        }.execute();
    }
}
