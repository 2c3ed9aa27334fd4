/*
 * Loads pages of the merged recommendation list, using the livepagenum page size from the live
 * config, and pushes each page into the base list LiveData tagged with its LoadEvent. Failures
 * become error models that carry the event, followed by onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.api.RecommendBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class RecommendListViewModel extends BaseListFragmentViewModel<RecommendMergeListModel> {
    /**
     * Final and assigned only in the constructor, so every page requested by this instance uses
     * the same size.
     */
    private final int pageSize;

    public RecommendListViewModel(Application application) {
        super(application);
        // Taken from the live config when the view model is created, the same source the discover
        // list uses.
        pageSize = DataBus.getInstance().getConfigManager().getLiveConfig().livepagenum;
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        RecommendBiz.getInstance().loadRecommend(null, page, pageSize, new ResponseCallback<RecommendMergeListModel>() {
            @Override
            public void onSuccess(String requestTag, RecommendMergeListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                RecommendMergeListModel model = new RecommendMergeListModel();
                // The event goes onto the error model too, so a failed pull to refresh stays
                // distinguishable from a failed next page.
                model.event = event;
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
