/*
 * Backs a paged blacklist list: loadData fetches one page and pushes the result, or an error
 * model, into the base class's list LiveData, tagged with the LoadEvent that triggered it.
 * deleteBlacklist removes one user and reports through deleteResult. Both callbacks use setValue,
 * so they must be delivered on the main thread.
 */
package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistApi;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class VoiceRoomBlacklistViewModel
        extends BaseListFragmentViewModel<BlacklistModel> {

    /**
     * Success values carry reqUserId; failure values leave it unset, so observers only learn the
     * error code.
     */
    public MutableLiveData<DeleteBlacklistModel> deleteResult = new MutableLiveData<>();

    public VoiceRoomBlacklistViewModel(Application application) {
        super(application);

    }


    @Override
    public void loadData(final int page, final LoadEvent event) {

        // Page size is fixed at 10 entries.
        BlacklistApi.getInstance().getBlacklist(null, page, 10, new ResponseCallback<BlacklistModel>() {
            @Override
            public void onSuccess(String reqId, BlacklistModel result) {
                // The event travels with the model so the observer knows which load this page
                // answers.
                result.event=event;
                getListLiveData().setValue(result);

            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                BlacklistModel result=new BlacklistModel();
                result.event=event;
                try{
                    // Non-numeric or null codes fall back to -1, e.g. "404" gives 404 but "abc"
                    // gives -1.
                    result.errCode = Integer.parseInt(errCode);
                }catch (Exception e){
                    result.errCode = -1;
                }
                getListLiveData().setValue(result);
                // Runs after the error model is published, so observers see the model first.
                onLoadFailed();
            }
        });
    }

    public void deleteBlacklist(final String userId) {
        BlacklistApi.getInstance().removeFromBlacklist(null, userId, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String reqId, DeleteBlacklistModel result) {
                result.reqUserId = userId;
                deleteResult.setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                DeleteBlacklistModel data=new DeleteBlacklistModel();
                try {
                    data.errCode = Integer.parseInt(errCode);
                }catch (Exception e){
                    data.errCode = -1;
                }
                deleteResult.setValue(data);
            }

        });
    }
}
