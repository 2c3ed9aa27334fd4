/*
 * Keeps room state for a live screen: roomInfo starts as an empty RoomInfoModel and is replaced
 * when loadRoomInfo's request succeeds, which also pushes the result's host info into the
 * inherited hostInfo. The public EventLiveData fields carry one-shot signals to observers.
 */
package com.quadario.chatlive.live.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class LiveControllerViewModel extends BaseControllerViewModel {

    /**
     * Private and handed out only as read-only LiveData through getRoomInfo, so only this class
     * replaces the value.
     */
    private MutableLiveData<RoomInfoModel> roomInfo = new MutableLiveData<>();
    public String roomId;
    public EventLiveData<Void> refreshEvent = new EventLiveData<>();
    public EventLiveData<Void> retryEvent = new EventLiveData<>();
    public EventLiveData<Void> dismissEvent = new EventLiveData<>();
    public EventLiveData<Void> finishEvent = new EventLiveData<>();
    public EventLiveData<String> messageEvent = new EventLiveData<>();
    public EventLiveData<String> toastEvent = new EventLiveData<>();

    public LiveControllerViewModel(LiveStreamParams streamInfo) {
        super(streamInfo);
        // Seeding an empty model gives observers a non-null value before any load completes.
        roomInfo.setValue(new RoomInfoModel());
    }

    public void loadRoomInfo(String roomId) {
        // Requests info for the argument roomId, not the roomId field, passing the literal "user".
        AdManager.getInstance().requestRoomInfo(null, roomId, "user", new ResponseCallback<RoomInfoModel>() {
            @Override
            public void onSuccess(String reqId, RoomInfoModel result) {
                // room info
                roomInfo.setValue(result);

                // host info
                hostInfo.setValue(result.data.hostinfo);
            }

            // A failure leaves the previous value, at first the empty seed, in place.
            @Override
            public void onFailure(String reqId, String errCode, String msg) {

            }
        });
    }

    public LiveData<RoomInfoModel> getRoomInfo() {
        return roomInfo;
    }

    /**
     * Only stores the id; loadRoomInfo does not read this field.
     */
    public void setRoomId2(String roomId2) {
        roomId = roomId2;
    }
}
