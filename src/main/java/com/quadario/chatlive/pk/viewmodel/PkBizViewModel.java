package com.quadario.chatlive.pk.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.pk.PKManager;

/**
 * A viewer's side of the room's PK and temporary actions. The PK state lives in the room's
 * PKManager; this model tells the room's views when a PK begins.
 */
public class PkBizViewModel extends BaseViewModel {

    private final MutableLiveData<Boolean> followState = new MutableLiveData<>();
    private final EventLiveData<Boolean> pkStatus = new EventLiveData<>();
    private String channelId;

    public PkBizViewModel(LiveStreamParams params) {
        super(params);
    }

    public PKManager getPkState() {
        return getEventBus();
    }

    public PKManager getActionState() {
        return getEventBus();
    }

    public MutableLiveData<Boolean> getFollowState() {
        return followState;
    }

    /** Whether a PK is shown in the room. */
    public EventLiveData<Boolean> getPkStatus() {
        return pkStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void startPk(String channelId) {
        this.channelId = channelId;
        // The room of these params (getUserId reads roomId).
        getEventBus().register(getUserId());
        pkStatus.post(true);
    }
}
