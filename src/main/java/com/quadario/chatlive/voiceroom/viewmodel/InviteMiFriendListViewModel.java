/*
 * Loads one page of close friends for the voice-room invite list and posts each result, tagged
 * with the requesting LoadEvent, to the base class's list LiveData. On failure it posts a fresh
 * model with the event and a numeric error code, then calls onLoadFailed.
 */
package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.intimacy.CloseFriendApi;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class InviteMiFriendListViewModel extends BaseListFragmentViewModel<CloseFriendListModel> {
    public InviteMiFriendListViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int mPage, LoadEvent event) {
        // No page size is passed here, unlike the fans and recent-chat lists, which ask for 20.
        CloseFriendApi.getInstance().loadCloseFriends(null,mPage, new ResponseCallback<CloseFriendListModel>() {
            @Override
            public void onSuccess(String reqid, CloseFriendListModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqid, String errcode, String errmsg) {
                CloseFriendListModel model = new CloseFriendListModel();
                model.event = event;
                try {
                    // Only NumberFormatException is caught, but Integer.valueOf throws that for a
                    // null errcode too, so a null or non-numeric code becomes -1.
                    model.errCode = Integer.valueOf(errcode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                // This comes after setValue, so the error model reaches observers first.
                onLoadFailed();
            }
        });
    }
}
