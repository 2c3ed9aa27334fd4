/*
 * Pages through the multi-country host list and pushes each page into the base list LiveData,
 * tagged with the LoadEvent that requested it. A failed load publishes an error model carrying
 * that event and its parsed code, then calls onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.api.MultiCountryHostListBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class MultiCountryHostListViewModel extends BaseListFragmentViewModel<MultiCountryHostListModel> {
    public MultiCountryHostListViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, LoadEvent event) {

        // No page size is passed, so the page length is whatever loadHosts applies.
        MultiCountryHostListBiz.getInstance().loadHosts(null, page, new ResponseCallback<MultiCountryHostListModel>() {
            @Override
            public void onSuccess(String requestTag, MultiCountryHostListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                MultiCountryHostListModel model = new MultiCountryHostListModel();
                // Keeping the event on the error model lets the observer handle a failed first
                // load differently from a failed later page.
                model.event = event;
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                // A code like "12" is published as 12, and a non-numeric code as -1.
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
