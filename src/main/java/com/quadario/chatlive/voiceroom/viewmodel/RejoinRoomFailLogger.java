package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RejoinRoomFailLogger extends Lambda implements Function3 {
    public static final RejoinRoomFailLogger INSTANCE = new RejoinRoomFailLogger();

    public final void logRejoinRoomInfoFailure(String reqId, String errCode, String msg) {
        Intrinsics.checkParameterIsNotNull(reqId, "reqId");
        AppLog.log("VoiceRoomViewModel", "重新加入渠道-拉取房间信息失败 " + reqId + ' ' + errCode + ' ' + msg);
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object reqId, Object errCode, Object msg) {
        logRejoinRoomInfoFailure((String) reqId, (String) errCode, (String) msg);
        return Unit.INSTANCE;
    }

    RejoinRoomFailLogger() {
        super(3);
    }
}
