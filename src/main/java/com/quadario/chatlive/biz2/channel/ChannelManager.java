/*
 * Requests one channel by id. requestChannel wraps ChannelServer.requestChannel in a NetWorks
 * request for the shared base URL, tied to the caller's owner and listener, and calls execute on
 * creation. The reply is typed as AdResponseModel from the net2 package, not as a channel-specific
 * model.
 */
package com.quadario.chatlive.biz2.channel;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Fetches a stream channel after the stream ends.
 */
public class ChannelManager {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile ChannelManager instance;

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public void requestChannel(LifecycleOwner owner, String channelId, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                // channelId is sent as the channelid query parameter, and Retrofit drops it from
                // the URL if it is null.
                return retrofit.create(ChannelServer.class).requestChannel(channelId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11035";
            }
        }.execute();
    }
}
