/*
 * Loads one page of comments on a given user's dynamic and publishes it through the list LiveData
 * inherited from BaseListFragmentViewModel. The user and dynamic ids are fixed at construction.
 * loadData is the paging hook, and every result it publishes, success or failure, carries the
 * LoadEvent that started it so observers can tell a refresh from a load-more.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.discover.DynamicCommentApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class DynamicCommentListViewModel extends BaseListFragmentViewModel<DynamicCommentListModel> {

    private String userId;
    private String dynamicId;
    public DynamicCommentListViewModel(Application application, String userId, String dynamicId) {
        super(application);
        this.dynamicId = dynamicId;
        this.userId = userId;
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        DynamicCommentApi.getInstance().getCommentList(null, userId, dynamicId, page, new ResponseCallback<DynamicCommentListModel>() {
            @Override
            public void onSuccess(String code, DynamicCommentListModel model) {
                // The server model is tagged with the event before publishing, so the observer can
                // decide whether to replace or append rows.
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                DynamicCommentListModel model = new DynamicCommentListModel();
                model.event = event;
                try {
                    // A non-numeric code, for example "abc", becomes -1, so observers always
                    // receive an int.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                // The error model is published first, and only then is the base class told about
                // the failure.
                onLoadFailed();
            }
        });
    }
}
