/*
 * Loads one page of a live ranking. loadRank passes the page number plus the rank type and period
 * strings to LiveRankServer inside a NetWorks request for the shared base URL. It calls execute
 * immediately, with the caller's owner and listener handed to NetWorks.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged live rank lists by rank type and period.
 */
public class LiveRankBiz {

    /**
     * volatile backs the double-checked locking in getInstance.
     */
    private static volatile LiveRankBiz instance;

    public static LiveRankBiz getInstance() {
        if (instance == null) {
            synchronized (LiveRankBiz.class) {
                if (instance == null) {
                    instance = new LiveRankBiz();
                }
            }
        }
        return instance;
    }

    public void loadRank(LifecycleOwner owner, int page, String rankType, String rankPeriod, ResponseCallback<LiveRankListModel> listener) {
        new NetWorks<LiveRankListModel>(owner, listener) {

            @Override
            public Call<LiveRankListModel> createCall(Retrofit retrofit) {
                // rankType and rankPeriod are passed through unchecked as the type and period
                // query values.
                return retrofit.create(LiveRankServer.class).loadRank(page, rankType, rankPeriod);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11027";
            }
        }.execute();
    }
}
