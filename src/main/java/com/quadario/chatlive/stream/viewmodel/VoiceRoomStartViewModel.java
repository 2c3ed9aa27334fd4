/*
 * Loads the voice-room background configuration and exposes it through LiveData. loadConfig asks
 * the DataBus config manager for the backgrounds; a success posts the result into the LiveData for
 * observers, while a failure is only logged and leaves the current value as it was.
 */
package com.quadario.chatlive.stream.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceRoomStartViewModel extends BaseViewModel {
    /**
     * Holds no value until a load succeeds; the setter can swap in another instance, so observers
     * on the old one see no later results.
     */
    private MutableLiveData<VoiceRoomBgModel> voiceRoomBgModel;

    public VoiceRoomStartViewModel(LiveStreamParams liveStreamInfo) {
        super(liveStreamInfo);
        voiceRoomBgModel = new MutableLiveData<>();
    }

    public final MutableLiveData<VoiceRoomBgModel> getVoiceRoomBgModel() {
        return voiceRoomBgModel;
    }

    public final void setVoiceRoomBgModel(MutableLiveData<VoiceRoomBgModel> mutableLiveData) {
        // Throws if the new holder is null.
        Intrinsics.checkParameterIsNotNull(mutableLiveData, "<set-?>");
        this.voiceRoomBgModel = mutableLiveData;
    }

    public final void loadConfig() {
        DataBus instance = DataBus.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "DataBus.getInstance()");
        instance.getConfigManager().getVoiceRoomBackgrounds(new ResponseCallback<VoiceRoomBgModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomBgModel result) {
                Intrinsics.checkParameterIsNotNull(reqId, "reqId");
                Intrinsics.checkParameterIsNotNull(result, "result");
                AppLog.log("VoiceRoomStartViewModel", "onSuccess", new Object[0]);
                // Goes through the getter, so it posts to whichever holder is current; postValue
                // works from any thread the callback uses.
                getVoiceRoomBgModel().postValue(result);
            }

            @Override
            public void onFailure(String reqId, String code, String message) {
                // Nothing is posted or retried here, so observers keep the previous value, or
                // none.
                AppLog.log("VoiceRoomStartViewModel", "onFailure " + reqId + ' ' + code + ' ' + message, new Object[0]);
            }
        });
    }
}
