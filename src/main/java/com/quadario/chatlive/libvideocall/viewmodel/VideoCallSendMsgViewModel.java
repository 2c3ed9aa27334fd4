/*
 * Links the call screen's message input to CallMessageBiz. openInput fires a one-shot event that
 * asks the view to show the input. sendMessage hands the text to CallMessageBiz, and each success
 * or failure callback posts one CallSendMsgResponseModel to sendResult with its msg filled in.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.videocall.CallSendMsgResponseModel;
import com.quadario.chatlive.biz2.videocall.CallMessageBiz;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * Text messages sent during a call: opening the input, sending, and the send result.
 */
public class VideoCallSendMsgViewModel extends ViewModel {

    public final EventLiveData<Void> showInputEvent = new EventLiveData<>();
    public final EventLiveData<CallSendMsgResponseModel> sendResult = new EventLiveData<>();

    public void openInput() {
        // The event has no payload, so null stands as the Void value and only the event's arrival
        // matters.
        showInputEvent.post(null);
    }

    /**
     * A failed send is reported with its error code and the text that was not sent.
     */
    public void sendMessage(String uid, final String msg) {
        CallMessageBiz.getInstance().sendMessage(null, uid, msg, new ResponseCallback<CallSendMsgResponseModel>() {
            @Override
            public void onSuccess(String reqId, CallSendMsgResponseModel model) {
                // A reply that echoes no text gets the text the user typed, so the view can still
                // show what was sent.
                if (model.msg == null || model.msg.isEmpty()) {
                    model.msg = msg;
                }
                sendResult.post(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                CallSendMsgResponseModel model = new CallSendMsgResponseModel();
                // A non-numeric or null code becomes -1, because parseCode catches the
                // NumberFormatException that Integer.parseInt throws.
                model.errCode = VideoCallViewModel.parseCode(errCode);
                model.errMsg = errMsg;
                model.msg = msg;
                sendResult.post(model);
            }
        });
    }
}
