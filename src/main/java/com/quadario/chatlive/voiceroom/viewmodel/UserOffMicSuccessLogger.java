package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserOffMicSuccessLogger extends Lambda implements Function2 {
    public static final UserOffMicSuccessLogger INSTANCE = new UserOffMicSuccessLogger();

    public final void logUserOffMicSuccess(String reqId, BooleanStateModel booleanStateModel) {
        Intrinsics.checkParameterIsNotNull(reqId, "<anonymous parameter 0>");
        Intrinsics.checkParameterIsNotNull(booleanStateModel, "<anonymous parameter 1>");
        AppLog.log("VoiceRoomViewModel", "上报-用户下麦成功");
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object reqId, Object result) {
        logUserOffMicSuccess((String) reqId, (BooleanStateModel) result);
        return Unit.INSTANCE;
    }

    UserOffMicSuccessLogger() {
        super(2);
    }
}
