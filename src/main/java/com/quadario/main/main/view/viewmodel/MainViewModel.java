package com.quadario.main.main.view.viewmodel;

import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;

/** Main-screen events: avatarChangeEvent asks the main screen to open the avatar picker. */
public class MainViewModel extends ViewModel {

    public final EventLiveData<Void> avatarChangeEvent = new EventLiveData<>();

    public void requestAvatarChange() {
        avatarChangeEvent.call();
    }
}
