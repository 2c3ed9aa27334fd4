package com.quadario.chatlive.libvideocall.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.videocall.CallManager;

/**
 * Whether the speech-to-text panel of a call is shown. Showing it starts transcribing the call's
 * audio.
 */
public class SpeechToTextViewModel extends AndroidViewModel {

    public final MutableLiveData<Boolean> visible = new MutableLiveData<>(false);

    private boolean started;

    public SpeechToTextViewModel(@NonNull Application application) {
        super(application);
    }

    public void setVisible(boolean show) {
        visible.setValue(show);
    }

    public void toggleSpeechToText() {
        if (Boolean.TRUE.equals(visible.getValue())) {
            setVisible(false);
        } else {
            startSpeech();
        }
    }

    /**
     * Shows the panel; the transcription is started once a call.
     */
    public void startSpeech() {
        if (!started) {
            started = true;
            CallManager.getInstance().startSpeechToText(getApplication());
        }
        setVisible(true);
    }
}
