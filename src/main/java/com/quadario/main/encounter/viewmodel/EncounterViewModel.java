/*
 * Loads the encounter list into encounterList and sends like actions whose results go out on
 * likeResult. A failed list load posts null, so observers of encounterList have to handle a null
 * value. sendLike writes the uid and type it was given into the result's data for both success and
 * failure. That lets the observer match each result to the user it concerns.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.repository.EncounterRepository;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class EncounterViewModel extends AndroidViewModel {

    public MutableLiveData<EncounterModel> encounterList;
    public EventLiveData<DoLikeResponse> likeResult;

    public EncounterViewModel(Application application) {
        super(application);
        encounterList = new MutableLiveData<>();
        likeResult = new EventLiveData<>();
    }

    public void loadEncounters() {
        EncounterRepository.getInstance().getEncounterList(null, new ResponseCallback<EncounterModel>() {
            @Override
            public void onSuccess(String requestId, EncounterModel response) {
                encounterList.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                // No error code or message reaches the observer; null is the only failure signal.
                encounterList.setValue(null);
            }
        });
    }

    public void sendLike(final String uid, final int type) {
        EncounterRepository.getInstance().doLike(null, uid, type, new ResponseCallback<DoLikeResponse>() {
            @Override
            public void onSuccess(String requestId, DoLikeResponse response) {
                // Requires the server response to hold a non-null data object; these values
                // overwrite whatever the server returned there.
                response.data.uid = uid;
                response.data.type = type;
                likeResult.send(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                DoLikeResponse fail = new DoLikeResponse();
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                fail.errMsg = errMsg;
                // Writes into fail.data directly, so it relies on a newly built DoLikeResponse
                // already holding a data object.
                fail.data.uid = uid;
                fail.data.type = type;
                likeResult.send(fail);
            }
        });
    }
}
