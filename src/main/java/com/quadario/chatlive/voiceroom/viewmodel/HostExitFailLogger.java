package com.quadario.chatlive.voiceroom.viewmodel;

import com.quadario.chatlive.log.AppLog;

import d.by;
import d.l.a.q;
import d.l.b.ai;
import d.l.b.aj;
import d.y;

@y(a = 3, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00032\b\u0010\u0005\u001a\u0004\u0018\u00010\u0003H\n\u00a2\u0006\u0002\b\u0006", e = {"<anonymous>", "", "reqId", "", "errCode", "msg", "invoke"})
final class HostExitFailLogger extends aj implements q {
    public static final HostExitFailLogger INSTANCE = new HostExitFailLogger();

    public final void logHostExitFailure(String reqId, String errCode, String msg) {
        ai.f(reqId, "reqId");
        AppLog.a("VoiceRoomViewModel", "房主（异常）退出上报失败 " + reqId + ' ' + errCode + ' ' + msg, new Object[0]);
    }

    @Override // d.l.a.q
    public Object a(Object obj, Object obj2, Object obj3) {
        logHostExitFailure((String) obj, (String) obj2, (String) obj3);
        return by.a;
    }

    HostExitFailLogger() {
        super(3);
    }
}
