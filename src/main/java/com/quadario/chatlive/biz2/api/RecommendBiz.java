/*
 * Fetches one page of the recommend list by wrapping RecommendServer.loadRecommend in a NetWorks
 * request for the shared base URL. The request is bound to the caller's owner and listener, and
 * execute is called at once.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged recommend list (hosts and banners merged).
 */
public class RecommendBiz {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile RecommendBiz instance;

    public static RecommendBiz getInstance() {
        if (instance == null) {
            synchronized (RecommendBiz.class) {
                if (instance == null) {
                    instance = new RecommendBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is cached, so asking for the same page twice makes two requests.
     */
    public void loadRecommend(LifecycleOwner owner, int page, int pageSize, ResponseCallback<RecommendMergeListModel> listener) {
        new NetWorks<RecommendMergeListModel>(owner, listener) {

            @Override
            public Call<RecommendMergeListModel> createCall(Retrofit retrofit) {
                // page and pageSize become pageno and pagenum, so page 4 with 10 per page gives
                // ?pageno=4&pagenum=10.
                return retrofit.create(RecommendServer.class).loadRecommend(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11032";
            }
        }.execute();
    }
}
