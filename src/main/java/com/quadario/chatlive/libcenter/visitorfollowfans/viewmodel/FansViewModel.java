/*
 * Backs the fans list by loading fans page by page and by sending follow and unfollow requests.
 * Each network callback becomes a model set on a LiveData. Pages, whether success or error, go to
 * the base list LiveData tagged with their LoadEvent. Follow and unfollow results go to their own
 * streams, which the fragment observes. Failures are turned into a fresh model carrying a numeric
 * errCode, so observers handle a single type. setValue is only legal on the main thread, so these
 * callbacks must be delivered there.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.service.fans.FansListService;
import com.quadario.chatlive.biz2.service.follow.FollowService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class FansViewModel extends BaseListFragmentViewModel {

    /**
     * Each page request asks for 20 items.
     */
    private int pageSize = 20;
    public MutableLiveData<FollowCommonModel> unfollowResult = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> followResult = new MutableLiveData<>();

    public FansViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent loadEvent) {
        FansListService.getInstance().loadFans(null, page, pageSize, new ResponseCallback<FansModel>() {
            @Override
            public void onSuccess(String traceId, FansModel result) {
                // The caller's LoadEvent travels with the page, so the observer can tell which
                // request this page answers.
                result.event = loadEvent;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String traceId, String code, String msg) {
                FansModel result = new FansModel();
                result.event = loadEvent;
                // A numeric code becomes the errCode, for example "500" gives 500. A non-numeric
                // or null code falls back to -1. The msg text is not copied into the result.
                try {
                    result.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                getListLiveData().setValue(result);
                // The failure model is posted before onLoadFailed runs, so observers see the error
                // page first.
                onLoadFailed();
            }
        });
    }
    public void unfollow(final String id){
        FollowService.getInstance().unfollow(null, id, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String traceId, FollowCommonModel result) {
                // Stamping the requested id lets the fragment find the row to update. Failure
                // results carry no reqUserId, but the fragment stops at the errCode check before
                // matching rows.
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
    public void follow(final String id){
        FollowService.getInstance().follow(null, id, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String traceId, FollowCommonModel result) {
                result.reqUserId=id;
                followResult.setValue(result);
            }

            @Override
            public void onFailure(String traceId, String code, String msg) {
                FollowCommonModel result = new FollowCommonModel();
                try {
                    result.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    result.errCode = -1;
                }
                followResult.setValue(result);
            }
        });
    }
}
