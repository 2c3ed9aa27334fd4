package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserOffMicFailLogger extends Lambda implements Function3 {
    public static final UserOffMicFailLogger INSTANCE = new UserOffMicFailLogger();

    public final void logUserOffMicFailure(String reqId, String errCode, String msg) {
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        AppLog.log("VoiceRoomViewModel", "上报-用户麦下失败 " + reqId + ' ' + errCode + ' ' + msg);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object reqId, Object errCode, Object msg) {
        logUserOffMicFailure((String) reqId, (String) errCode, (String) msg);
        return Unit.INSTANCE;
    }

    UserOffMicFailLogger() {
        super(3);
    }
}
