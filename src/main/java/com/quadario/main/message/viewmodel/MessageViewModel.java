/*
 * loadMessages ties the view model to one friend: it registers a single forever-observer on the IM
 * socket's user-message LiveData, empties the shared messages list, publishes that list through
 * chatMessages and starts the history, follow-check and intimacy requests. History pages are added
 * at the old end of the list. onUserMessage matches socket events to held entries by a local
 * integer extra id or by msgid, then marks, replaces or inserts at position 0. Each change posts a
 * position event, so the adapter can update only the affected rows. Per-chat settings live in
 * per-account SharedPreferences, and release or onCleared removes the socket observer.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.chat.ChatApi;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.db.ChatMessageModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.MsgListModel;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.biz2.api.IntimacyService;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistApi;
import com.quadario.chatlive.biz2.service.follow.FollowService;
import com.quadario.chatlive.biz2.translate.TranslateService;
import com.quadario.chatlive.biz2.usercenter.PersonalInfoApi;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.Pair2;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * One chat with a friend. The messages are held newest first (the chat list is laid out in
 * reverse): history pages come from the server, messages sent and received come through the IM
 * socket's user-message stream (a local entry with status 1/2 first, replaced by the server copy,
 * status 6, or marked failed, status 4/5; received ones have status 7). Each change is reported
 * as a position event for the adapter.
 */
public class MessageViewModel extends AndroidViewModel {

    /** Result of a translation asked for by the chat list. */
    public interface SendCallback {
        /**
         * Gets the translated text, or "" when the response had no data.
         */
        void onSuccess(String text);

        void onFailure(String error);
    }

    /**
     * Failure codes of a send event; either one records the msgid in vipRefused and posts the
     * message type to vipCardRequired or vipPageRequired.
     */
    private static final String CODE_VIP_CARD = "1001001";
    private static final String CODE_VIP_PAGE = "1001004";
    /**
     * Preference key prefixes; each key is the prefix followed by the friend's uid, as in
     * "chat_top_" + uid.
     */
    private static final String KEY_TOP = "chat_top_";
    private static final String KEY_FOLLOW_TIP = "chat_follow_tip_";
    private static final String KEY_FOLLOWED = "chat_followed_";

    /**
     * One-shot events; the Integer ones carry a position in messages, where 0 is the newest entry.
     */
    public final EventLiveData<Void> dataChanged = new EventLiveData<>();
    public final EventLiveData<Integer> itemChanged = new EventLiveData<>();
    public final EventLiveData<Integer> itemsLoaded = new EventLiveData<>();
    public final EventLiveData<Integer> itemInserted = new EventLiveData<>();
    public final EventLiveData<Pair2<Integer, Integer>> itemRangeChanged = new EventLiveData<>();
    public final EventLiveData<Integer> itemRemoved = new EventLiveData<>();
    public final EventLiveData<Void> loadFinished = new EventLiveData<>();
    public final EventLiveData<String> giftAnimation = new EventLiveData<>();
    public final EventLiveData<Void> facesChanged = new EventLiveData<>();
    public final EventLiveData<String> toastMessage = new EventLiveData<>();
    public final EventLiveData<FollowCommonModel> followResult = new EventLiveData<>();
    public final EventLiveData<String> vipCardRequired = new EventLiveData<>();
    public final EventLiveData<String> vipPageRequired = new EventLiveData<>();
    public final EventLiveData<DeleteBlacklistModel> blacklistResult = new EventLiveData<>();
    public final EventLiveData<DeleteBlacklistModel> blacklistStatus = new EventLiveData<>();
    public final EventLiveData<PersonalCenterInfo> userDetail = new EventLiveData<>();
    /**
     * Plain LiveData, unlike the events above: an observer that subscribes later still gets the
     * last value.
     */
    public final MutableLiveData<CheckFollowResponse> followStatus = new MutableLiveData<>();
    public final MutableLiveData<IntimacyInfoModel> intimacyInfo = new MutableLiveData<>();
    public final MutableLiveData<String> translateLanguage = new MutableLiveData<>();

    /**
     * Its model's data is the messages list itself, so later changes to the list show through it
     * without a new setValue.
     */
    private final MutableLiveData<ChatMessageModel> chatMessages = new MutableLiveData<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Msgids of sends refused with a VIP code; isVipRefused reads it.
     */
    private final Set<String> vipRefused = new HashSet<>();
    private String friendId = "";
    /**
     * Guards against registering the observer twice when loadMessages runs again.
     */
    private boolean listening;

    /**
     * Kept in a field so removeObserver in release gets the same instance that observeForever
     * registered.
     */
    private final Observer<UserMessage> userMessageObserver = new Observer<UserMessage>() {
        @Override
        public void onChanged(UserMessage userMessage) {
            onUserMessage(userMessage);
        }
    };

    public MessageViewModel(@NonNull Application application) {
        super(application);
        // Starts from the current value of the app's locale language; sendText passes this value
        // along with each text.
        translateLanguage.setValue(DataBus.getInstance().getLocaleManager().getLanguage().getValue());
    }

    public LiveData<ChatMessageModel> getChatMessages() {
        return chatMessages;
    }

    /** Opens the chat: listens to the IM stream and loads the newest page of history. */
    public void loadMessages(String friendId) {
        // A null id becomes "", so the equals in onUserMessage never throws.
        this.friendId = friendId == null ? "" : friendId;
        if (!listening) {
            listening = true;
            // observeForever is not bound to a lifecycle; the observer stays until release removes
            // it.
            IMSocketBase.getInstance().userCallbacks.userMessageCallback.observeForever(userMessageObserver);
        }
        // The list is cleared in place rather than replaced, because chatMessages and its
        // observers hold this same list object.
        messages.clear();
        ChatMessageModel model = new ChatMessageModel();
        model.data = messages;
        chatMessages.setValue(model);
        // Page 1 with an empty cursor asks for the newest 20 messages.
        loadHistory(this.friendId, "", 1, 20);
        checkFollow(this.friendId);
        loadIntimacy(this.friendId);
    }

    /** The msgid of the oldest message held, "" when none. */
    public String getHistoryCursor() {
        // The last entry is the oldest: with messages [m3, m2, m1], the cursor is m1's msgid.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getMsgid();
    }

    /** Loads messages older than the cursor and appends them at the old end. */
    public void loadHistory(final String friendId, final String cursor, final int page, final int pageSize) {
        new NetWorks<MsgListModel>(null, new ResponseCallback<MsgListModel>() {
            @Override
            public void onSuccess(String reqId, MsgListModel model) {
                int start = messages.size();
                if (model.data != null && model.data.items != null) {
                    for (Message message : model.data.items) {
                        // Skips messages already held; a message with an empty msgid never
                        // matches, so it is always added.
                        if (indexOfMsgid(message.getMsgid()) < 0) {
                            messages.add(message);
                        }
                    }
                }
                // itemsLoaded carries the first new position: 20 held and a page of 20 with 2
                // already held adds 18 at positions 20 to 37 and posts 20.
                if (messages.size() > start) {
                    itemsLoaded.post(start);
                }
                // loadFinished is posted on success and on failure, so the caller can end its
                // loading state either way.
                loadFinished.post();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                loadFinished.post();
            }
        }) {
            @Override
            public Call<MsgListModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).getMsgList(friendId, cursor, page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    private void onUserMessage(UserMessage userMessage) {
        // Events for other chats, or without a user, are ignored.
        if (userMessage == null || userMessage.user == null || !friendId.equals(userMessage.user.uid)) {
            return;
        }
        // A pending local entry is found by the integer extra id carried in the event.
        int index = indexOfExtra(userMessage.extra);
        Message message = userMessage.message;
        // A failed send has no message; the status goes onto the pending entry, and an event with
        // no matching entry is dropped.
        if (message == null) {
            // A failed send: marks the pending entry.
            if (index >= 0) {
                Message failed = messages.get(index);
                failed.setStatus(userMessage.status);
                // VIP codes take precedence over the server's text, which is shown as a toast only
                // for other codes.
                if (CODE_VIP_CARD.equals(userMessage.code) || CODE_VIP_PAGE.equals(userMessage.code)) {
                    vipRefused.add(failed.getMsgid());
                    if (CODE_VIP_CARD.equals(userMessage.code)) {
                        vipCardRequired.post(failed.getType());
                    } else {
                        vipPageRequired.post(failed.getType());
                    }
                } else if (!TextUtils.isEmpty(userMessage.msg)) {
                    toastMessage.post(userMessage.msg);
                }
                itemChanged.post(index);
            }
            return;
        }
        // The event's status is applied to the incoming message before it replaces or joins the
        // list.
        message.setStatus(userMessage.status);
        // A server copy with no extra id match (status 6) may already be held, from sayHello or
        // history, so it is looked up by msgid.
        if (index < 0 && userMessage.status == 6) {
            index = indexOfMsgid(message.getMsgid());
        }
        if (index >= 0) {
            // The extra id is copied onto the replacement, so a later event with the same id still
            // finds this entry.
            if (userMessage.extra instanceof Integer) {
                message.setExtraId((Integer) userMessage.extra);
            }
            messages.set(index, message);
            itemChanged.post(index);
        } else if (indexOfMsgid(message.getMsgid()) < 0) {
            if (userMessage.extra instanceof Integer) {
                message.setExtraId((Integer) userMessage.extra);
            }
            // New messages go to position 0, the newest end of the reversed list.
            messages.add(0, message);
            itemInserted.post(0);
        }
        // Gifts delivered (6) or received (7) post their gift id for the animation; this check
        // runs whether or not the list changed.
        if ("gift".equals(message.getType()) && (userMessage.status == 6 || userMessage.status == 7)) {
            giftAnimation.post(message.getGiftid());
        }
    }

    private int indexOfExtra(Object extra) {
        if (!(extra instanceof Integer)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            // An extra id of 0 never matches, so entries without a local id cannot be claimed by
            // an event carrying 0.
            if (messages.get(i).getExtraId() == (Integer) extra && messages.get(i).getExtraId() != 0) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfMsgid(String msgid) {
        // A null or empty msgid matches nothing, returning -1.
        if (TextUtils.isEmpty(msgid)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgid.equals(messages.get(i).getMsgid())) {
                return i;
            }
        }
        return -1;
    }

    /** The message was refused because the friend only takes it from VIPs. */
    public boolean isVipRefused(Message message) {
        // The message must be non-null; its msgid is looked up in vipRefused.
        return vipRefused.contains(message.getMsgid());
    }

    private String myUid() {
        return DataBus.getInstance().getUid();
    }

    /** isHello: "1" for a quick reply, "0" for typed text. */
    public void sendText(UserInfo friend, String text, String isHello) {
        // The current translateLanguage value goes with the text.
        IMSocketBase.getInstance().sendMessageWithBody(myUid(), friend, text, isHello, translateLanguage.getValue());
    }

    public void sendFace(UserInfo friend, String face) {
        IMSocketBase.getInstance().sendEmojiMessage(myUid(), friend, face);
    }

    public void sendPhotos(UserInfo friend, ArrayList<String> paths) {
        // One image message per path, sent in list order.
        for (String path : paths) {
            IMSocketBase.getInstance().sendImageMessage(myUid(), friend, path);
        }
    }

    /** Picked media: videos go out as video messages, the rest as images. */
    public void sendMedia(UserInfo friend, List<String> paths) {
        for (String path : paths) {
            // The extension check ignores case, so "clip.MOV" is sent as a video; a null path
            // falls through to the image branch.
            String lower = path == null ? "" : path.toLowerCase();
            if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv")) {
                IMSocketBase.getInstance().sendVideoMessage(myUid(), friend, path);
            } else {
                IMSocketBase.getInstance().sendImageMessage(myUid(), friend, path);
            }
        }
    }

    /** Greets the friend; the greeting comes back as a message of mine. */
    public void sayHello(final String uid) {
        new NetWorks<UserMessageModel>(null, new ResponseCallback<UserMessageModel>() {
            @Override
            public void onSuccess(String reqId, UserMessageModel model) {
                // Inserted as a sent message (status 6) unless its msgid is already held; a later
                // socket event with the same msgid replaces it through the msgid lookup.
                if (model.data != null && indexOfMsgid(model.data.getMsgid()) < 0) {
                    model.data.setStatus(6);
                    messages.add(0, model.data);
                    itemInserted.post(0);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toastMessage.post(errMsg);
            }
        }) {
            @Override
            public Call<UserMessageModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).sendHello(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    public void translate(String msgid, String text, String language, final SendCallback callback) {
        TranslateService.getInstance().requestTranslate(null, text, language, new ResponseCallback<TranslateResponse>() {
            @Override
            public void onSuccess(String reqId, TranslateResponse model) {
                // The callback must not be null; it receives "" when the response has no data.
                callback.onSuccess(model.data == null ? "" : model.data.trans);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                callback.onFailure(errMsg);
            }
        });
    }

    /** Marks the chat read on the server. */
    public void clearUnread(final String friendId) {
        // No callback is given, so the result of the request is not observed.
        new NetWorks<AdResponseModel>(null, null) {
            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).cleanUnread(friendId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    public void requestUserDetail(String uid) {
        PersonalInfoApi.getInstance().loadPersonalInfo(null, uid, new ResponseCallback<PersonalCenterInfo>() {
            @Override
            public void onSuccess(String reqId, PersonalCenterInfo model) {
                userDetail.post(model);
            }

            // Failures post nothing, so userDetail stays silent.
            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    private void loadIntimacy(String uid) {
        IntimacyService.getInstance().getIntimacyInfo(null, uid, new ResponseCallback<IntimacyInfoModel>() {
            @Override
            public void onSuccess(String reqId, IntimacyInfoModel model) {
                // setValue needs the main thread, so this depends on the callback running there.
                intimacyInfo.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    private void checkFollow(String uid) {
        // A friend marked followed in prefs is not checked again, and followStatus then keeps no
        // new value.
        if (isFollowed(uid)) {
            return;
        }
        FollowApi.getInstance().checkFollow(null, uid, "chat", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String reqId, CheckFollowResponse model) {
                followStatus.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    public void follow(String uid) {
        FollowService.getInstance().follow(null, uid, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String reqId, FollowCommonModel model) {
                followResult.post(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toastMessage.post(errMsg);
            }
        });
    }

    /** Whether I have the friend in my blacklist; the answer goes to blacklistStatus. */
    public void checkBlacklist(final String uid) {
        // Only the first 200 blacklist entries are fetched; a friend past them is reported as not
        // blacklisted.
        BlacklistApi.getInstance().getBlacklist(null, 1, 200, new ResponseCallback<BlacklistModel>() {
            @Override
            public void onSuccess(String reqId, BlacklistModel model) {
                DeleteBlacklistModel status = new DeleteBlacklistModel();
                status.reqUserId = uid;
                if (model.getListData() != null) {
                    for (BlacklistModel.DataBean.ItemsBean item : model.getListData()) {
                        // An entry matches on its own uid or on the uid of its user info; uid must
                        // be non-null.
                        if (uid.equals(item.uid) || (item.uinfo != null && uid.equals(item.uinfo.uid))) {
                            status.data = true;
                        }
                    }
                }
                // Posted with data left at its default when nothing matched; a failed request
                // posts nothing.
                blacklistStatus.post(status);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    public boolean isTop(String uid) {
        // False until setTop stores true for this uid.
        return prefs().getBoolean(KEY_TOP + uid, false);
    }

    public void setTop(UserInfo friend) {
        put(KEY_TOP + friend.uid, true);
    }

    public void cancelTop(UserInfo friend) {
        put(KEY_TOP + friend.uid, false);
    }

    public boolean isFollowTipClosed(String uid) {
        return prefs().getBoolean(KEY_FOLLOW_TIP + uid, false);
    }

    /** Closes the follow tip of the chat (state 1: closed by the user). */
    public void closeFollowTip(String uid, int state) {
        // Only state 1 stores true; any other state stores false, so the tip shows again.
        put(KEY_FOLLOW_TIP + uid, state == 1);
    }

    public void markFollowed(String uid) {
        put(KEY_FOLLOWED + uid, true);
    }

    private boolean isFollowed(String uid) {
        return prefs().getBoolean(KEY_FOLLOWED + uid, false);
    }

    /** Per-account chat settings (pinned chats, closed follow tips, followed friends). */
    private android.content.SharedPreferences prefs() {
        // The file name includes my uid, so each account keeps separate settings.
        return getApplication().getSharedPreferences("chat_settings_" + myUid(), android.content.Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // apply writes in the background; reads through prefs() see the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Stops listening to the IM stream. */
    public void release() {
        // Safe to call twice; a later loadMessages registers the observer again.
        if (listening) {
            listening = false;
            IMSocketBase.getInstance().userCallbacks.userMessageCallback.removeObserver(userMessageObserver);
        }
    }

    @Override
    protected void onCleared() {
        // The observer must be removed here, or the socket's LiveData would keep this view model
        // alive.
        release();
        super.onCleared();
    }
}
