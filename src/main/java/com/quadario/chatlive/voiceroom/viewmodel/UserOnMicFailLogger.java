package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserOnMicFailLogger extends Lambda implements Function3 {
    public static final UserOnMicFailLogger INSTANCE = new UserOnMicFailLogger();

    public final void logUserOnMicFailure(String reqId, String errCode, String msg) {
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        AppLog.log("VoiceRoomViewModel", "上报-用户上麦失败 " + reqId + ' ' + errCode + ' ' + msg);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object reqId, Object errCode, Object msg) {
        logUserOnMicFailure((String) reqId, (String) errCode, (String) msg);
        return Unit.INSTANCE;
    }

    UserOnMicFailLogger() {
        super(3);
    }
}
