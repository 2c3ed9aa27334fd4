/*
 * Loads one page of a user's short videos from ShortVideoApi into the list LiveData and tags each
 * response with its LoadEvent. A failure publishes an empty HoneyShortVideoModel with errCode and
 * then calls onLoadFailed.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.shortvideo.ShortVideoApi;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 个人中心作品vm
 */
public class PersonalVideoListViewModel extends BaseListFragmentViewModel<HoneyShortVideoModel> {

    private String userId;

    public PersonalVideoListViewModel(Application application, String userId) {
        super(application);
        this.userId = userId;
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        // Unlike the other list loaders here, this call takes no leading null argument, only uid,
        // page and callback.
        ShortVideoApi.getInstance().loadUserVideos(userId, page, new ResponseCallback<HoneyShortVideoModel>() {
            @Override
            public void onSuccess(String requestId, HoneyShortVideoModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                HoneyShortVideoModel model = new HoneyShortVideoModel();
                model.event = event;
                try {
                    // A null or non-numeric code gives -1, and "7" gives 7; errMsg is not copied
                    // onto the list model.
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
