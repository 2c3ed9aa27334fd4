/*
 * Loads pages of one ranking, fixed at construction by rank type and period, and pushes each page
 * into the base list LiveData tagged with its LoadEvent. A failed page becomes an error model with
 * the same event, and onLoadFailed then runs.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.api.LiveRankBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveRankListViewModel extends BaseListFragmentViewModel<LiveRankListModel> {

    //榜单类型
    private String rankType;
    //榜单周期
    private String rankPeriod;

    /**
     * The type and period never change after construction, so showing a different ranking means
     * creating another view model.
     */
    public LiveRankListViewModel(Application application, String rankType, String rankPeriod) {
        super(application);
        this.rankType = rankType;
        this.rankPeriod = rankPeriod;
    }

    @Override
    public void loadData(int page, LoadEvent event) {

        LiveRankBiz.getInstance().loadRank(null, page, rankType, rankPeriod, new ResponseCallback<LiveRankListModel>() {
            @Override
            public void onSuccess(String requestTag, LiveRankListModel data) {
                // Copies the load event onto the page so the observer can decide whether to
                // replace the list or append to it.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                LiveRankListModel model = new LiveRankListModel();
                model.event = event;

                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }

                // Publishing comes before onLoadFailed, in the same order as the other list view
                // models.
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
