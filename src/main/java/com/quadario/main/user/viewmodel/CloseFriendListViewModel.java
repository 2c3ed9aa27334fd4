/*
 * Loads one page of a close-friend list into the list LiveData of BaseListFragmentViewModel,
 * choosing the endpoint from ownProfile: the caller's own list is fetched without a uid, another
 * user's list by accountId. Both branches tag the result with the LoadEvent that asked for it. On
 * failure they publish an empty model carrying errCode before calling onLoadFailed.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.biz2.intimacy.CloseFriendApi;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 传入参数为用户uid和是否是自己的亲密度页面的标识。
 * 当加载的是自己的亲密度列表的时候，不需要传uid。
 */
public class CloseFriendListViewModel extends BaseListFragmentViewModel<CloseFriendListModel> {

    /**
     * Only read when ownProfile is false, so it may be null for the own-profile case.
     */
    private String accountId;
    private boolean ownProfile;

    public CloseFriendListViewModel(Application application, String uid, boolean ownProfile) {
        super(application);
        this.accountId = uid;
        this.ownProfile = ownProfile;
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        // Both fields are fixed at construction, so every page loaded by one ViewModel goes to the
        // same endpoint.
        if (ownProfile) {
            //如果是自己的亲密度页面，则不需要传uid
            CloseFriendApi.getInstance().loadMyCloseFriends(null, page, new ResponseCallback<CloseFriendListModel>() {
                @Override
                public void onSuccess(String requestId, CloseFriendListModel result) {
                    // The event is copied onto the response so the observer can tell which load
                    // this page answers.
                    result.event = event;
                    getListLiveData().setValue(result);
                }

                @Override
                public void onFailure(String requestId, String errorCode, String errorMessage) {
                    CloseFriendListModel model = new CloseFriendListModel();
                    model.event = event;
                    try {
                        model.errCode = Integer.valueOf(errorCode);
                    } catch (NumberFormatException e) {
                        model.errCode = -1;
                    }
                    getListLiveData().setValue(model);
                    // The failure model is published before onLoadFailed runs, so observers
                    // already hold the errCode (unparseable codes become -1) when the base class
                    // reacts.
                    onLoadFailed();
                }
            });
        } else {
            //如果是别人的亲密度页面，需要传uid
            CloseFriendApi.getInstance().loadCloseFriends(null, accountId, page, new ResponseCallback<CloseFriendListModel>() {
                @Override
                public void onSuccess(String requestId, CloseFriendListModel result) {
                    result.event = event;
                    getListLiveData().setValue(result);
                }

                @Override
                public void onFailure(String requestId, String errorCode, String errorMessage) {
                    CloseFriendListModel model = new CloseFriendListModel();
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
}
