package com.quadario.chatlive.voiceroom.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.biz2.stream.VoiceRoomApi;
import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\b\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fR\u0017\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\t\u00a8\u0006\r", d2 = {"Lcom/quadario/chatlive/voiceroom/viewmodel/VoiceRoomControlViewModel;", "Lcom/quadario/chatlive/base/viewmodel/BaseControllerViewModel;", "liveStreamInfo", "Lcom/quadario/chatlive/base/utils/LiveStreamInfo;", "(Lcom/quadario/chatlive/base/utils/LiveStreamInfo;)V", "voiceRoomInfo", "Landroidx/lifecycle/MutableLiveData;", "Lcom/quadario/chatlive/biz2/model/stream/VoiceRoomInfoModel;", "getVoiceRoomInfo", "()Landroidx/lifecycle/MutableLiveData;", "", "hostId", "", "libstream_release"})
public final class VoiceRoomControlViewModel extends BaseControllerViewModel {
    private final MutableLiveData<VoiceRoomInfoModel> roomInfo = new MutableLiveData<>();
    public final EventLiveData<SendEvent> mMessageButton = new EventLiveData<>();

    public VoiceRoomControlViewModel(LiveStreamParams liveStreamInfo) {
        super(liveStreamInfo);
        Intrinsics.checkParameterIsNotNull((Object) liveStreamInfo, "liveStreamInfo");
    }

    public final MutableLiveData<VoiceRoomInfoModel> getRoomInfo() {
        return this.roomInfo;
    }

    public final void loadRoomInfo(String hostId) {
        Intrinsics.checkParameterIsNotNull((Object) hostId, "hostId");
        VoiceRoomApi.getInstance().getVoiceRoomInfo(null, hostId, new ResponseCallback<VoiceRoomInfoModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomInfoModel data) {
                Intrinsics.checkParameterIsNotNull((Object) reqId, "reqId");
                Intrinsics.checkParameterIsNotNull((Object) data, "result");
                VoiceRoomControlViewModel.this.getRoomInfo().postValue(data);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                VoiceRoomInfoModel voiceRoomInfoModel = new VoiceRoomInfoModel();
                try {
                    voiceRoomInfoModel.errMsg = errMsg;
                    if (errCode != null) {
                        voiceRoomInfoModel.errCode = Integer.parseInt(errCode);
                    } else {
                        voiceRoomInfoModel.errCode = -1;
                    }
                } catch (Exception e) {
                    voiceRoomInfoModel.errCode = -1;
                }
                VoiceRoomControlViewModel.this.getRoomInfo().postValue(voiceRoomInfoModel);
            }
        });
    }
}
