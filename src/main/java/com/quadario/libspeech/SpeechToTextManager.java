package com.quadario.libspeech;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

/**
 * In-call speech to text. Stand-in for the recognition service: start() reports connecting and
 * then connected through connectState; no recogniser runs here, so resultText only changes when
 * a recogniser posts to it.
 */
public class SpeechToTextManager {

    private static final SpeechToTextManager INSTANCE = new SpeechToTextManager();

    public final MutableLiveData<String> resultText = new MutableLiveData<>();
    public final MutableLiveData<SpeechState> connectState = new MutableLiveData<>();

    private int sampleRate;
    private String language;

    public static SpeechToTextManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context, int sampleRate, String language) {
        this.sampleRate = sampleRate;
        this.language = language;
        connectState.postValue(new SpeechState(SpeechState.CONNECTING));
        connectState.postValue(new SpeechState(SpeechState.CONNECTED));
    }

    /** status: 0 connecting, 1 connected, 2 speaking, 3 connection failed. */
    public static class SpeechState {
        public static final int CONNECTING = 0;
        public static final int CONNECTED = 1;
        public static final int SPEAKING = 2;
        public static final int FAILED = 3;

        public final int status;

        public SpeechState(int status) {
            this.status = status;
        }
    }
}
