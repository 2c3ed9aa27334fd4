/*
 * Loads the dynamic feed page by page, with no user or dynamic filter, and publishes each page
 * through the inherited list LiveData. Success and failure models both carry the triggering
 * LoadEvent. A failure publishes an error model holding the parsed code and then calls
 * onLoadFailed.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.discover.DynamicApi;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 说明：动态列表
 */
public class DynamicListViewModel extends BaseListFragmentViewModel<DynamicListModel> {
    public DynamicListViewModel(Application application) {
        super(application);

    }

    @Override
    public void loadData(int page, LoadEvent event) {
        DynamicApi.getInstance().getDynamicList(null, page, new ResponseCallback<DynamicListModel>() {
            @Override
            public void onSuccess(String code, DynamicListModel model) {
                // The event tag tells the observer whether to replace or append the page.
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                DynamicListModel model = new DynamicListModel();
                model.event = event;
                try {
                    // A code such as "abc" is stored as -1.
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
