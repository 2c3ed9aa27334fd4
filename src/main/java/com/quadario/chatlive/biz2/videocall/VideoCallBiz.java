/*
 * Client for the video call lifecycle on the server: requesting a call, cancelling it, answering
 * an incoming one, reporting status, quitting, and reading call info and pending requests. Each
 * public method builds an anonymous NetWorks subclass that names the base URL, turns the Retrofit
 * instance into one VideoCallService call and returns its own request id, then starts it with
 * execute. The methods share no state beyond the lazily created singleton, and nothing in this
 * class enforces an order between them. The callback and lifecycle owner pass straight to
 * NetWorks.
 */
package com.quadario.chatlive.biz2.videocall;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.model.videocall.ApplyMsg;
import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.biz2.constant.UrlConstants;

import retrofit2.Call;
import retrofit2.Retrofit;

public class VideoCallBiz {

    /**
     * Filled on the first getInstance call and reused after that.
     */
    private static VideoCallBiz instance;

    public static VideoCallBiz getInstance(){
        if(instance == null){
            synchronized (VideoCallBiz.class){
                // The repeated test under the class lock stops a thread that was blocked behind
                // the first creator from replacing its instance.
                if(instance == null){
                    instance = new VideoCallBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server to start a call with user tuid; the int type is forwarded unchanged, and the
     * reply is parsed into VideoCallInfo.
     */
    public void applyVideoCall(LifecycleOwner owner, String tuid,int type,ResponseCallback<VideoCallInfo> callback){
        new NetWorks<VideoCallInfo>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<VideoCallInfo> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).applyVideoCall(tuid,type);
            }

            @Override
            protected String getReqId() {
                // Request ids in this class run from 6101 to 6108, one per method, apart from the
                // 6200 to 6203 ids used by the other call classes.
                return "6101";
            }
        }.execute();
    }

    /**
     * Withdraws a request to tuid using the same tuid and type fields as applyVideoCall, and is
     * answered with the generic AdResponseModel.
     */
    public void cancelVideoCall(LifecycleOwner owner, String tuid,int type,ResponseCallback<AdResponseModel> callback){
        new NetWorks<AdResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).cancelVideoCall(tuid,type);
            }

            @Override
            protected String getReqId() {
                return "6102";
            }
        }.execute();
    }


    /**
     * Answers a request from fuid; isAgree is sent as the int form field isagree, so the caller
     * chooses the value that means accept or refuse.
     */
    public void respondVideoCall(LifecycleOwner owner, String fuid,int type ,int isAgree,ResponseCallback<AdResponseModel> callback){
        new NetWorks<AdResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).respondVideoCall(fuid,type,isAgree);
            }

            @Override
            protected String getReqId() {
                return "6103";
            }
        }.execute();
    }


    /**
     * Sends a bare int status to the callback endpoint, and nothing on the caller side limits its
     * value.
     */
    public void reportCallStatus(LifecycleOwner owner, int status,ResponseCallback<AdResponseModel> callback){
        new NetWorks<AdResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).reportCallStatus(status);
            }

            @Override
            protected String getReqId() {
                return "6104";
            }
        }.execute();
    }


    /**
     * Ends the current call without naming any user, sending only isAuto as the is_auto form
     * field.
     */
    public void quitVideoCall(LifecycleOwner owner, int isAuto,ResponseCallback<AdResponseModel> callback){
        new NetWorks<AdResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).quitVideoCall(isAuto);
            }

            @Override
            protected String getReqId() {
                return "6105";
            }
        }.execute();
    }


    /**
     * Reads the current call state with no parameters and returns the same VideoCallInfo shape
     * that applyVideoCall receives.
     */
    public void getVideoCallInfo(LifecycleOwner owner,ResponseCallback<VideoCallInfo> callback){
        new NetWorks<VideoCallInfo>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<VideoCallInfo> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).getVideoCallInfo();
            }

            @Override
            protected String getReqId() {
                return "6106";
            }
        }.execute();
    }

    /**
     * Fetches pending call requests as an ApplyMsg.
     */
    public void getApplyMsg(LifecycleOwner owner,ResponseCallback<ApplyMsg> callback){
        new NetWorks<ApplyMsg>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<ApplyMsg> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).getApplyMsg();
            }

            @Override
            protected String getReqId() {
                return "6107";
            }
        }.execute();
    }


    /**
     * Clears pending requests with a plain GET and no arguments, so it names no single request to
     * remove.
     */
    public void deleteApplyMsg(LifecycleOwner owner,ResponseCallback<AdResponseModel> callback){
        new NetWorks<AdResponseModel>(owner,callback) {
            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoCallService.class).deleteApplyMsg();
            }

            @Override
            protected String getReqId() {
                return "6108";
            }
        }.execute();
    }
}
