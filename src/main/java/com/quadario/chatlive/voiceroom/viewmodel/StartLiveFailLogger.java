package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartLiveFailLogger extends Lambda implements Function3 {
    public static final StartLiveFailLogger INSTANCE = new StartLiveFailLogger();

    public final void logStartLiveFailure(String reqId, String errCode, String msg) {
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        AppLog.log("VoiceRoomViewModel", "开播失败 " + reqId + ' ' + errCode + ' ' + msg);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object reqId, Object errCode, Object msg) {
        logStartLiveFailure((String) reqId, (String) errCode, (String) msg);
        return Unit.INSTANCE;
    }

    StartLiveFailLogger() {
        super(3);
    }
}
