/*
 * Loads the watch history in fixed pages and runs delete and clear requests through the
 * watch-history service, publishing each outcome on LiveData. Page results go to the base list
 * LiveData, tagged with the load event that was passed in. Delete and clear outcomes go to
 * deleteResult and clearResult, which the fragment observes. Each failure callback builds an empty
 * model holding a numeric error code, so observers receive a model on both success and failure.
 */
package com.quadario.chatlive.libcenter.watchhistory.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.biz2.service.watchhistory.WatchHistoryService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class WatchHistoryFragmentViewModel extends BaseListFragmentViewModel<WatchHistoryModel> {

    /**
     * Sent with every page request; it does not change at runtime.
     */
    private int pageSize = 20;
    public MutableLiveData<DeleteWatchHistoryModel> deleteResult = new MutableLiveData<>();
    public MutableLiveData<ClearWatchHistoryModel> clearResult = new MutableLiveData<>();


    public WatchHistoryFragmentViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        WatchHistoryService.getInstance().getWatchHistory(null,page,pageSize, new ResponseCallback<WatchHistoryModel>() {
            @Override
            public void onSuccess(String owner, WatchHistoryModel response) {
                response.event = event;
                // setValue is the main-thread-only LiveData setter, so the service callbacks must
                // arrive on the main thread.
                getListLiveData().setValue(response);
            }

            @Override
            public void onFailure(String owner, String errCode, String errMsg) {
                WatchHistoryModel model = new WatchHistoryModel();
                model.event = event;
                // A null or non-numeric error code becomes -1: "404" gives 404, while "timeout"
                // gives -1.
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                // Runs after the failure model has been published, so observers have already seen
                // it.
                onLoadFailed();

            }
        });
    }

    //delete by uid
    public void  deleteWatchHistory(final String userId){
        WatchHistoryService.getInstance().deleteWatchHistory(null,userId,new ResponseCallback<DeleteWatchHistoryModel>(){

            @Override
            public void onSuccess(String owner, DeleteWatchHistoryModel response) {
                // Stamps the reply with the requested uid, which the fragment uses to find the row
                // to remove.
                response.reqUserId = userId;
                deleteResult.setValue(response);
            }

            @Override
            public void onFailure(String owner, String errCode, String errMsg) {
                // This model carries no reqUserId, so the fragment can only report it; a nonzero
                // code sends it to the toast branch.
                DeleteWatchHistoryModel model = new DeleteWatchHistoryModel();
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                deleteResult.setValue(model);
            }
        });
    }

    //clear history
    public void clearWatchHistory(String owner){
        // The method's owner is sent as the user argument; inside the callbacks, the parameter
        // named owner shadows it.
        WatchHistoryService.getInstance().clearWatchHistory(null,owner,new ResponseCallback<ClearWatchHistoryModel>(){

            @Override
            public void onSuccess(String owner, ClearWatchHistoryModel response) {
                clearResult.setValue(response);
            }

            @Override
            public void onFailure(String owner, String errCode, String errMsg) {
                ClearWatchHistoryModel model = new ClearWatchHistoryModel();
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                clearResult.setValue(model);
            }
        });
    }
}
