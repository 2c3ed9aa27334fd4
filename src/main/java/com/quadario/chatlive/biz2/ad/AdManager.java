/*
 * Sends the room and stream requests declared in AdServer through NetWorks. Each method builds an
 * anonymous NetWorks subclass that creates the call from AdServer, names the same base URL and its
 * own request id, then calls execute at once. The lifecycle owner and callback go straight to
 * NetWorks, which decides what is delivered and when. One shared instance comes from getInstance.
 */
package com.quadario.chatlive.biz2.ad;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Room and live-stream requests: rank lists, room info, floating messages, end-of-stream figures,
 * living-task reports, intimacy updates, system messages and the room user info.
 */
public class AdManager {

    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance. The second
     * null check inside the lock stops two threads that both saw null from each creating one.
     */
    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * page and pageSize go out as the pageno and pagenum query values; rankType, dateStamp and
     * category go out as type, date and category.
     */
    public void fetchRank(LifecycleOwner owner, String rankType, String dateStamp, String category, int page, int pageSize, ResponseCallback<RankModel> listener) {
        new NetWorks<RankModel>(owner, listener) {

            @Override
            public Call<RankModel> createCall(Retrofit retrofit) {
                // retrofit.create builds an AdServer proxy each time; the Retrofit instance comes
                // from NetWorks.
                return retrofit.create(AdServer.class).fetchRank(rankType, dateStamp, category, page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                // Every method in this class returns this same base URL.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // The request ids of the methods here are all different, running from 11001 to
                // 11013; ContactSearchService uses 11015.
                return "11001";
            }
        }.execute();
    }

    /**
     * roomId is sent as the hostid query value, and from is passed as given.
     */
    public void requestRoomInfo(LifecycleOwner owner, String roomId, String from, ResponseCallback<RoomInfoModel> listener) {
        new NetWorks<RoomInfoModel>(owner, listener) {

            @Override
            public Call<RoomInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).requestRoomInfo(roomId, from);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11002";
            }
        }.execute();
    }

    /**
     * uid and duration are posted as form fields. duration is a string, so the caller formats it.
     */
    public void reportLivingTask(LifecycleOwner owner, String uid, String duration, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).reportLivingTask(uid, duration);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11003";
            }
        }.execute();
    }

    /**
     * Reports the same living task as reportLivingTask, for callers that hold a ResponseCallback.
     */
    public void requestAd(LifecycleOwner owner, String uid, String duration, ResponseCallback<AdResponseModel> listener) {
        // Same endpoint and fields as reportLivingTask; only the request id differs.
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).reportLivingTask(uid, duration);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11004";
            }
        }.execute();
    }

    /**
     * The id comes first and the owner second, unlike the other methods here.
     */
    public void fetchFloatMsgNum(String id, LifecycleOwner owner, ResponseCallback<FloatMsgNumModel> listener) {
        new NetWorks<FloatMsgNumModel>(owner, listener) {

            @Override
            public Call<FloatMsgNumModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).fetchFloatMsgNum(id);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11005";
            }
        }.execute();
    }

    /**
     * Takes no request values; the list comes from the endpoint alone.
     */
    public void fetchFloatMsgList(LifecycleOwner owner, ResponseCallback<FloatMsgListBean> listener) {
        new NetWorks<FloatMsgListBean>(owner, listener) {

            @Override
            public Call<FloatMsgListBean> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).fetchFloatMsgList();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11006";
            }
        }.execute();
    }

    /**
     * startTime is sent as the starttime query value without any conversion.
     */
    public void loadEndStream(LifecycleOwner owner, long startTime, ResponseCallback<EndStreamModel> listener) {
        new NetWorks<EndStreamModel>(owner, listener) {

            @Override
            public Call<EndStreamModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).loadEndStream(startTime);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11007";
            }
        }.execute();
    }

    /**
     * Posts tid, uid and intimacy as form fields. updateRoomIntimacy adds hostid and uses its own
     * path.
     */
    public void updateIntimacy(LifecycleOwner owner, String tid, String uid, String intimacy, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).updateIntimacy(tid, uid, intimacy);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11008";
            }
        }.execute();
    }

    /**
     * hostId leads the field list, followed by the same three fields as updateIntimacy.
     */
    public void updateRoomIntimacy(LifecycleOwner owner, String hostId, String tid, String uid, String intimacy, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).updateRoomIntimacy(hostId, tid, uid, intimacy);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11009";
            }
        }.execute();
    }

    /**
     * Posts only the hostid form field.
     */
    public void unfollowUser(LifecycleOwner owner, String hostId, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).unfollowUser(hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11010";
            }
        }.execute();
    }

    /**
     * fid and ftype go out as query values of the same names.
     */
    public void loadSystemMessages(LifecycleOwner owner, String fid, String ftype, ResponseCallback<RoomSystemMsgModel> listener) {
        new NetWorks<RoomSystemMsgModel>(owner, listener) {

            @Override
            public Call<RoomSystemMsgModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).loadSystemMessages(fid, ftype);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11011";
            }
        }.execute();
    }

    /**
     * Only the uid is sent, and the response is read as RoomUserInfo.
     */
    public void loadUserInfo(LifecycleOwner owner, String uid, ResponseCallback<RoomUserInfo> listener) {
        new NetWorks<RoomUserInfo>(owner, listener) {

            @Override
            public Call<RoomUserInfo> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).loadUserInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11012";
            }
        }.execute();
    }

    /**
     * Sends the same single uid query as loadUserInfo, but to the tempaction path, and reads the
     * response as RoomTempActionInfo.
     */
    public void getTempActionInfo(LifecycleOwner owner, String uid, ResponseCallback<RoomTempActionInfo> listener) {
        new NetWorks<RoomTempActionInfo>(owner, listener) {

            @Override
            public Call<RoomTempActionInfo> createCall(Retrofit retrofit) {
                return retrofit.create(AdServer.class).getTempActionInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11013";
            }
        }.execute();
    }
}
