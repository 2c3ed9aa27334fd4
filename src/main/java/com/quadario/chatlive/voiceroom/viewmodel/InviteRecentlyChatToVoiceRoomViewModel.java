/*
 * Loads one page of recent chats, 20 per page, for the voice-room invite list and posts it with
 * its LoadEvent through the base class's list LiveData. A failure posts an empty model carrying
 * the event and an error code.
 */
package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.chat.ChatListService;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class InviteRecentlyChatToVoiceRoomViewModel extends BaseListFragmentViewModel<ChatListModel> {
    public InviteRecentlyChatToVoiceRoomViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int mPage, LoadEvent event) {
        // The page size is the literal 20, matching the fans list.
        ChatListService.getInstance().loadChatList(null, mPage, 20, new ResponseCallback<ChatListModel>() {
            @Override
            public void onSuccess(String reqid, ChatListModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqid, String errcode, String errmsg) {
                ChatListModel chatListModel = new ChatListModel();
                chatListModel.event = event;
                try {
                    // For example, an errcode of "500" gives 500, while null or "timeout" throws
                    // and falls back to -1.
                    chatListModel.errCode = Integer.parseInt(errcode);
                }catch (Exception e){
                    chatListModel.errCode = -1;
                }
               // Unlike the fans and close-friend lists, a failure here only posts the error model
               // and does not call onLoadFailed.
               getListLiveData().setValue(chatListModel);
            }
        });
    }
}
