package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomUserBeanListModel;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomUserService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u000f\u0012\b\b\u0001\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u001a\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\u000e\u0010\u0012\u001a\u00020\r2\u0006\u0010\u0006\u001a\u00020\u0007R\u001a\u0010\u0006\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000b\u00a8\u0006\u0013", d2 = {"Lcom/quadario/chatlive/voiceroom/viewmodel/VoiceRoomAllMemberViewModel;", "Lcom/quadario/libuikit/viewmodel/BaseListFragmentViewModel;", "Lcom/quadario/chatlive/biz2/voiceroom/VoiceRoomUserBeanListModel;", "application", "Landroid/app/Application;", "(Landroid/app/Application;)V", "hostId", "", "getHostId", "()Ljava/lang/String;", "setHostId", "(Ljava/lang/String;)V", "doLoadData", "", "mPage", "", "event", "Lcom/quadario/chatlive/biz2/model/list/LoadEvent;", "setHostID", "libstream_release"})
public final class VoiceRoomAllMemberViewModel extends BaseListFragmentViewModel<VoiceRoomUserBeanListModel> {

    private String hostId = "";

    public VoiceRoomAllMemberViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    public final String getHostId()
    {return hostId;}

    public final void setHostId(String hostId){
        Intrinsics.checkParameterIsNotNull(hostId, "<set-?>");
        this.hostId = hostId;
    }

    public final void setHostID(String hostId){
        Intrinsics.checkParameterIsNotNull(hostId, "hostId");
        this.hostId = hostId;
    }

    @Override
    public void loadData(int mPage, LoadEvent event){
        VoiceRoomUserService.getInstance().loadUsers(null,
                mPage, hostId, new ResponseCallback<VoiceRoomUserBeanListModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomUserBeanListModel result) {
                Intrinsics.checkParameterIsNotNull(reqId, "reqId");
                Intrinsics.checkParameterIsNotNull(result, "result");
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg){
                Intrinsics.checkParameterIsNotNull(reqId,"reqId");
                Intrinsics.checkParameterIsNotNull(errCode,"errCode");
                VoiceRoomUserBeanListModel model = new VoiceRoomUserBeanListModel();
                model.event = event;
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
            }
        });
    }
}
