package com.quadario.chatlive.agoralive.config;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The one encoder configuration shared by live and party streams. Callers change it in place
 * (mirror mode) and hand it back to the engine.
 */
public class AgoraEncoderConfigHolder {

    public static VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_840x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 800,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
}
