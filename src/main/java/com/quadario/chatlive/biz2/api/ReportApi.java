/*
 * Submits a report about a user through ReportServer from the report package. The call is wrapped
 * in a NetWorks request for the shared base URL, and execute is called on it as soon as it is
 * built.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.report.ReportServer;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Reports a user.
 */
public class ReportApi {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile ReportApi instance;

    public static ReportApi getInstance() {
        if (instance == null) {
            synchronized (ReportApi.class) {
                if (instance == null) {
                    instance = new ReportApi();
                }
            }
        }
        return instance;
    }

    /**
     * Takes no LifecycleOwner and passes null for it, so it can be called from code that has none.
     * The six strings are handed to ReportServer.report in the order they are received.
     */
    public void report(String tid, String type, String reason, String content, String show, String imgs, ResponseCallback<ReportModel> listener) {
        new NetWorks<ReportModel>(null, listener) {

            @Override
            public Call<ReportModel> createCall(Retrofit retrofit) {
                return retrofit.create(ReportServer.class).report(tid, type, reason, content, show, imgs);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11033";
            }
        }.execute();
    }
}
