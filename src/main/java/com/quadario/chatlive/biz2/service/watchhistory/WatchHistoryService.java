/*
 * Runs watch-history requests through NetWorks from one lazily created shared instance. Each
 * method wraps a WatchHistoryServer call in an anonymous NetWorks subclass with the base URL and a
 * fixed request id, and executes it immediately. getWatchHistory and loadHistory issue the same
 * GET and differ only in request id. clearWatchHistory and clearHistory likewise share one POST.
 * The caller's choice of variant decides which id travels with the request.
 */
package com.quadario.chatlive.biz2.service.watchhistory;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Watch history: the paged list, deleting one entry and clearing it.
 */
public class WatchHistoryService {

    /**
     * volatile guarantees that readers outside the lock see the instance only after its
     * constructor finishes.
     */
    private static volatile WatchHistoryService instance;

    public static WatchHistoryService getInstance() {
        // This is double-checked locking. Only the first callers contend for the lock, and the
        // inner check keeps a thread that waited from replacing an instance created in the
        // meantime.
        if (instance == null) {
            synchronized (WatchHistoryService.class) {
                if (instance == null) {
                    instance = new WatchHistoryService();
                }
            }
        }
        return instance;
    }

    /**
     * page and pageSize are captured by the anonymous class and read when createCall runs.
     */
    public void getWatchHistory(LifecycleOwner owner, int page, int pageSize, ResponseCallback<WatchHistoryModel> listener) {
        new NetWorks<WatchHistoryModel>(owner, listener) {

            @Override
            public Call<WatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryServer.class).getWatchHistory(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            // The request id is a plain string, fixed per method, and handed to NetWorks together
            // with the call.
            @Override
            protected String getReqId() {
                return "11067";
            }
        }.execute();
    }

    /**
     * Sends the same /history/list request as getWatchHistory; only the id 11068 sets it apart.
     */
    public void loadHistory(LifecycleOwner owner, int page, int pageSize, ResponseCallback<WatchHistoryModel> listener) {
        new NetWorks<WatchHistoryModel>(owner, listener) {

            @Override
            public Call<WatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryServer.class).getWatchHistory(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11068";
            }
        }.execute();
    }

    /**
     * uid names the entry to remove and is posted as the uid form field.
     */
    public void deleteWatchHistory(LifecycleOwner owner, String uid, ResponseCallback<DeleteWatchHistoryModel> listener) {
        new NetWorks<DeleteWatchHistoryModel>(owner, listener) {

            @Override
            public Call<DeleteWatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryServer.class).deleteWatchHistory(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11069";
            }
        }.execute();
    }

    /**
     * type is posted as the type form field of /history/clear.
     */
    public void clearWatchHistory(LifecycleOwner owner, String type, ResponseCallback<ClearWatchHistoryModel> listener) {
        new NetWorks<ClearWatchHistoryModel>(owner, listener) {

            @Override
            public Call<ClearWatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryServer.class).clearWatchHistory(type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11070";
            }
        }.execute();
    }

    /**
     * Sends the same /history/clear request as clearWatchHistory, but under id 11071 instead of
     * 11070.
     */
    public void clearHistory(LifecycleOwner owner, String type, ResponseCallback<ClearWatchHistoryModel> listener) {
        new NetWorks<ClearWatchHistoryModel>(owner, listener) {

            @Override
            public Call<ClearWatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryServer.class).clearWatchHistory(type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11071";
            }
        }.execute();
    }
}
