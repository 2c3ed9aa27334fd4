/*
 * Issues the private-chat calls on the ChatApi interface: a page of the chat list, an IM token,
 * and sends through sendText, sendImage, sendVideo, sendEmoji, sendGift and shareHost. Each public
 * method follows one pattern. An anonymous NetWorks bound to the caller's owner and listener names
 * one ChatApi call in createCall, returns the shared API base URL and its own request id, and has
 * execute called at once. The methods share no state beyond the singleton, and none of the sends
 * waits for or reads the token requested by fetchToken.
 */
package com.quadario.chatlive.biz2.chat;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Private chat requests over the existing ChatApi: the chat list, the IM token and each kind of message sent.
 */
public class ChatListService {

    /**
     * volatile is required so the double-checked locking in getInstance hands out a fully
     * constructed instance.
     */
    private static volatile ChatListService instance;

    /**
     * The unlocked first check skips synchronization once the instance exists, and the second
     * check inside the lock stops two racing threads from each creating one.
     */
    public static ChatListService getInstance() {
        if (instance == null) {
            synchronized (ChatListService.class) {
                if (instance == null) {
                    instance = new ChatListService();
                }
            }
        }
        return instance;
    }

    public void loadChatList(LifecycleOwner owner, int page, int pageSize, ResponseCallback<ChatListModel> listener) {
        new NetWorks<ChatListModel>(owner, listener) {

            @Override
            public Call<ChatListModel> createCall(Retrofit retrofit) {
                // page and pageSize go to ChatApi.getChatList in that order.
                return retrofit.create(ChatApi.class).getChatList(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            // Each method reports its own request id through getReqId, and here the value is only
            // handed to NetWorks.
            @Override
            protected String getReqId() {
                return "11036";
            }
        }.execute();
    }

    /**
     * Takes nothing but the owner and listener, and each call makes a new request because no token
     * is stored here.
     */
    public void fetchToken(LifecycleOwner owner, ResponseCallback<IMTokenModel> listener) {
        new NetWorks<IMTokenModel>(owner, listener) {

            @Override
            public Call<IMTokenModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).getImToken();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11037";
            }
        }.execute();
    }

    /**
     * The strings are forwarded to ChatApi.sendText without being checked or trimmed here, so
     * empty text is sent as it is.
     */
    public void sendMessage(LifecycleOwner owner, String tid, String text, String isHello, String transLang, ResponseCallback<UserMessageModel> listener) {
        new NetWorks<UserMessageModel>(owner, listener) {

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).sendText(tid, text, transLang, isHello);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11038";
            }
        }.execute();
    }

    /**
     * Passes imgUrl to ChatApi.sendImage as a string, and no file is read or uploaded here.
     */
    public void sendUserMessage(LifecycleOwner owner, String tid, String imgUrl, ResponseCallback<UserMessageModel> listener) {
        new NetWorks<UserMessageModel>(owner, listener) {

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).sendImage(tid, imgUrl);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11039";
            }
        }.execute();
    }

    public void sendNotice(LifecycleOwner owner, String tid, String videoUrl, ResponseCallback<UserMessageModel> listener) {
        new NetWorks<UserMessageModel>(owner, listener) {

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                // Fills the middle argument of ChatApi.sendVideo with null and passes videoUrl
                // last, so only tid and videoUrl come from the caller.
                return retrofit.create(ChatApi.class).sendVideo(tid, null, videoUrl);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11040";
            }
        }.execute();
    }

    /**
     * emoji is forwarded unchanged to ChatApi.sendEmoji.
     */
    public void sendEmoji(LifecycleOwner owner, String tid, String emoji, ResponseCallback<UserMessageModel> listener) {
        new NetWorks<UserMessageModel>(owner, listener) {

            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).sendEmoji(tid, emoji);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11041";
            }
        }.execute();
    }

    /**
     * count is an int passed straight to ChatApi.sendGift, and zero or negative values are not
     * rejected here.
     */
    public void sendGift(LifecycleOwner owner, String tid, String giftId, int count, ResponseCallback<SendGiftRetModel> listener) {
        new NetWorks<SendGiftRetModel>(owner, listener) {

            @Override
            public Call<SendGiftRetModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).sendGift(tid, giftId, count);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11042";
            }
        }.execute();
    }

    /**
     * tids is one string passed whole to ChatApi.shareHost along with hostId and message, and
     * nothing here splits it into separate recipients. The reply is typed as ShareHostModel rather
     * than UserMessageModel.
     */
    public void sendGroupMessage(LifecycleOwner owner, String tids, String hostId, String message, ResponseCallback<ShareHostModel> listener) {
        new NetWorks<ShareHostModel>(owner, listener) {

            @Override
            public Call<ShareHostModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).shareHost(tids, hostId, message);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11043";
            }
        }.execute();
    }
}
