/*
 * Fetches one page of a user's dynamics for the list base class. Before publishing, it copies the
 * profile fields from the response's top-level uinfo into each item's uinfo, so every row carries
 * the same user data without another lookup. Failures publish an empty model tagged with the
 * LoadEvent and errCode, then call onLoadFailed.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.discover.DynamicApi;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;


/**
 *
 * 个人主页加载动态vm
 */
public class PersonalDynamicListViewModel extends BaseListFragmentViewModel<DynamicListModel> {

    private String userId;

    public PersonalDynamicListViewModel(Application application, String uid) {
        super(application);
        this.userId = uid;
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        DynamicApi.getInstance().loadDynamicList(null, page, userId, new ResponseCallback<DynamicListModel>() {
            @Override
            public void onSuccess(String requestId, DynamicListModel result) {
                // The event is tagged first, so it is set whether or not the copy below runs.
                result.event = event;
                // 把用户信息复制到每条动态里
                if (result.data != null && result.data.uinfo != null && result.getListData() != null && result.getListData().size() > 0) {
                    for (DynamicListModel.DataBean.DynamicModel dynamicModel : result.getListData()) {
                        // Fields are copied one by one onto each item's existing uinfo object
                        // rather than replacing it; fields not listed here keep the values the
                        // server sent for that item.
                        dynamicModel.uinfo.uid = result.data.uinfo.uid;
                        dynamicModel.uinfo.avatar = result.data.uinfo.avatar;
                        dynamicModel.uinfo.nick = result.data.uinfo.nick;
                        dynamicModel.uinfo.vip = result.data.uinfo.vip;
                        dynamicModel.uinfo.svip = result.data.uinfo.svip;
                        dynamicModel.uinfo.age = result.data.uinfo.age;
                        dynamicModel.uinfo.gender = result.data.uinfo.gender;
                        dynamicModel.uinfo.sign = result.data.uinfo.sign;
                        dynamicModel.uinfo.country = result.data.uinfo.country;
                        dynamicModel.uinfo.language = result.data.uinfo.language;
                    }
                }
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                DynamicListModel model = new DynamicListModel();
                model.event = event;
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                // Published before onLoadFailed; errorCode "10" gives errCode 10, and a non-number
                // gives -1.
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
