/*
 * Files a report through ReportServer: reportLive wraps its six strings in an anonymous NetWorks
 * subclass with the shared base URL and a request id, calls execute(), and hands the ReportModel
 * reply to the callback.
 */
package com.quadario.chatlive.biz2.report;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Reports a live room or its host.
 */
public class ReportBiz {

    private static volatile ReportBiz instance;

    public static ReportBiz getInstance() {
        if (instance == null) {
            synchronized (ReportBiz.class) {
                if (instance == null) {
                    instance = new ReportBiz();
                }
            }
        }
        return instance;
    }

    /**
     * All six values go unchanged and in the same order to ReportServer.report as the form fields
     * tid, type, reason, content, show and imgs.
     */
    public void reportLive(String tid, String type, String reason, String content, String show, String imgs, ResponseCallback<ReportModel> listener) {
        // NetWorks receives null as its LifecycleOwner, because reportLive takes no owner
        // parameter, unlike the other request builders here.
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
                return "11034";
            }
        }.execute();
    }
}
