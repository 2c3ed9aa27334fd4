/*
 * Loads pages of the live discover list with a page size taken from the live config, and pushes
 * each result into the base class's list LiveData. Each model carries the LoadEvent that caused
 * it, so the list screen can tell an initial load from a later page. On failure an error model is
 * pushed first, and then onLoadFailed is called.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.LiveDiscoverBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveDiscoverListViewModel extends BaseListFragmentViewModel<LiveDiscoverListModel> {
    /**
     * The 50 applies only until the constructor replaces it with livepagenum from the live config.
     */
    int pageSize = 50;

    public LiveDiscoverListViewModel(Application application) {
        super(application);
        // Read once at construction, so a config change affects only view models created
        // afterwards.
        pageSize = DataBus.getInstance().getConfigManager().getLiveConfig().livepagenum;
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        LiveDiscoverBiz.getInstance().loadList(null, page, pageSize, new ResponseCallback<LiveDiscoverListModel>() {
            @Override
            public void onSuccess(String requestTag, LiveDiscoverListModel data) {
                //当前页的event要封装到list model中 因为观察者接收到model后 里面包含了主播list 同时还包含了event
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                LiveDiscoverListModel model = new LiveDiscoverListModel();

                // The event is copied onto the failure model as well, so the observer knows which
                // kind of load failed.
                model.event = event;

                // Only NumberFormatException is caught here, which also covers a null code; "abc"
                // becomes -1.
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }

                getListLiveData().setValue(model);
                // Runs after the error model has been published, so observers see the model before
                // the base class's failure handling.
                onLoadFailed();
            }
        });
    }

    public LiveData<LiveDiscoverListViewModel> discoverLiveData = new MutableLiveData<>();

}
