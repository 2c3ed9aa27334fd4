/*
 * Covers two unrelated paths. shareDynamic sends a share request for a record, and
 * onActivityResult re-emits an activity result on shareEvent for observers of this view model.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.chat.RoomShareBiz;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.main.discover.result.ActivityResult;

public class DynamicShareViewModel extends AndroidViewModel {
    public DynamicShareViewModel(Application application) {
        super(application);
    }
    public EventLiveData<ActivityResult> shareEvent = new EventLiveData<>();

    public void shareDynamic(String shareUid, String recordId){
        // The record id goes as the fourth argument with type "record", and the third argument is
        // empty. Both callbacks are empty, so callers get no result back from this request.
        RoomShareBiz.getInstance().shareRoom(null, shareUid, "", recordId, "record", new ResponseCallback<RquestShareModel>() {
            @Override
            public void onSuccess(String code, RquestShareModel rquestShareModel) {
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
            }
        });
    }

    /**
     * Wraps the three result values in one ActivityResult and passes them to shareEvent observers
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        shareEvent.sendEvent(new ActivityResult(requestCode,resultCode,data));
    }
}
