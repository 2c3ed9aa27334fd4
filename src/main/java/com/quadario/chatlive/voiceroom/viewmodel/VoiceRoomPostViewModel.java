package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomInviteModel;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomNoticeApi;
import com.quadario.chatlive.callback.ResponseCallbacks;
import com.quadario.chatlive.log.AppLog;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eR \u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000f", d2 = {"Lcom/quadario/chatlive/voiceroom/viewmodel/VoiceRoomPostViewModel;", "Landroidx/lifecycle/AndroidViewModel;", "application", "Landroid/app/Application;", "(Landroid/app/Application;)V", "isSendSuc", "Lcom/quadario/chatlive/arch/LiveCallback;", "", "()Lcom/quadario/chatlive/arch/LiveCallback;", "setSendSuc", "(Lcom/quadario/chatlive/arch/LiveCallback;)V", "updateRoomNotice", "", "content", "", "libstream_release"})
public final class VoiceRoomPostViewModel extends AndroidViewModel {

    private LiveCallback<Boolean> sendSuccess = new LiveCallback<>();

    public VoiceRoomPostViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull((Object) application, "application");
    }

    public final LiveCallback<Boolean> getSendSuccess() {
        return this.sendSuccess;
    }

    public final void setSendSuccess(LiveCallback<Boolean> liveCallback) {
        Intrinsics.checkParameterIsNotNull((Object) liveCallback, "<set-?>");
        this.sendSuccess = liveCallback;
    }

    public final void updateRoomNotice(String content) {
        Intrinsics.checkParameterIsNotNull((Object) content, "content");
        @Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\n\u00a2\u0006\u0002\b\u0006", d2 = {"<anonymous>", "", "<anonymous parameter 0>", "", "<anonymous parameter 1>", "Lcom/quadario/chatlive/biz2/model/voiceroom/VoiceRoomInviteModel;", "invoke"})
        final class VoiceRoomPostViewModel$updateRoomNotice$1 extends Lambda implements Function2 {
            VoiceRoomPostViewModel$updateRoomNotice$1() {
                super(2);
            }

            public final void onSuccess(String reqId, VoiceRoomInviteModel voiceRoomInviteModel) {
                Intrinsics.checkParameterIsNotNull((Object) reqId, "<anonymous parameter 0>");
                Intrinsics.checkParameterIsNotNull((Object) voiceRoomInviteModel, "<anonymous parameter 1>");
                AppLog.info("VoiceRoomViewModel", "编辑公告成功", new Object[0]);
                VoiceRoomPostViewModel.this.getSendSuccess().dispatch(true);
            }

            @Override
            public Object invoke(Object reqId, Object voiceRoomInviteModel) {
                onSuccess((String) reqId, (VoiceRoomInviteModel) voiceRoomInviteModel);
                return Unit.INSTANCE;
            }
        }

        @Metadata(k = 3, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00032\b\u0010\u0005\u001a\u0004\u0018\u00010\u0003H\n\u00a2\u0006\u0002\b\u0006", d2 = {"<anonymous>", "", "reqId", "", "errCode", "msg", "invoke"})
        final class VoiceRoomPostViewModel$updateRoomNotice$2 extends Lambda implements Function3 {
            VoiceRoomPostViewModel$updateRoomNotice$2() {
                super(3);
            }

            public final void onFailure(String reqId, String errCode, String msg) {
                Intrinsics.checkParameterIsNotNull((Object) reqId, "reqId");
                AppLog.info("VoiceRoomViewModel", "编辑公告失败 " + reqId + " " + errCode + " " + msg, new Object[0]);
                VoiceRoomPostViewModel.this.getSendSuccess().dispatch(false);
            }

            @Override
            public Object invoke(Object reqId, Object errCode, Object msg) {
                onFailure((String) reqId, (String) errCode, (String) msg);
                return Unit.INSTANCE;
            }
        }

        VoiceRoomNoticeApi.InviteEnterRoomCreator.updateNotice(null, content, ResponseCallbacks.create(new VoiceRoomPostViewModel$updateRoomNotice$1(), new VoiceRoomPostViewModel$updateRoomNotice$2(), null, 4, null));
    }
}
