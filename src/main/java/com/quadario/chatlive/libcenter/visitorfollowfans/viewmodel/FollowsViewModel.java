/*
 * Backs the follows list by loading followed users page by page and by sending unfollow requests.
 * Pages, whether success or error, are set on the base list LiveData with the caller's LoadEvent
 * attached. Unfollow results are set on unfollowResult, which the fragment observes to remove
 * rows. Failures become a fresh model whose errCode is the parsed code, or -1 when the code is not
 * numeric. setValue is only legal on the main thread, so the callbacks must be delivered there.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.biz2.service.follow.FollowService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class FollowsViewModel extends BaseListFragmentViewModel{
    /**
     * Each page request asks for 20 items.
     */
    private int pageSize = 20;

    public MutableLiveData<FollowCommonModel> unfollowResult= new MutableLiveData<>();

    public FollowsViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent loadEvent) {
        FollowService.getInstance().loadFollows(null, page, pageSize, new ResponseCallback<FollowsModel>() {
            @Override
            public void onSuccess(String traceId, FollowsModel result) {
                result.event = loadEvent;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String traceId, String code, String msg) {
                FollowsModel result = new FollowsModel();
                result.event = loadEvent;
                try {
                    result.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                // The failure model is posted before onLoadFailed runs, so observers see the error
                // page first.
                getListLiveData().setValue(result);
                onLoadFailed();
            }
        });
    }
    public void unfollow(final String id){
        FollowService.getInstance().unfollow(null, id, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String traceId, FollowCommonModel result) {
                // The requested id is stamped on success so the fragment can find and remove the
                // matching row. Failure results leave reqUserId unset.
                result.reqUserId=id;
                unfollowResult.setValue(result);
            }

            @Override
            public void onFailure(String traceId, String code, String msg) {
                FollowCommonModel result = new FollowCommonModel();
                try {
                    result.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                unfollowResult.setValue(result);
            }
        });
    }
}
