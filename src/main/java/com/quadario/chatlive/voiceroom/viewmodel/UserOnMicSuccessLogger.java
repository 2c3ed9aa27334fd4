package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.log.AppLog;

import d.by;
import d.l.a.m;
import d.l.b.ai;
import d.l.b.aj;
import d.y;

@y(a = 3, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\n\u00a2\u0006\u0002\b\u0006", e = {"<anonymous>", "", "<anonymous parameter 0>", "", "<anonymous parameter 1>", "Lcom/quadario/chatlive/biz2/model/BooleanStateModel;", "invoke"})
final class UserOnMicSuccessLogger extends aj implements m {
    public static final UserOnMicSuccessLogger INSTANCE = new UserOnMicSuccessLogger();

    public final void logUserOnMicSuccess(String reqId, BooleanStateModel booleanStateModel) {
        ai.f(reqId, "<anonymous parameter 0>");
        ai.f(booleanStateModel, "<anonymous parameter 1>");
        AppLog.a("VoiceRoomViewModel", "上报-用户上麦成功", new Object[0]);
    }

    @Override // d.l.a.m
    public Object a(Object obj, Object obj2) {
        logUserOnMicSuccess((String) obj, (BooleanStateModel) obj2);
        return by.a;
    }

    UserOnMicSuccessLogger() {
        super(2);
    }
}
