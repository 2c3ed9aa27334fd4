package com.quadario.chatlive.stream.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.stream.RankModel;

/**
 * Shared by the room's rank dialog and the room: the latest rank list, and the requests the
 * dialog sends back to the room (open the rank, open the gift dialog).
 */
public class RankDialogViewModel extends ViewModel {

    public final MutableLiveData<RankModel> rankData = new MutableLiveData<>();
    public final EventLiveData<Void> clickEvent = new EventLiveData<>();
    /** A request to open the gift dialog; the same event under both names used. */
    public final EventLiveData<Void> showGiftDialogEvent = new EventLiveData<>();
    public final EventLiveData<Void> showGiftEvent = showGiftDialogEvent;

    public EventLiveData<Void> getShowGiftDialogEvent() {
        return showGiftDialogEvent;
    }

    public EventLiveData<Void> getShowGiftEvent() {
        return showGiftEvent;
    }
}
