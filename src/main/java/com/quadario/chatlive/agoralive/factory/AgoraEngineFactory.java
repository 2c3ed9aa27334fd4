package com.quadario.chatlive.agoralive.factory;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Creates an RTC engine for the given app id, reporting to the given handler.
 */
public class AgoraEngineFactory {

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return RtcEngine.create(context.getApplicationContext(), appId, handler);
    }
}
