/*
 * Fetches the live discover page in two requests, the header and one page of the list. Each is a
 * NetWorks request against the shared API base URL, and execute is called on it as soon as it is
 * built. The two calls are independent, so callers choose the order and supply the page number and
 * size for the list.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Live discover page: the header and the paged host list.
 */
public class LiveDiscoverBiz {

    /**
     * Read without a lock in getInstance, so volatile is needed for the double-checked creation.
     */
    private static volatile LiveDiscoverBiz instance;

    public static LiveDiscoverBiz getInstance() {
        if (instance == null) {
            synchronized (LiveDiscoverBiz.class) {
                if (instance == null) {
                    instance = new LiveDiscoverBiz();
                }
            }
        }
        return instance;
    }

    public void loadHeader(LifecycleOwner owner, ResponseCallback<LiveDiscoverHeaderModel> listener) {
        new NetWorks<LiveDiscoverHeaderModel>(owner, listener) {

            @Override
            public Call<LiveDiscoverHeaderModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveDiscoverServer.class).loadHeader();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11025";
            }
        }.execute();
    }

    /**
     * Each call is a separate request, and nothing here caches pages or tracks which page was last
     * loaded.
     */
    public void loadList(LifecycleOwner owner, int page, int pageSize, ResponseCallback<LiveDiscoverListModel> listener) {
        new NetWorks<LiveDiscoverListModel>(owner, listener) {

            @Override
            public Call<LiveDiscoverListModel> createCall(Retrofit retrofit) {
                // page and pageSize go out as the pageno and pagenum query parameters, so page 2
                // with pageSize 20 gives ?pageno=2&pagenum=20.
                return retrofit.create(LiveDiscoverServer.class).loadList(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11026";
            }
        }.execute();
    }
}
