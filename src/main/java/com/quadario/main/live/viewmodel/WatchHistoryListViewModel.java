/*
 * Pages through the watch history 20 entries at a time, pushes each page into the base list
 * LiveData tagged with its LoadEvent, and clears the history on request. Loading and clearing are
 * independent. A clear request reports only a boolean on clearResult and does not reload the list.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.biz2.service.watchhistory.WatchHistoryService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class WatchHistoryListViewModel extends BaseListFragmentViewModel<WatchHistoryModel> {

    /**
     * Sent with every page request. It is fixed here because nothing else sets it.
     */
    private int pageSize = 20;

    public WatchHistoryListViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, LoadEvent event) {

        WatchHistoryService.getInstance().loadHistory(null, page, pageSize, new ResponseCallback<WatchHistoryModel>() {

            @Override
            public void onSuccess(String requestTag, WatchHistoryModel data) {
                // Tags the page with its load event so the list observer knows whether to replace
                // or append.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                WatchHistoryModel model = new WatchHistoryModel();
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

    /**
     * Starts as false, and each clear attempt then posts its outcome through setEventValue.
     */
    public EventLiveData<Boolean> clearResult = new EventLiveData<>(false);

    /**
     * The type string is passed to the service as is.
     */
    public void clearHistory(String type) {

        WatchHistoryService.getInstance().clearHistory(null, type, new ResponseCallback<ClearWatchHistoryModel>() {
            @Override
            public void onSuccess(String requestTag, ClearWatchHistoryModel data) {
                // Posts the boolean that the server response's isData returns.
                clearResult.setEventValue(data.isData());
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                // Any failure reports false, the same value as an unsuccessful server response.
                clearResult.setEventValue(false);
            }
        });
    }
}
