/*
 * Loads one page of the user's close friends through CloseFriendApi. Each result, including a
 * failed one, is published on the base class's list LiveData, tagged with the LoadEvent that asked
 * for it.
 */
package com.quadario.chatlive.intimacy.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.intimacy.CloseFriendApi;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * Pages of the user's close friends (intimacy list).
 */
public class IntimacyViewModel extends BaseListFragmentViewModel<CloseFriendListModel> {

    public IntimacyViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        CloseFriendApi.getInstance().loadMyCloseFriends(null, page, new ResponseCallback<CloseFriendListModel>() {
            @Override
            public void onSuccess(String reqId, CloseFriendListModel model) {
                // The event travels with the model so the observer knows which request this page
                // answers.
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // On failure onLoadFailed runs first. An empty model is still published, with
                // errCode -1 and the server message, so the observer can end its loading state for
                // that event.
                onLoadFailed();
                CloseFriendListModel model = new CloseFriendListModel();
                model.event = event;
                model.errCode = -1;
                model.errMsg = errMsg;
                getListLiveData().setValue(model);
            }
        });
    }
}
