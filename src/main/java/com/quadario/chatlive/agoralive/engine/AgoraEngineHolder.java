package com.quadario.chatlive.agoralive.engine;

import io.agora.rtc.RtcEngine;

/**
 * Holds the single RTC engine of the process. Whoever creates a new engine destroys the old one
 * first and stores the new one here.
 */
public class AgoraEngineHolder {

    public static RtcEngine engine;
}
