/*
 * Supplies recharge records, one page at a time, to the generic list view model. Each loadData
 * call requests one page of pageSize records and posts the response to the base list LiveData,
 * tagged with the caller's LoadEvent so the observer can tell which request it answers. A failure
 * posts an error model tagged the same way, then calls onLoadFailed.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class RechargeRecordViewModel extends BaseListFragmentViewModel<RechargeRecordModel> {

    /**
     * Fixed at 20 and sent with every page request; a page with fewer records can only come from
     * the server.
     */
    private int pageSize = 20;

    public RechargeRecordViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        PayApi.getInstance().getRechargeRecords(null,page, pageSize, new ResponseCallback<RechargeRecordModel>() {
            @Override
            public void onSuccess(String cmd, RechargeRecordModel response) {
                // The event is stamped onto the response, so an observer can match the result to
                // the load that asked for it.
                response.event = event;
                getListLiveData().setValue(response);
            }

            @Override
            public void onFailure(String cmd, String errCode, String errMsg) {
                RechargeRecordModel model = new RechargeRecordModel();
                model.event = event;
                try {
                    // A non-numeric code, such as "timeout", makes valueOf throw
                    // NumberFormatException and is recorded as -1.
                    model.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                // Called after the error model is posted, so list observers see the error before
                // the base class handles the failure.
                onLoadFailed();
            }
        });
    }
}
