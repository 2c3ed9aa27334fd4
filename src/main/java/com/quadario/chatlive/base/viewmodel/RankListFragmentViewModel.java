/*
 * Loads one page of a ranking list through AdManager.fetchRank and posts the result into the list
 * LiveData inherited from BaseListFragmentViewModel. Each result is tagged with the caller's
 * LoadEvent. The day stamp is computed once at construction, so every page this instance requests
 * uses the same day. On failure it posts an empty RankModel holding a numeric error code, then
 * calls onLoadFailed.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.Locale;

public class RankListFragmentViewModel extends BaseListFragmentViewModel {
    private final String category;
    /**
     * Eight-digit yyyyMMdd text built from the current time passed in seconds. Locale.US keeps the
     * digits ASCII whatever the device language is.
     */
    private final String dateStamp;
    /**
     * Public and mutable, and read again on each loadData call, so a change affects only pages
     * requested after it.
     */
    public String rankType;

    public RankListFragmentViewModel(Application application, String rankType, String category) {
        super(application);
        this.rankType = rankType;
        this.category = category;
        dateStamp = DateUtils2.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd", Locale.US);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        // Page size is fixed at 40 rows per request, and page is passed through as the caller gave
        // it.
        AdManager.getInstance().fetchRank(null, rankType, dateStamp, category, page, 40, new ResponseCallback<RankModel>() {

            @Override
            public void onSuccess(String path, RankModel rank) {
                // The event rides on the model so the observer of the shared LiveData can match
                // each result to the load that asked for it.
                rank.event = event;
                getListLiveData().setValue(rank);
            }

            @Override
            public void onFailure(String path, String errcode, String errmsg) {
                RankModel rank = new RankModel();
                rank.event = event;

                // A non-numeric or null errcode throws NumberFormatException and becomes -1. A
                // zero-padded code loses its zeros, so "0011" is stored as 11.
                try {
                    rank.errCode = Integer.valueOf(errcode);
                } catch (NumberFormatException nfe) {
                    rank.errCode = -1;
                }

                // setValue must run on the main thread. The error model is posted before
                // onLoadFailed runs, so observers already hold the error code when the failure
                // hook fires.
                getListLiveData().setValue(rank);
                onLoadFailed();
            }
        });
    }
}
