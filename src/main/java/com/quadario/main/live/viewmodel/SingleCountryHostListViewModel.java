/*
 * Pages through the hosts of one country, fixed at construction by countryCode, and pushes each
 * page into the base list LiveData tagged with its LoadEvent. A failed request publishes an error
 * model carrying the event and parsed code, then calls onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.api.SingleCountryHostListBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class SingleCountryHostListViewModel extends BaseListFragmentViewModel<SingleCountryHostListModel> {

    /**
     * Set only in the constructor, so switching country means creating a new view model.
     */
    private String countryCode;

    public SingleCountryHostListViewModel(Application application, String countryCode) {
        super(application);
        this.countryCode = countryCode;
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        // The country code is passed before the page number, and no page size is sent.
        SingleCountryHostListBiz.getInstance().loadCountryHosts(null, countryCode, page, new ResponseCallback<SingleCountryHostListModel>() {
            @Override
            public void onSuccess(String requestTag, SingleCountryHostListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                SingleCountryHostListModel model = new SingleCountryHostListModel();
                model.event = event;
                try {
                    // A null or non-numeric code such as "x1" becomes -1.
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
