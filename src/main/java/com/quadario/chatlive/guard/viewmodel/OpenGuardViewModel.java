package com.quadario.chatlive.guard.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.guard.GuardianApi;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * Guard state of the room's host: the host's guard info and guard star (the top guardian and the
 * number of guardians). The room screens load it for their host when they open.
 */
public class OpenGuardViewModel extends ViewModel {

    public final MutableLiveData<GuardInfoModel> guardInfo = new MutableLiveData<>();
    public final MutableLiveData<GuardStarModel> guardStar = new MutableLiveData<>();

    private String hostId = "";

    public String getHostId() {
        return hostId;
    }

    /**
     * The host's own room: its guard state is shown to the host.
     */
    public void bindRoom(String hostId) {
        loadGuard(hostId);
    }

    public void loadGuardInfo(String hostId) {
        loadGuard(hostId);
    }

    public void loadGuard(String hostId) {
        this.hostId = hostId == null ? "" : hostId;
        GuardianApi.getInstance().loadGuardInfo(null, this.hostId, new ResponseCallback<GuardInfoModel>() {
            @Override
            public void onSuccess(String reqId, GuardInfoModel model) {
                guardInfo.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
        loadGuardStar();
    }

    public void loadGuardStar() {
        GuardianApi.getInstance().loadGuardStar(null, hostId, new ResponseCallback<GuardStarModel>() {
            @Override
            public void onSuccess(String reqId, GuardStarModel model) {
                guardStar.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }
}
