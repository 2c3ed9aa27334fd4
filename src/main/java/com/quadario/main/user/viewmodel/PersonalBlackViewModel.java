/*
 * Wraps three BlacklistApi calls for a uid, each with its own LiveData so the screen can tell
 * which action answered. Every call reports through the same DeleteBlacklistModel type, and a
 * failure is converted into that model with errCode and errMsg, so observers check errCode rather
 * than waiting for a separate error callback. Calls are independent and may overlap; the last
 * response to arrive sets the field.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistApi;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 黑名单操作vm
 */
public class PersonalBlackViewModel extends AndroidViewModel {

    /**
     * Each of these three is written by exactly one method: removeBlacklist, deleteBlacklist and
     * addBlacklist, in that order.
     */
    public MutableLiveData<DeleteBlacklistModel> removeBlacklistState = new MutableLiveData<>();
    public MutableLiveData<DeleteBlacklistModel> deleteBlacklistState = new MutableLiveData<>();
    public MutableLiveData<DeleteBlacklistModel> addBlacklistState = new MutableLiveData<>();

    public PersonalBlackViewModel(Application application) {
        super(application);
    }

    /**
     * 解除拉黑
     */
    public void removeBlacklist(String uid){
        // The callback only writes the LiveData; no local state records whether a uid is
        // blacklisted.
        BlacklistApi.getInstance().removeBlacklist(null,uid, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestId, DeleteBlacklistModel result) {
                removeBlacklistState.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                DeleteBlacklistModel model = new DeleteBlacklistModel();
                // Example: "500" gives 500 and "net_err" gives -1; errMsg is kept either way.
                try { model.errCode = Integer.valueOf(errorCode); } catch (NumberFormatException e) { model.errCode = -1; }
                model.errMsg = errorMessage;
                removeBlacklistState.setValue(model);
            }
        });

    }

    /**
     * 移除拉黑
     */
    public void deleteBlacklist(String uid){
        // Uses the delete endpoint, which is separate from the remove endpoint above; results go
        // only to deleteBlacklistState.
        BlacklistApi.getInstance().deleteBlacklist(null,uid, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestId, DeleteBlacklistModel result) {
                deleteBlacklistState.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                DeleteBlacklistModel model = new DeleteBlacklistModel();
                try { model.errCode = Integer.valueOf(errorCode); } catch (NumberFormatException e) { model.errCode = -1; }
                model.errMsg = errorMessage;
                deleteBlacklistState.setValue(model);
            }
        });
    }

    /**
     * 添加拉黑
     */
    public void addBlacklist(String uid){
        // Adding also uses DeleteBlacklistModel as its response type, so the same fields are read
        // for add results.
        BlacklistApi.getInstance().addBlacklist(null,uid, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestId, DeleteBlacklistModel result) {
                addBlacklistState.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                DeleteBlacklistModel model = new DeleteBlacklistModel();
                try { model.errCode = Integer.valueOf(errorCode); } catch (NumberFormatException e) { model.errCode = -1; }
                model.errMsg = errorMessage;
                addBlacklistState.setValue(model);
            }
        });
    }

}
