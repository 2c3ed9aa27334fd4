/*
 * Fetches the details of one chat by its id through a single shared instance. loadCallDetail wraps
 * a CallDetailService request in an anonymous NetWorks subclass that supplies the base URL, the
 * Retrofit call and a request id, then starts it with execute, handing the lifecycle owner and
 * callback to NetWorks.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.biz2.constant.UrlConstants;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CallDetailBiz {

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static CallDetailBiz instance;

    public static CallDetailBiz getInstance(){
        if(instance == null){
            synchronized (CallDetailBiz.class){
                // Rechecked under the class lock so a thread that waited there does not build a
                // second instance.
                if(instance == null){
                    instance = new CallDetailBiz();
                }
            }
        }
        return instance;
    }

    public void loadCallDetail(LifecycleOwner owner, String chatId, ResponseCallback<CallDetailModel> callback){
        new NetWorks<CallDetailModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<CallDetailModel> createCall(Retrofit retrofit) {
                return retrofit.create(CallDetailService.class).getChatInfo(chatId);
            }

            @Override
            protected String getReqId() {
                return "6200";
            }
        }.execute();
    }
}
