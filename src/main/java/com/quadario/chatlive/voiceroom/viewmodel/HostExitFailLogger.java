package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HostExitFailLogger extends Lambda implements Function3 {
    public static final HostExitFailLogger INSTANCE = new HostExitFailLogger();

    public final void logHostExitFailure(String reqId, String errCode, String msg) {
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        AppLog.log("VoiceRoomViewModel", "房主（异常）退出上报失败 " + reqId + ' ' + errCode + ' ' + msg);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object reqId, Object errCode, Object msg) {
        logHostExitFailure((String) reqId, (String) errCode, (String) msg);
        return Unit.INSTANCE;
    }

    HostExitFailLogger() {
        super(3);
    }
}
