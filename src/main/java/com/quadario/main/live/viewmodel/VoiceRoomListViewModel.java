/*
 * Loads pages of voice rooms and pushes each page into the base list LiveData with the LoadEvent
 * that requested it. A failure publishes an error model carrying the event and the parsed code,
 * then calls onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomListModel;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomBiz;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 语音房模块 --> 列表ViewModel
 */
public class VoiceRoomListViewModel extends BaseListFragmentViewModel<VoiceRoomListModel> {


    public VoiceRoomListViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, LoadEvent event) {

        // Only the page number is sent, so the page length depends on loadRooms.
        VoiceRoomBiz.getInstance().loadRooms(null, page, new ResponseCallback<VoiceRoomListModel>() {

            @Override
            public void onSuccess(String requestTag, VoiceRoomListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                VoiceRoomListModel model = new VoiceRoomListModel();
                // Carries the event so the observer can tell which kind of load failed.
                model.event = event;
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                // The error model is published before onLoadFailed runs.
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
    
}
