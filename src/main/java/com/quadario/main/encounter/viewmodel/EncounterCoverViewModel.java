/*
 * Requests the encounter cover list and single covers from CoverRepository, and publishes each
 * outcome on its own LiveData, coverList or coverResult. Both calls post a value on failure as
 * well as on success, so an observer gets a value per request and tells outcomes apart by errCode.
 * On failure, errCode is the parsed server code or -1. The two requests share no state and may be
 * made in any order.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.repository.CoverRepository;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class EncounterCoverViewModel extends AndroidViewModel {

    public MutableLiveData<EncounterCoverListModel> coverList;
    public MutableLiveData<AdResponseModel> coverResult;

    public EncounterCoverViewModel(Application application) {
        super(application);
        coverList = new MutableLiveData<>();
        coverResult = new MutableLiveData<>();
    }

    public void loadCovers() {
        CoverRepository.getInstance().getCoverList(null, new ResponseCallback<EncounterCoverListModel>() {
            @Override
            public void onSuccess(String requestId, EncounterCoverListModel response) {
                // LiveData.setValue must run on the main thread, so these callbacks depend on
                // being delivered there.
                coverList.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                EncounterCoverListModel fail = new EncounterCoverListModel();
                try {
                    // Catching Exception turns any unparsable or null code into -1; a failed list
                    // carries no message.
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                coverList.setValue(fail);
            }
        });
    }

    public void fetchCover(String coverId) {
        CoverRepository.getInstance().fetchCover(null, coverId, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String requestId, AdResponseModel response) {
                coverResult.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                AdResponseModel fail = new AdResponseModel();
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                // Unlike loadCovers, the failure model here also keeps the server's message.
                fail.errMsg = errMsg;
                coverResult.setValue(fail);

            }
        });
    }
}
