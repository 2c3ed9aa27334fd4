/*
 * Sends a text message to a target id through one shared instance. sendMessage builds a NetWorks
 * subclass whose createCall issues the CallMessageService form POST with its own base URL and
 * request id, and execute starts it.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.model.videocall.CallSendMsgResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.biz2.constant.UrlConstants;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CallMessageBiz {

    private static CallMessageBiz instance;

    /**
     * Lazy creation with a second null check under the class lock, so callers racing on the first
     * call wait and then reuse the object built by whichever entered first.
     */
    public static CallMessageBiz getInstance(){
        if(instance == null){
            synchronized (CallMessageBiz.class){
                if(instance == null){
                    instance = new CallMessageBiz();
                }
            }
        }
        return instance;
    }


    public void sendMessage(LifecycleOwner owner, String tid, String msg,ResponseCallback<CallSendMsgResponseModel> callback){
        new NetWorks<CallSendMsgResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<CallSendMsgResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(CallMessageService.class).sendUserMsg(tid, msg);
            }

            @Override
            protected String getReqId() {
                return "6201";
            }
        }.execute();
    }

}
