/*
 * Serves two reads of the like-me list from UserListRepository. loadData feeds the paged list held
 * by BaseListFragmentViewModel, while refreshLikeMe fetches page 1 into its own likeMeList, so the
 * two results never mix. The calls pass different trailing arguments to getLikeMeList: 20 and 0
 * for loadData, 10 and 1 for refreshLikeMe. Failures become a new UserListModel whose errCode is
 * the parsed server code or -1.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.repository.UserListRepository;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LikeMeViewModel extends BaseListFragmentViewModel<UserListModel> {

    public MutableLiveData<UserListModel> likeMeList;

    public LikeMeViewModel(Application application) {
        super(application);
        likeMeList = new MutableLiveData<>();
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        UserListRepository.getInstance().getLikeMeList(null, page, 20, 0, new ResponseCallback<UserListModel>() {
            @Override
            public void onSuccess(String requestId, UserListModel response) {
                // Tagging the response with the LoadEvent lets the list observer know which load
                // request produced it.
                response.event = event;
                getListLiveData().setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                UserListModel fail = new UserListModel();
                fail.event = event;
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    fail.errCode = -1;
                }
                getListLiveData().setValue(fail);
                // Runs after the failed model is posted, and setValue delivers synchronously to
                // active observers, so they see the error value first.
                onLoadFailed();
            }
        });
    }

    public void refreshLikeMe() {
        UserListRepository.getInstance().getLikeMeList(null, 1, 10, 1, new ResponseCallback<UserListModel>() {
            @Override
            public void onSuccess(String requestId, UserListModel response) {
                likeMeList.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                UserListModel fail = new UserListModel();
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                likeMeList.setValue(fail);
            }
        });
    }


}
