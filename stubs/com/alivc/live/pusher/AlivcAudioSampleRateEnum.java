// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcAudioSampleRateEnum), written from the app's callers.
package com.alivc.live.pusher;

public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_32000, AUDIO_SAMPLE_RATE_44100, AUDIO_SAMPLE_RATE_48000
}
