package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u001a\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016\u00a8\u0006\f", d2 = {"Lcom/quadario/chatlive/voiceroom/viewmodel/VoiceRoomChangeBgViewModel;", "Lcom/quadario/libuikit/viewmodel/BaseListFragmentViewModel;", "Lcom/quadario/chatlive/biz2/model/config/VoiceRoomBgModel;", "application", "Landroid/app/Application;", "(Landroid/app/Application;)V", "doLoadData", "", "mPage", "", "event", "Lcom/quadario/chatlive/biz2/model/list/LoadEvent;", "libstream_release"})
public final class VoiceRoomChangeBgViewModel extends BaseListFragmentViewModel<VoiceRoomBgModel> {
    public VoiceRoomChangeBgViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull((Object) application, "application");
    }

    @Override
    public void loadData(int i, final LoadEvent loadEvent) {
        DataBus dataBus = DataBus.getInstance();
        dataBus.getConfigManager().getVoiceRoomBackgrounds(new ResponseCallback<VoiceRoomBgModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomBgModel result) {
                Intrinsics.checkParameterIsNotNull((Object) reqId, "reqId");
                Intrinsics.checkParameterIsNotNull((Object) result, "result");
                result.event = loadEvent;
                VoiceRoomChangeBgViewModel.this.getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                VoiceRoomBgModel voiceRoomBgModel = new VoiceRoomBgModel();
                voiceRoomBgModel.event = loadEvent;
                voiceRoomBgModel.errCode = -1;
                VoiceRoomChangeBgViewModel.this.getListLiveData().setValue(voiceRoomBgModel);
            }
        });
    }
}
