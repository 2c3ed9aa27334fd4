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
    public Object invoke(Object obj, Object obj2, Object obj3) {
        logHostExitFailure((String) obj, (String) obj2, (String) obj3);
        return Unit.INSTANCE;
    }

    HostExitFailLogger() {
        super(3);
    }
}
