/*
 * Holds the results of the chat's more-sheet requests as LiveData. addToBlacklist sends the
 * friend's uid through BlacklistApi's deleteBlacklist call and publishes each outcome to
 * blacklistResult.
 */
package com.quadario.main.message.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistApi;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * The actions of the chat's "more" sheet that go to the server: blocking the friend.
 */
public class ChatMoreViewModel extends ViewModel {

    /**
     * Written with setValue, which LiveData allows only on the main thread.
     */
    private final MutableLiveData<DeleteBlacklistModel> blacklistResult = new MutableLiveData<>();
    private final MutableLiveData<ReportModel> reportResult = new MutableLiveData<>();

    public LiveData<DeleteBlacklistModel> getBlacklistResult() {
        return blacklistResult;
    }

    public LiveData<ReportModel> getReportResult() {
        return reportResult;
    }

    public void addToBlacklist(String uid) {
        BlacklistApi.getInstance().deleteBlacklist(null, uid, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String reqId, DeleteBlacklistModel model) {
                blacklistResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A failure is published as a model with data false and the server's errMsg, so
                // observers handle both outcomes through the same type and branch on data.
                DeleteBlacklistModel model = new DeleteBlacklistModel();
                model.data = false;
                model.errMsg = errMsg;
                blacklistResult.setValue(model);
            }
        });
    }
}
