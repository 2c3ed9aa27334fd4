/*
 * Acts as the single app-wide hub for instant messaging. It forwards connection calls to a
 * transport, fetches login tokens with limited retries, sends outgoing chat messages and routes
 * incoming JSON events to observable callbacks. The transport field stays null until the first
 * successful token fetch, and every forwarding method quietly does nothing before then. Outgoing
 * messages are posted locally first under a counter-based extraId, then sent (after an upload for
 * images and videos), and the server result is posted again under the same extraId. Incoming
 * events are split by type, action and channel, then fed to broadcast, per-room or per-user
 * callback sets.
 */
package com.quadario.libsocket.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.biz2.videocall.VideoCallBiz;
import com.quadario.chatlive.biz2.chat.ChatListService;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.im.Balance;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.IntimacyMessage;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFlyChat;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGameMessage;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomHostNotice;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomPartyPendantMessage;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomShare;
import com.quadario.chatlive.biz2.model.im.RoomStatus;
import com.quadario.chatlive.biz2.model.im.RoomSwitch;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomUnForbid;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.TurnPlateMessage;
import com.quadario.chatlive.biz2.model.im.UserLevelUp;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.biz2.model.im.UserMsgRecvCommon;
import com.quadario.chatlive.biz2.model.im.UserMsgRecvOnline;
import com.quadario.chatlive.biz2.model.im.UserSystemMsg;
import com.quadario.chatlive.biz2.model.im.WarnRoomHostNotice;
import com.quadario.chatlive.biz2.model.im._Message;
import com.quadario.chatlive.biz2.model.im.broadcastgift.LivePartyTaskModel;
import com.quadario.chatlive.biz2.model.im.broadcastgift.RoomBannerGift;
import com.quadario.chatlive.biz2.model.im.broadcastgift.RoomLuckGiftAwardModel;
import com.quadario.chatlive.biz2.model.im.party.PartyApply;
import com.quadario.chatlive.biz2.model.im.party.PartyApplyResponse;
import com.quadario.chatlive.biz2.model.im.party.PartyControl;
import com.quadario.chatlive.biz2.model.im.party.PartyControlled;
import com.quadario.chatlive.biz2.model.im.party.PartyFinish;
import com.quadario.chatlive.biz2.model.im.party.PartyScoreNotice;
import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.im.pk.PKBase;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinError;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkScoreNotice;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.im.slot.BlastBroadcastGiftModel;
import com.quadario.chatlive.biz2.model.im.slot.BlastLuckyCoinsModel;
import com.quadario.chatlive.biz2.model.im.slot.LuckyBroadcastModel;
import com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.CallModel;
import com.quadario.chatlive.biz2.model.videocall.CancelModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallFailModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomChangeBgModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomNoticeModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomScoreModel;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.MyLifecycleHandler;
import com.quadario.chatlive.util.MsgIdUtil;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.liboss.OssVideoCallback;
import com.quadario.liboss.OssVideoUploader;
import com.quadario.libsocket.WebSocketImpl;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class IMSocketBase implements IMSocket {

    /**
     * String error codes carried in ConnectionState.errorCode. notifyConnectionLost posts
     * ERROR_CODE_DISCONNECTED; a failed token fetch posts whatever error string the server
     * callback supplied instead.
     */
    public static final String ERROR_CODE_NONE = "-1";
    public static final String ERROR_CODE_LOGIN_FAILED = "-2";
    public static final String ERROR_CODE_DISCONNECTED = "-3";

    static final String TAG = "IMSocketBase";
    /**
     * Cap on scheduled attempts per retry round. Because the delay is 1000 ms times the attempt
     * number, a full round waits 1, 2 and 3 seconds, then gives up.
     */
    public final int maxRetryCount = 3;

    @Override
    public void init(String userId, boolean keepAlive, String taluoId, String receiver) {
        if (imImpl == null){
            return;
        }
        imImpl.init(userId,keepAlive,taluoId,receiver);
        AppLogger.info(TAG, "initIM");
    }

    @Override
    public void signOut() {
        if (imImpl == null){
            return;
        }
        imImpl.signOut();
        AppLogger.info(TAG,"signOut");
    }

    @Override
    public void sendMessage(String id, String partner, IMCallback cb) {
        if (imImpl == null){
            return;
        }
        imImpl.sendMessage(id,partner,cb);
    }

    @Override
    public void subscribe(String userId, String token, ChannelCallback callback) {
        if (imImpl == null){
            return;
        }
        imImpl.subscribe(userId,token,callback);
    }

    @Override
    public void sendCommand(String userId, String partner, IMCallback callback) {
        // The room id is recorded and the room marked active before the transport check. So even
        // with no transport, handleIncomingMessage will route later events for this channel to its
        // RoomCallbacks.
        currentRoomId = partner;
        setRoomActive(partner);
        if (imImpl == null){
            return;
        }
        imImpl.sendCommand(userId,partner,callback);
    }

    /**
     * The parameters keep the interface's names even though their types differ. The user id is
     * stored in the singleton's token field, and scheduleRetry later passes that field to
     * loginWithToken when it retries.
     */
    @Override
    public void login(String userId, IMTokenModel keepAlive, IMCallback taluoId) {
        if (imImpl == null){
            return;
        }
        IMSocketBase.getInstance().token = userId;
        imImpl.login(userId,keepAlive,taluoId);
        AppLogger.info(TAG,"login override");
    }

    @Override
    public void leaveChannel(String channel) {
        if (imImpl == null){
            return;
        }
        imImpl.leaveChannel(channel);
    }

    /**
     * Set from outside; together with the foreground or keepAlive state it decides, through
     * canRetry, whether token retries may run at all.
     */
    public boolean isLoggedIn() {
        return loggedIn.get();
    }

    public void setLoggedIn(boolean value) {
        loggedIn.set(value);
    }

    @Override
    public void sendQuery(String userId, IMCallback callback) {
        if (imImpl == null){
            return;
        }
        imImpl.sendQuery(userId,callback);
    }
    /**
     * Plain value holder published through connectionState. The no-argument form means state 0,
     * not connected and empty error strings. isOnline looks only at connected.
     */
    public static class ConnectionState {
        public ConnectionState(int state, boolean connected, String errorCode, String errorMessage) {
            this.state = state;
            this.connected = connected;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public ConnectionState() {
        }

        public int state = 0;
        public boolean connected = false;
        public String errorCode = "";
        public String errorMessage = "";
    }

    /**
     * STATE_CONNECTED and STATE_ONLINE share the value 2, so code comparing state numbers cannot
     * tell them apart. STATE_CONNECTING is published when a token fetch fails.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_ONLINE = 2;

    public MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>();


    protected static IMSocketBase instance = null;

    /**
     * Creates the shared instance on the first call while holding the class lock, so two threads
     * racing on that first call still produce a single object.
     */
    public static IMSocketBase getInstance() {
        synchronized (IMSocketBase.class) {
            if (instance == null) {
                instance = new IMSocketBase();
            }
        }
        return instance;
    }


    /**
     * Set only by sendCommand. getActiveRoomId does not read it; that method derives its answer
     * from roomStates, so the two can name different rooms.
     */
    public String currentRoomId = "";

    public boolean isOnline() {
        ConnectionState state = connectionState.getValue();
        return state != null && state.connected;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public LiveData<ConnectionState> getConnectionState() {
        return connectionState;
    }

    /**
     * Runs the delayed retry attempts, the connection-lost notice and socket logging on the main
     * thread, where LiveData.setValue must be called.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Attempts scheduled in the current retry round. retryLogin resets it to 0. A failure from a
     * direct loginWithToken call continues from whatever value it already has.
     */
    public int retryCount = 0;

    public String token = "";

    public boolean keepAlive = false;

    /**
     * True while a retry round is in flight, which stops retryLogin from starting a second one. It
     * is cleared by a successful token fetch, or when scheduleRetry or a queued attempt finds it
     * may not retry.
     */
    final AtomicBoolean fetchingToken = new AtomicBoolean(false);

    private AtomicBoolean loggedIn = new AtomicBoolean(false);

    /**
     * Starts true, so retries are allowed before any lifecycle callback has arrived. The listener
     * below keeps it in step with the count of started activities.
     */
    private boolean foreground = true;

    private int startedActivities = 0;

    private boolean shouldKeepAlive() {
        return foreground || keepAlive;
    }

    /**
     * The state is set from a main-thread post, so callers on other threads may use this.
     * Afterwards connected is false, so isOnline returns false until a new state is published.
     */
    void notifyConnectionLost() {
        mainHandler.post(new Runnable() {
            public void run() {
                connectionState.setValue(new ConnectionState(STATE_CONNECTED, false, ERROR_CODE_DISCONNECTED, ""));
            }
        });
    }

    public Context context;

    /**
     * Must run before any image or video send, because the uploaders receive this context.
     * Removing the listener before adding it means a repeated init call does not rely on a second
     * registration of the same listener object.
     */
    public void init(Context context) {
        this.context = context;
        MyLifecycleHandler.getInstance().removeListener(lifecycleListener);
        MyLifecycleHandler.getInstance().addListener(lifecycleListener);
    }

    /**
     * Counts started minus stopped activities. Example: two started and one stopped leaves a count
     * of 1, still foreground; stopping the second leaves 0, so foreground becomes false and
     * canRetry fails unless keepAlive is set. The count never drops below zero, even if a stop
     * arrives without a matching start.
     */
    private MyLifecycleHandler.LifecycleListener lifecycleListener = new MyLifecycleHandler.LifecycleListener() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            foreground = true;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            foreground = startedActivities > 0;
        }
    };

    /**
     * Source of the extraId that links a locally posted message to its later server result. It
     * starts at 1000 and grows by one for each built message and each group send, so the first
     * message gets 1000 and the next gets 1001.
     */
    private int extraIdCounter = 1000;

    private int nextExtraId() {
        return extraIdCounter++;
    }

    /**
     * The sender id fills both uid and tid, and the target goes into fid. For example, target "B"
     * from "A" gives uid A, fid B and tid A.
     */
    private Message buildTextMessage(String targetId, String from, String text, String isHello) {
        return buildMessage("text", from, targetId, from, text, isHello, "", "", "", 0, "", "");
    }

    /**
     * The emoji travels in buildMessage's isHello slot. For type "emoji", that slot is what
     * setEmoji stores.
     */
    private Message buildEmojiMessage(String targetId, String from, String emoji) {
        return buildMessage("emoji", from, targetId, from, "", emoji, "", "", "", 0, "", "");
    }

    private Message buildImageMessage(String targetId, String from, String imgPath, String imgUrl) {
        return buildMessage("img", from, targetId, from, "", "", imgPath, imgUrl, "", 0, "", "");
    }

    private Message buildGiftMessage(String targetId, String from, String giftId, int giftNum) {
        return buildMessage("gift", from, targetId, from, "", "", "", "", giftId, giftNum, "", "");
    }

    private Message buildVideoMessage(String targetId, String from, String videoPath, String videoUrl) {
        return buildMessage("video", from, targetId, from, "", "", "", "", "", 0, videoPath, videoUrl);
    }

    /**
     * Only the fields for the given type are filled; an unknown type gets just the ids, the
     * extraId and status 1. A video fills both its video fields and the image path and URL with
     * the same values, so code reading image fields sees the video too. Each call uses up one
     * extraId, even for message kinds that are never sent.
     */
    private Message buildMessage(String type, String from, String targetId, String chatId, String text, String isHello, String imgPath, String imgurl, String giftId, int giftNum, String videoPath, String videoUrl) {
        int extraId = nextExtraId();
        Message message = new Message();
        String msgid = MsgIdUtil.generateId();
        message.setMsgid(msgid);
        message.setUid(from);
        message.setFid(targetId);
        message.setTid(chatId);
        message.setType(type);
        if (type.equals("text")) {
            message.setText(text);
            message.setIsHello(isHello);
        } else if (type.equals("emoji")) {
            message.setEmoji(isHello);
        } else if (type.equals("img")) {
            message.setImgPath(imgPath);
            message.setImgurl(imgurl);
        } else if (type.equals("gift")) {
            message.setGiftid(giftId);
            message.setGiftnum(giftNum);
        } else if (type.equals("video")) {
            message.setVideoPath(videoPath);
            message.setVideoUrl(videoUrl);
            message.setImgurl(videoUrl);
            message.setImgPath(videoPath);
        }
        message.setExtraId(extraId);
        message.setStatus(1);
        return message;
    }

    /**
     * When set, every UserMessage posted to userMessageCallback goes through it: local sends, send
     * results and received private messages. Whatever it returns is posted in place of the
     * original, including null.
     */
    public static interface MessageInterceptor {
        UserMessage intercept(UserMessage message);
    }

    private MessageInterceptor interceptor;

    public void setInterceptor(MessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }


    /**
     * A single global listener receiving room gifts ("roomgift") and call gifts ("michatgift") in
     * addition to their LiveCallback channels.
     */
    public static interface RoomGiftListener {
        public void onRoomGift(String roomId, RoomGift gift);
    }

    private RoomGiftListener roomGiftListener;

    public void setRoomGiftListener(RoomGiftListener listener) {
        roomGiftListener = listener;
    }

    public void dispatchRoomGift(String roomId, RoomGift gift) {
        // Reading the field once into a local means a concurrent setRoomGiftListener(null) between
        // the check and the call cannot cause a null dereference.
        RoomGiftListener listener = roomGiftListener;
        if (listener == null) {
            return;
        }
        listener.onRoomGift(roomId, gift);
    }

    public static interface ConfigLookup {
        MsgConfigModel.Item lookupMsgConfig(String name);
    }

    private ConfigLookup configLookup;

    public void setConfigLookup(ConfigLookup lookup) {
        configLookup = lookup;
    }

    /**
     * The incoming body is passed as the lookup name, and the result goes to that room's config
     * callback. getRoomState creates an inactive entry if the room is unknown;
     * handleIncomingMessage only calls this for rooms already present.
     */
    public void dispatchRoomConfig(String roomId, String name) {
        if (configLookup == null) {
            return;
        }
        getRoomState(roomId).msgConfigCallback.post(configLookup.lookupMsgConfig(name));
    }

    public void dispatchBroadcastConfig(String roomId, String name) {
        if (configLookup == null) {
            return;
        }
        broadcastCallbacks.msgConfigCallback.post(configLookup.lookupMsgConfig(name));
    }

    public static interface MessageFilter {
        boolean shouldBlock();
    }

    private MessageFilter messageFilter;

    public void setMessageFilter(MessageFilter filter) {
        messageFilter = filter;
    }

    /**
     * Resends reuse the stored Message, so its extraId stays the same and observers can update the
     * existing entry. Each path posts it again with status 2. A gift resend passes no
     * GiftResultListener, so balance and errors are not reported. Types other than the five listed
     * do nothing.
     */
    public void resendMessage(UserInfo user, Message message, String isHello, String action) {
        if (message.getType().equals("text")) {
            sendImMessage(user, message.getText(), isHello, message, 2, action);
        } else if (message.getType().equals("emoji")) {
            sendPreparedMessage(user, message.getEmoji(), message, 2);
        } else if (message.getType().equals("gift")) {
            sendGiftRequest(user, message.getGiftid(), message.getGiftnum(), message, null, 2);
        } else if (message.getType().equals("img")) {
            uploadImage(user, message.getImgPath(), message, 2);
        } else if (message.getType().equals("video")) {
            uploadVideo(user, message.getVideoPath(), message, 2);
        }
    }

    /**
     * A fresh send is posted with status 1 before the request leaves.
     */
    public void sendMessageWithBody(String targetId, UserInfo user, String text, String isHello, String action) {
        sendImMessage(user, text, isHello, buildTextMessage(targetId, user.uid, text, isHello), 1, action);
    }

    /**
     * The local copy is posted before the network call so it shows at once. UserMessageCallback
     * later posts status 4 on failure or 6 on success, carrying the same extraId so the two posts
     * can be matched.
     */
    private void sendImMessage(UserInfo user, String text, String isHello, Message msg, int status, String action) {
        UserMessage msgWrap = new UserMessage(user, msg, status, Integer.valueOf(msg.getExtraId()));
        dispatchUserMessage(msgWrap);

        ChatListService.getInstance().sendMessage(null, user.uid, text, isHello, action, new UserMessageCallback(user, Integer.valueOf(msg.getExtraId())));
    }

    /**
     * Both branches post to the same callback; the interceptor only changes which object is
     * posted.
     */
    private void dispatchUserMessage(UserMessage msg) {
        if (interceptor == null) {
            userCallbacks.userMessageCallback.post(msg);
        } else {
            UserMessage intercepted = interceptor.intercept(msg);
            userCallbacks.userMessageCallback.post(intercepted);
        }
    }

    private void sendUserMessage(UserInfo from, String imgurl, Object extraId) {
        ChatListService.getInstance().sendUserMessage(null, from.uid, imgurl, new UserMessageCallback(from, extraId));
    }

    public void sendImageMessage(String targetId, UserInfo from, String imgPath) {
        Message imgMessage = buildImageMessage(targetId, from.uid, imgPath, "");
        uploadImage(from, imgPath, imgMessage, 1);
    }

    /**
     * The message is posted before the upload starts. A failed upload posts status 5 with no
     * message and empty code and text. A successful one sends the uploaded URL via
     * sendUserMessage, whose callback then posts 4 or 6. Progress reports are ignored.
     */
    private void uploadImage(UserInfo from, String imgPath, Message imgMessage, int status) {
        UserMessage msgWrap = new UserMessage(from, imgMessage, status, Integer.valueOf(imgMessage.getExtraId()));
        dispatchUserMessage(msgWrap);

        OssUploader.getInstance().upload(context, imgPath, imgPath, new OssUploadCallback() {
            @Override
            public void onFailure(String bucket, String path) {
                UserMessage msgWrap = new UserMessage(from, null, 5, Integer.valueOf(imgMessage.getExtraId()), "", "");
                dispatchUserMessage(msgWrap);
            }

            @Override
            public void onProgress(float progress, String path) {

            }

            @Override
            public void onSuccess(String bucket, String imgurl, String path) {
                sendUserMessage(from, imgurl, Integer.valueOf(imgMessage.getExtraId()));
            }
        });
    }

    /**
     * The video path's counterpart to sendUserMessage: it sends the uploaded URL through
     * sendNotice, and the result is posted under the same extraId.
     */
    private void sendUserNotice(UserInfo from, String imgurl, Object extraId) {
        ChatListService.getInstance().sendNotice(null, from.uid, imgurl, new UserMessageCallback(from, extraId));
    }

    public void sendVideoMessage(String targetId, UserInfo from, String videoPath) {
        Message videoMessage = buildVideoMessage(targetId, from.uid, videoPath, "");
        uploadVideo(from, videoPath, videoMessage, 1);
    }

    /**
     * Same order as uploadImage, but a failure carries the uploader's message and code in the
     * status 5 post. On success, the uploaded URL goes out through sendUserNotice.
     */
    private void uploadVideo(UserInfo from, String videoPath, Message videoMessage, int status) {
        UserMessage msgWrap = new UserMessage(from, videoMessage, status, Integer.valueOf(videoMessage.getExtraId()));
        dispatchUserMessage(msgWrap);

        OssVideoUploader.getInstance().upload(context, videoPath, videoPath, new OssVideoCallback() {
            @Override
            public void onFailure(String m, String code, String bucket) {
                UserMessage msgWrap = new UserMessage(from, null, 5, Integer.valueOf(videoMessage.getExtraId()), m, code);
                dispatchUserMessage(msgWrap);
            }

            @Override
            public void onProgress(long progress, long max, String bucket) {

            }

            @Override
            public void onSuccess(String bucket, String videoUrl, String token) {
                sendUserNotice(from, videoUrl, Integer.valueOf(videoMessage.getExtraId()));
            }
        });
    }

    public void sendEmojiMessage(String targetId, UserInfo user, String emoji) {
        sendPreparedMessage(user, emoji, buildEmojiMessage(targetId, user.uid, emoji), 1);
    }

    /**
     * Posts the emoji message, then sends only the emoji string with the sender's uid. The result
     * arrives through UserMessageCallback under this extraId.
     */
    private void sendPreparedMessage(UserInfo user, String emoji, Message msg, int status) {
        UserMessage msgWrap = new UserMessage(user, msg, status, Integer.valueOf(msg.getExtraId()));
        dispatchUserMessage(msgWrap);
        ChatListService.getInstance().sendEmoji(null, user.uid, emoji, new UserMessageCallback(user, Integer.valueOf(msg.getExtraId())));
    }

    public void sendGiftMessage(String targetId, UserInfo user, String giftId, int currentCount, GiftResultListener listener) {
        sendGiftRequest(user, giftId, currentCount, buildGiftMessage(targetId, user.uid, giftId, currentCount), listener, 1);
    }

    /**
     * After the local post, SendGiftCallback reports the outcome. Success posts status 6 and
     * passes the new balance to the listener. Failure only informs the listener, so the local
     * entry keeps the status it was posted with.
     */
    private void sendGiftRequest(UserInfo user, String giftId, int currentCount, Message msg, GiftResultListener listener, int status) {
        UserMessage msgWrap = new UserMessage(user, msg, status, Integer.valueOf(msg.getExtraId()));
        dispatchUserMessage(msgWrap);

        ChatListService chatSvc = ChatListService.getInstance();
        chatSvc.sendGift(null, user.uid, giftId, currentCount, new SendGiftCallback(user, Integer.valueOf(msg.getExtraId()), listener));
    }

    /**
     * Optional receiver of a gift send's outcome. It is called from SendGiftCallback and may be
     * null, in which case the outcome is only visible through userMessageCallback.
     */
    public static interface GiftResultListener {
        void onGiftError(String gift, String result);

        void onBalanceUpdated(int newBalance);
    }

    /**
     * User ids are joined with a comma after each one: users "a" and "b" give "a,b,", and an empty
     * list gives "". All returned messages share the one extraId taken here, and ShareHostCallback
     * matches them back to users by tid.
     */
    public void sendGroupMessage(List<UserInfo> users, String scene, String customMsg) {
        StringBuilder userIds = new StringBuilder();

        for (UserInfo user : users) {
            userIds.append(user.uid);
            userIds.append(",");
        }

        ChatListService chatSvc = ChatListService.getInstance();
        chatSvc.sendGroupMessage(null, userIds.toString(), scene, customMsg, new ShareHostCallback(users, Integer.valueOf(nextExtraId())));
    }

    /**
     * Starts a round only when none is running and retrying is allowed. Trace: the attempt after 1
     * s fails, scheduleRetry waits 2 s, then 3 s; after the third failure retryCount is 3, so the
     * round ends and fetchingToken clears. A success at any step also clears it.
     */
    public void retryLogin() {
        if (!fetchingToken.get() && canRetry()) {
            retryCount = 0;
            fetchingToken.set(true);
            scheduleRetry();
            AppLogger.info(TAG, "retryFetchToken");
        }
    }

    private boolean canRetry() {
        return isLoggedIn() && shouldKeepAlive();
    }

    /**
     * retryCount is incremented before computing the delay, giving 1000, 2000 and 3000 ms.
     * canRetry is checked again when the attempt runs, because the app may have gone to the
     * background in the meantime.
     */
    private void scheduleRetry() {
        if (retryCount < maxRetryCount && canRetry()) {
            ++retryCount;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canRetry()) {
                        loginWithToken(null, IMSocketBase.getInstance().token);
                    } else {
                        fetchingToken.set(false);
                        AppLogger.info(TAG, "doRetryFetchToken finish count:%s", String.valueOf(retryCount));
                    }
                }
            }, 1000 * retryCount);
            AppLogger.info(TAG, "doRetryFetchToken count:%s", String.valueOf(retryCount));
        } else {
            fetchingToken.set(false);
            AppLogger.info(TAG, "doRetryFetchToken finish count:%s", String.valueOf(retryCount));
        }
    }

    /**
     * An empty token returns before any request, leaving fetchingToken and retryCount unchanged.
     * Otherwise the token model is fetched first, and the transport login happens only inside the
     * success callback.
     */
    public void loginWithToken(IMCallback callback, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        ChatListService.getInstance().fetchToken(null, new ResponseCallback<IMTokenModel>() {
            @Override
            public void onSuccess(String code, IMTokenModel data) {
                // The transport is created only once, on the first successful fetch. Either value
                // of data.data.type leads to WebSocketImpl, but the field is still read, so the
                // response must include it.
                if (imImpl == null){
                    if (data.data.type.equals("RC")){
                        imImpl = WebSocketImpl.getInstance();
                        AppLogger.info(TAG,"webSocketImpl Instance");
                    }else {
                        imImpl = WebSocketImpl.getInstance();
                        AppLogger.info(TAG,"webSocketImpl Instance");
                    }

                }
                // fetchingToken is cleared after handing off to the transport, so a later
                // retryLogin can start a new round.
                imImpl.login(token,data,callback);
                fetchingToken.set(false);
            }

            @Override
            public void onFailure(String code, String error, String errorMsg) {
                // A failed fetch publishes a not-connected state with the server's error, tells
                // the caller, then schedules another attempt. This happens even when no retry
                // round was started, so a plain loginWithToken failure also uses up retries from
                // the current retryCount.
                connectionState.setValue(new ConnectionState(STATE_CONNECTING, false, error, errorMsg));

                if (callback != null) {
                    callback.onFailure(error, errorMsg);
                }

                scheduleRetry();
            }
        });
        AppLogger.info(TAG,"login");
    }

    /**
     * One bundle per room channel; handleIncomingMessage feeds it only while active is true. The
     * final alias fields below point to the same LiveCallback objects, so observing or posting
     * through either name reaches the same observers.
     */
    public static class RoomCallbacks {
        private boolean active = false;
        public LiveCallback<RoomMessage> chatMessages = new LiveCallback<>();
        public LiveCallback<RoomGift> giftCallback = new LiveCallback<>();
        public LiveCallback<RoomGift> giftBroadcastCallback = new LiveCallback<>();
        public LiveCallback<RoomFollow> followCallback = new LiveCallback<>();
        public LiveCallback<RoomShare> shareCallback = new LiveCallback<>();
        public LiveCallback<RoomAddAdmin> addAdminCallback = new LiveCallback<>();
        public LiveCallback<RoomRevokeAdmin> revokeAdminCallback = new LiveCallback<>();
        public LiveCallback<RoomForbid> forbidMsgCallback = new LiveCallback<>();
        public LiveCallback<RoomUnForbid> unForbidCallback = new LiveCallback<>();
        public LiveCallback<RoomEnter> enterCallback = new LiveCallback<>();
        public LiveCallback<RoomEnter> leaveCallback = new LiveCallback<>();
        public LiveCallback<RoomNumber> personNumCallback = new LiveCallback<>();
        public LiveCallback<String> forbidRoomCallback = new LiveCallback<>();
        public LiveCallback<RoomStatus> roomStatusCallback = new LiveCallback<>();
        public LiveCallback<RoomFlyChat> flyChatCallback = new LiveCallback<>();
        public LiveCallback<RoomHostNotice> hostNoticeCallback = new LiveCallback<>();
        public LiveCallback<RoomSwitch> hostSwitchCallback = new LiveCallback<>();
        public LiveCallback<RoomSystemMessage> systemNoticeCallback = new LiveCallback<>();
        public LiveCallback<BlastLuckyCoinsModel> luckyCoinsCallback = new LiveCallback<>();
        public LiveCallback<WarnRoomHostNotice> warnCallback = new LiveCallback<>();
        public LiveCallback<MsgConfigModel.Item> msgConfigCallback = new LiveCallback<>();

        public LiveCallback<Balance> balanceCallback = new LiveCallback<>();
        public LiveCallback<Guard> guardCallback = new LiveCallback<>();
        public LiveCallback<ZjUnifoBean> unifoCallback = new LiveCallback<>();

        public LiveCallback<IntimacyMessage> intimacyCallback = new LiveCallback<>();

        public LiveCallback<RoomPartyPendantMessage> partyPendantCallback = new LiveCallback<>();
        public LiveCallback<RoomTempActionInfo.GiftWish> giftWishStatusCallback = new LiveCallback<>();
        public LiveCallback<RoomTempActionInfo.GiftWish> giftWishCallback = new LiveCallback<>();
        public LiveCallback<RoomGameMessage> gameCallback = new LiveCallback<>();
        public PkCallbacks pkCallbacks = new PkCallbacks();
        public PartyCallbacks partyCallbacks = new PartyCallbacks();

        public VoiceRoomCallbacks voiceRoomCallbacks = new VoiceRoomCallbacks();

        // Names the room screens use for the callbacks above; each is the same callback object.
        public final LiveCallback<RoomMessage> messageEvent = chatMessages;
        public final LiveCallback<RoomGift> gift = giftCallback, giftEvent = giftCallback, roomGift = giftCallback,
                roomGiftEvent = giftCallback, dispatcher = giftCallback, liveData = giftCallback;
        public final LiveCallback<RoomFollow> followEvent = followCallback;
        public final LiveCallback<RoomShare> shareEvent = shareCallback;
        public final LiveCallback<RoomAddAdmin> addAdmin = addAdminCallback, addAdminEvent = addAdminCallback;
        public final LiveCallback<RoomRevokeAdmin> revokeAdmin = revokeAdminCallback, revokeAdminEvent = revokeAdminCallback;
        public final LiveCallback<RoomForbid> forbid = forbidMsgCallback, forbidEvent = forbidMsgCallback;
        public final LiveCallback<RoomUnForbid> unForbid = unForbidCallback;
        public final LiveCallback<RoomEnter> enterEvent = enterCallback, enterEvents = enterCallback;
        public final LiveCallback<RoomNumber> roomNumber = personNumCallback, roomNumberEvent = personNumCallback, userCount = personNumCallback;
        public final LiveCallback<String> forbidRoom = forbidRoomCallback;
        public final LiveCallback<RoomStatus> roomStatus = roomStatusCallback;
        public final LiveCallback<RoomFlyChat> flyChatEvent = flyChatCallback;
        public final LiveCallback<RoomHostNotice> hostNoticeEvent = hostNoticeCallback;
        public final LiveCallback<RoomSwitch> roomSwitch = hostSwitchCallback;
        public final LiveCallback<RoomSystemMessage> systemMessageEvent = systemNoticeCallback;
        public final LiveCallback<WarnRoomHostNotice> warnRoomHost = warnCallback;
        public final LiveCallback<MsgConfigModel.Item> configMessageEvent = msgConfigCallback;
        public final LiveCallback<Balance> balanceData = balanceCallback;
        public final LiveCallback<Guard> guardEvent = guardCallback, guardEvents = guardCallback;
        public final LiveCallback<IntimacyMessage> intimacyEvent = intimacyCallback;
        public final LiveCallback<RoomPartyPendantMessage> partyPendantEvent = partyPendantCallback, pendantEvent = partyPendantCallback;
        public final LiveCallback<RoomTempActionInfo.GiftWish> giftWishEvent = giftWishCallback,
                giftWishHostEvent = giftWishStatusCallback, giftWishUpdateEvent = giftWishStatusCallback;
        public final LiveCallback<RoomGameMessage> gameMessageEvent = gameCallback;
        public final PartyCallbacks partyEvents = partyCallbacks;
        public final VoiceRoomCallbacks voiceRoomEvents = voiceRoomCallbacks;

    }

    /**
     * An unknown id gets a new inactive entry that is stored and appended. Any lookup can
     * therefore grow roomStates and change which entry is last.
     */
    public RoomCallbacks getRoomState(String roomId) {
        if (roomStates.containsKey(roomId)) {
            return roomStates.get(roomId);
        }
        RoomCallbacks rs = new RoomCallbacks();
        roomStates.put(roomId, rs);
        return rs;
    }

    /**
     * The only place active is set, and it is only ever set to true. To stop routing a room's
     * events, remove its entry with removeRoomState.
     */
    public void setRoomActive(String string) {
        RoomCallbacks roomState = getRoomState(string);
        roomState.active = true;
    }

    /**
     * After removal, events for this channel are dropped until it is activated again. Activating
     * it again creates a fresh RoomCallbacks, so observers attached to the old bundle receive
     * nothing more.
     */
    public void removeRoomState(String string) {
        roomStates.remove(string);
    }

    /**
     * Only the most recently inserted entry is considered. Example: activate A, then B, then
     * remove B; A is now last and is returned. If a plain getRoomState lookup has added an
     * inactive C after A, the result is "" even though A is still active.
     */
    public String getActiveRoomId() {
        Map.Entry<String, RoomCallbacks> entry = findLastEntry(roomStates);
        if (entry != null && entry.getValue().active) {
            return entry.getKey();
        }

        return "";
    }

    /**
     * Holds the sender, the extraId and an optional listener for one gift send. It does not change
     * the local message on failure.
     */
    private class SendGiftCallback implements ResponseCallback<SendGiftRetModel> {
        UserInfo user;
        Object extra;
        GiftResultListener listener;

        SendGiftCallback(UserInfo user, Object extra, GiftResultListener listener) {
            this.user = user;
            this.extra = extra;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String code, SendGiftRetModel model) {
            dispatchUserMessage(new UserMessage(user, model.data.msg, 6, extra));
            if (listener != null) {
                listener.onBalanceUpdated(model.data.giftRet.balance);
            }
        }

        @Override
        public void onFailure(String code, String error, String errorMsg) {
            if (listener != null) {
                listener.onGiftError(error, errorMsg);
            }
        }
    }

    /**
     * Posts status 4 with no message plus the error code and text on failure, or status 6 with the
     * server's message on success, under the extraId given at construction.
     */
    private class UserMessageCallback implements ResponseCallback<UserMessageModel> {
        Object extra;
        UserInfo user;

        UserMessageCallback(UserInfo from, Object extra) {
            this.user = from;
            this.extra = extra;
        }

        @Override
        public void onFailure(String requestCode, String code, String msg) {
            UserMessage userMessage = new UserMessage(user, null, 4, extra, code, msg);
            dispatchUserMessage(userMessage);
        }

        @Override
        public void onSuccess(String code, UserMessageModel model) {
            UserMessage userMessage = new UserMessage(user, model.data, 6, extra);
            dispatchUserMessage(userMessage);
        }
    }

    /**
     * On success, one status 6 message is posted for each returned item whose tid matches a user
     * in the sent list; items with no match are dropped. Failures are ignored.
     */
    private class ShareHostCallback implements ResponseCallback<ShareHostModel> {
        List<UserInfo> users;
        Object extra;

        ShareHostCallback(List<UserInfo> users, Object extra) {
            this.users = users;
            this.extra = extra;
        }

        /**
         * Linear scan; the first user with an equal uid wins, and no match returns null.
         */
        private UserInfo findUser(String uid) {
            for (UserInfo user : users) {
                if (user.uid.equals(uid)) return user;
            }
            return null;
        }

        @Override
        public void onFailure(String code, String error, String errorMsg) {

        }

        @Override
        public void onSuccess(String code, ShareHostModel model) {
            for (_Message msg : model.data) {
                UserInfo user = findUser(msg.tid);
                if (user != null) {
                    UserMessage userMessage = new UserMessage(user, msg, 6, extra);
                    dispatchUserMessage(userMessage);
                }

            }
        }
    }

    /**
     * PK event channels for one room. The three stage channels share PkStageModel and differ only
     * by the action that fed them: "stagehint", "stagestart" or "stageend".
     */
    public static class PkCallbacks {
        public LiveCallback<PKApply> pkApplyCallback = new LiveCallback<>();
        public LiveCallback<PKApplyCancel> pkApplyCancelCallback = new LiveCallback<>();
        public LiveCallback<PKResponse> pkResponseCallback = new LiveCallback<>();
        public LiveCallback<PKJoinsw> pkJoinSwitchCallback = new LiveCallback<>();
        public LiveCallback<PKJoinError> pkJoinErrorCallback = new LiveCallback<>();
        public LiveCallback<PKStart> pkStartCallback = new LiveCallback<>();
        public LiveCallback<PkCutModel> pkCutCallback = new LiveCallback<>();
        public LiveCallback<ZjUnifoBean> pkMvpCallback = new LiveCallback<>();
        public LiveCallback<PkFinishModel> pkFinishCallback = new LiveCallback<>();
        public LiveCallback<PkStageModel> pkStageHintCallback = new LiveCallback<>();
        public LiveCallback<PkStageModel> pkStageStartCallback = new LiveCallback<>();
        public LiveCallback<PkStageModel> pkStageEndCallback = new LiveCallback<>();
        public LiveCallback<PkScoreNotice> pkScoreCallback = new LiveCallback<>();
    }

    /**
     * Party event channels for one room. "ptjoin" and "ptleave" both carry PartyUserList;
     * userListEvent is another name for the join channel only.
     */
    public static class PartyCallbacks {
        public LiveCallback<PartyApply> partyApplyCallback = new LiveCallback<>();
        public LiveCallback<UserInfo> partyCancelCallback = new LiveCallback<>();
        public LiveCallback<PartyUserList> partyJoinCallback = new LiveCallback<>();
        public LiveCallback<PartyControl> partyControlCallback = new LiveCallback<>();
        public LiveCallback<PartyUserList> partyLeaveCallback = new LiveCallback<>();
        public LiveCallback<PartyFinish> partyFinishCallback = new LiveCallback<>();
        public LiveCallback<PartyControlled> partyControlledCallback = new LiveCallback<>();
        public LiveCallback<PartyApplyResponse> partyApplyResponseCallback = new LiveCallback<>();
        public LiveCallback<PartyScoreNotice> partyScoreCallback = new LiveCallback<>();
        public final LiveCallback<PartyUserList> userListEvent = partyJoinCallback;
    }

    /**
     * Voice room channels for one room. Eight of them carry VoiceRoomUserChangeModel, told apart
     * by which "yyf…" or "blackuser" action filled them.
     */
    public static class VoiceRoomCallbacks {
        public LiveCallback<VoiceRoomUserChangeModel> voiceJoinCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceLeaveCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceLockCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceControlCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceInviteCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceResponseCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceFinishCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomUserChangeModel> voiceBlackUserCallback = new LiveCallback<>();
        public LiveCallback<TurnPlateMessage> turnPlateCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomChangeBgModel> bgChangeCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomNoticeModel> voiceNoticeCallback = new LiveCallback<>();
        public LiveCallback<VoiceRoomScoreModel> voiceScoreCallback = new LiveCallback<>();
        public final LiveCallback<VoiceRoomNoticeModel> noticeEvent = voiceNoticeCallback;
    }

    /**
     * One shared set, fed only by room-type events whose channel is "1", no matter which room is
     * active.
     */
    public static class BroadcastCallbacks {
        public LiveCallback<RoomBannerGift> bannerGiftCallback = new LiveCallback<>();
        public LiveCallback<BlastBroadcastGiftModel> blastGiftCallback = new LiveCallback<>();
        public LiveCallback<LuckyBroadcastModel> luckyBroadcastCallback = new LiveCallback<>();
        public LiveCallback<Guard> buyGuardCallback = new LiveCallback<>();
        public LiveCallback<RoomLuckGiftAwardModel> luckGiftAwardCallback = new LiveCallback<>();
        public LiveCallback<LivePartyTaskModel> partyTaskCallback = new LiveCallback<>();
        public LiveCallback<MsgConfigModel.Item> msgConfigCallback = new LiveCallback<>();
        public final LiveCallback<MsgConfigModel.Item> configMessageEvent = msgConfigCallback;
        public final LiveCallback<Guard> guard = buyGuardCallback, guardEvent = buyGuardCallback, guardEvents = buyGuardCallback;
        public final LiveCallback<LuckyBroadcastModel> luckyListener = luckyBroadcastCallback;
    }


    /**
     * Stays null until loginWithToken's first successful fetch. Until then, every IMSocket method
     * on this class returns without effect, and getImpl returns null.
     */
    private IMSocket imImpl = null;
    public BroadcastCallbacks broadcastCallbacks = new BroadcastCallbacks();
    /**
     * The instanceof check is false for null, so this is false before the first successful token
     * fetch.
     */
    public boolean isUsingWebSocket() {
        if (imImpl != null && imImpl instanceof WebSocketImpl){
            return true;
        }
        return false;
    }

    public IMSocket getImpl() {
       return imImpl;
    }
    /**
     * Events addressed to the user rather than a room. They are delivered whatever rooms are
     * active; history replay suppresses only the call-related and "likeyou" actions.
     */
    public static class UserCallbacks {
        public LiveCallback<UserMessage> userMessageCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvCommon> receiveGiftCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvCommon> supportCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvCommon> commentCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvCommon> viewCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvCommon> likeCallback = new LiveCallback<>();
        public LiveCallback<String> sendExpressCallback = new LiveCallback<>();
        public LiveCallback<UserMsgRecvOnline> onlineStatusCallback = new LiveCallback<>();
        public LiveCallback<UserSystemMsg> systemMessageCallback = new LiveCallback<>();
        public LiveCallback<UserLevelUp> userLevelCallback = new LiveCallback<>();
        public LiveCallback<String> showLoveCallback = new LiveCallback<>();
        public LiveCallback<ZjUnifoBean> likeYouCallback = new LiveCallback<>();

        public LiveCallback<UserInfo> userAddCallback = new LiveCallback<>();
        public LiveCallback<UserInfo> userRemoveCallback = new LiveCallback<>();
        public LiveCallback<Boolean> friendStatusCallback = new LiveCallback<>();

        public CallCallbacks callCallbacks = new CallCallbacks();
        /**
         * Four more names for the same CallCallbacks object.
         */
        public final CallCallbacks callEvents = callCallbacks, videoCallEvents = callCallbacks, events = callCallbacks, giftSource = callCallbacks;

        public static class CallCallbacks {
            public LiveCallback<AgreeModel> callAgreeCallback = new LiveCallback<>();
            public LiveCallback<CallModel> callStartCallback = new LiveCallback<>();
            public LiveCallback<CancelModel> callCancelCallback = new LiveCallback<>();
            public LiveCallback<EnterCallFailModel> callEnterFailCallback = new LiveCallback<>();
            public LiveCallback<EnterCallSuccessModel> callEnterSuccessCallback = new LiveCallback<>();
            public LiveCallback<PayModel> callPayCallback = new LiveCallback<>();
            public LiveCallback<QuitModel> callQuitCallback = new LiveCallback<>();
            public LiveCallback<RejectModel> callRejectCallback = new LiveCallback<>();
            public LiveCallback<TransCallMessageModel> callTransMessageCallback = new LiveCallback<>();
            public LiveCallback<RoomGift> callGiftCallback = new LiveCallback<>();
            public LiveCallback<RoomGift> callGiftRecordCallback = new LiveCallback<>();
            public final LiveCallback<RoomGift> roomGift = callGiftCallback, giftLiveData = callGiftCallback;
            public final LiveCallback<TransCallMessageModel> transMessage = callTransMessageCallback, transCallMessage = callTransMessageCallback;
            public final LiveCallback<AgreeModel> agreeEvent = callAgreeCallback;
            public final LiveCallback<CallModel> callEvent = callStartCallback;
            public final LiveCallback<CancelModel> cancelEvent = callCancelCallback;
            public final LiveCallback<EnterCallFailModel> enterFailEvent = callEnterFailCallback;
            public final LiveCallback<EnterCallSuccessModel> enterSuccessEvent = callEnterSuccessCallback;
            public final LiveCallback<PayModel> payEvent = callPayCallback;
            public final LiveCallback<QuitModel> quitEvent = callQuitCallback;
            public final LiveCallback<RejectModel> rejectEvent = callRejectCallback;
        }
    }

    public UserCallbacks userCallbacks = new UserCallbacks();

    /**
     * Walks every entry to reach the last one in iteration order, so the cost grows with map size.
     * An empty map returns null.
     */
    public <K, V> Map.Entry<K, V> findLastEntry(LinkedHashMap<K, V> map) {
        Map.Entry<K, V> lastEntry = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            lastEntry = entry;
        }
        return lastEntry;
    }

    /**
     * Insertion order matters: getActiveRoomId treats the last inserted room as the current one.
     * Re-activating a room that already has an entry does not move it to the end.
     */
    private LinkedHashMap<String, RoomCallbacks> roomStates = new LinkedHashMap<>();

    /**
     * Sends a deleteApplyMsg request and ignores both outcomes. handleIncomingMessage calls it for
     * every "ctapply" event, history included.
     */
    private void fetchCallSettings() {
        VideoCallBiz.getInstance().deleteApplyMsg(null, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String uid, AdResponseModel resp) {

            }

            @Override
            public void onFailure(String error, String code, String msg) {
            }
        });
    }

    /**
     * Builds a system message with the given text in the third field and white as the colour; the
     * other fields are empty.
     */
    private RoomSystemMessage createSystemMessage(String chat) {
        // 创建一条系统消息
        return new RoomSystemMessage("", "", chat, "#ffffff", "", "");
    }

    /**
     * Logging is posted to the main thread under the "socket" tag, so the raw event shows up after
     * the current handling finishes.
     */
    private void postLog(String id, final String log) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("socket", log);
            }
        });
    }


    // 解析业务频道消息; isHistory skips live-only room and call events
    private void handleIncomingMessage(String rawMessage, String channel, String type, String action, String body, boolean isHistory) {
        // The filter is checked before anything else, so when it blocks, room, broadcast and user
        // events are all dropped, private messages included.
        if (messageFilter != null && messageFilter.shouldBlock()) {
            return;
        }

        // The type is compared without regard to case, but actions go through a case-sensitive
        // switch. History replay drops every room-type event, broadcast ones included.
        if (type.equalsIgnoreCase("room")) {
            if (isHistory) {
                return;
            }
            if (!TextUtils.isEmpty(channel) && "1".equalsIgnoreCase(channel)) {
                switch (action) {
                    case "bannergit": {
                        RoomBannerGift gift = GsonHelper.getInstance().fromJson(body, RoomBannerGift.class);
                        broadcastCallbacks.bannerGiftCallback.post(gift);
                        break;
                    }

                    case "luckgiftbanner": {
                        RoomLuckGiftAwardModel awardModel = GsonHelper.getInstance().fromJson(body, RoomLuckGiftAwardModel.class);
                        broadcastCallbacks.luckGiftAwardCallback.post(awardModel);
                        break;
                    }

                    case "buyguard": {
                        // parseMessage rather than a plain parse, so the raw JSON is attached if
                        // Guard is a PKBase subtype.
                        Guard guard = parseMessage(body, Guard.class, rawMessage);
                        broadcastCallbacks.buyGuardCallback.post(guard);
                        break;
                    }

                    case "roompartystart": {
                        LivePartyTaskModel partyTaskModel = GsonHelper.getInstance().fromJson(body, LivePartyTaskModel.class);
                        // Start and finish share one model class, so the action constant is set
                        // here to let observers tell them apart.
                        partyTaskModel.setAction(LivePartyTaskModel.TYPE_START);
                        broadcastCallbacks.partyTaskCallback.post(partyTaskModel);
                        break;
                    }

                    case "roompartyfinish": {
                        LivePartyTaskModel partyTaskModel = GsonHelper.getInstance().fromJson(body, LivePartyTaskModel.class);
                        partyTaskModel.setAction(LivePartyTaskModel.TYPE_FINISH);
                        broadcastCallbacks.partyTaskCallback.post(partyTaskModel);
                        break;
                    }

                    case "beginblast": {
                        LuckyBroadcastModel luckyBroadcastModel = GsonHelper.getInstance().fromJson(body, LuckyBroadcastModel.class);
                        broadcastCallbacks.luckyBroadcastCallback.post(luckyBroadcastModel);
                        break;
                    }

                    // On channel "1" the body is looked up as a config name and sent to the
                    // broadcast config callback; the same action on a room channel goes to that
                    // room's callback.
                    case "templatemsg": {
                        dispatchBroadcastConfig(channel, body);
                        break;
                    }

                    case "blastgift": {
                        BlastBroadcastGiftModel blastBroadcastGiftModel = GsonHelper.getInstance().fromJson(body, BlastBroadcastGiftModel.class);
                        broadcastCallbacks.blastGiftCallback.post(blastBroadcastGiftModel);
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(channel) && roomStates.containsKey(channel) && roomStates.get(channel).active) {
                // 过滤其他房间消息
                RoomCallbacks callbacks = getRoomState(channel);
                // Room events reach this switch only when the channel's state is active. A
                // channel never seen before is dropped without adding an entry.
                // Actions not listed here are dropped without any notice.
                switch (action) {
                    // The gift wish status update goes to giftWishStatusCallback, which the alias
                    // fields also expose as giftWishHostEvent and giftWishUpdateEvent.
                    case "giftwishstatus": {
                        callbacks.giftWishStatusCallback.post(parseMessage(body, RoomTempActionInfo.GiftWish.class, rawMessage));
                        break;
                    }

                    case "luckiconnum": {
                        callbacks.luckyCoinsCallback.post(GsonHelper.getInstance().fromJson(body, BlastLuckyCoinsModel.class));
                        break;
                    }

                    case "roomgameplay": {
                        callbacks.gameCallback.post(parseMessage(body, RoomGameMessage.class, rawMessage));
                        break;
                    }

                    case "joinerr": {
                        // Logs the raw event on the main thread before parsing; PK and party
                        // actions below do this as well, other room actions do not.
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkJoinErrorCallback.post(parseMessage(body, PKJoinError.class, rawMessage));
                        break;
                    }

                    //新增一个禁言权限用户
                    case "addmng": {
                        RoomAddAdmin msg = GsonHelper.getInstance().fromJson(body, RoomAddAdmin.class);
                        callbacks.addAdminCallback.post(msg);
                        break;
                    }

                    //移除禁言权限用户
                    case "delmng": {
                        RoomRevokeAdmin msg = GsonHelper.getInstance().fromJson(body, RoomRevokeAdmin.class);
                        callbacks.revokeAdminCallback.post(msg);
                        break;
                    }

                    //用户关注主播
                    case "follow": {
                        RoomFollow msg = GsonHelper.getInstance().fromJson(body, RoomFollow.class);
                        callbacks.followCallback.post(msg);
                        break;
                    }

                    case "roompartyinfo": {
                        callbacks.partyPendantCallback.post(parseMessage(body, RoomPartyPendantMessage.class, rawMessage));
                        break;
                    }

                    case "floatingmsg": {
                        RoomFlyChat msg = GsonHelper.getInstance().fromJson(body, RoomFlyChat.class);
                        callbacks.flyChatCallback.post(msg);
                        break;
                    }

                    case "joinsw": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkJoinSwitchCallback.post(parseMessage(body, PKJoinsw.class, rawMessage));
                        break;
                    }

                    case "pkresponse": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkResponseCallback.post(parseMessage(body, PKResponse.class, rawMessage));
                        break;
                    }

                    case "ptjoin": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyJoinCallback.post(parseMessage(body, PartyUserList.class, rawMessage));
                        break;
                    }

                    case "buyguard": {
                        callbacks.guardCallback.post(parseMessage(body, Guard.class, rawMessage));
                        break;
                    }

                    case "zhuanpan": {
                        callbacks.voiceRoomCallbacks.turnPlateCallback.post(parseMessage(body, TurnPlateMessage.class, rawMessage));
                        break;
                    }

                    case "yyfleave": {
                        callbacks.voiceRoomCallbacks.voiceLeaveCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "yyfjoin": {
                        callbacks.voiceRoomCallbacks.voiceJoinCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "yyflock": {
                        callbacks.voiceRoomCallbacks.voiceLockCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "yyfresponse": {
                        callbacks.voiceRoomCallbacks.voiceResponseCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    //主播主动禁言
                    case "forbidroom": {
                        // The body is posted as the raw string without parsing.
                        callbacks.forbidRoomCallback.post(body);
                        break;
                    }

                    case "pkapply": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkApplyCallback.post(parseMessage(body, PKApply.class, rawMessage));
                        break;
                    }

                    case "pkscore": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkScoreCallback.post(parseMessage(body, PkScoreNotice.class, rawMessage));
                        break;
                    }

                    case "pkstart": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkStartCallback.post(parseMessage(body, PKStart.class, rawMessage));
                        break;
                    }

                    //主播公告
                    case "hostnotice": {
                        RoomHostNotice msg = GsonHelper.getInstance().fromJson(body, RoomHostNotice.class);
                        callbacks.hostNoticeCallback.post(msg);
                        break;
                    }

                    case "ptapply": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyApplyCallback.post(parseMessage(body, PartyApply.class, rawMessage));
                        break;
                    }

                    case "ptleave": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyLeaveCallback.post(parseMessage(body, PartyUserList.class, rawMessage));
                        break;
                    }

                    case "guardstar": {
                        callbacks.unifoCallback.post(parseMessage(body, ZjUnifoBean.class, rawMessage));
                        break;
                    }

                    //主播切换
                    case "hostswitch": {
                        RoomSwitch msg = GsonHelper.getInstance().fromJson(body, RoomSwitch.class);
                        callbacks.hostSwitchCallback.post(msg);
                        break;
                    }

                    case "yyffinish": {
                        callbacks.voiceRoomCallbacks.voiceFinishCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "roomgift": {
                        // The raw body goes into the recent-message log before parsing. The gift
                        // is then posted to the room and also passed to the global
                        // RoomGiftListener, with the channel as the room id.
                        addRecentMessage(body);
                        RoomGift gift = GsonHelper.getInstance().fromJson(body, RoomGift.class);
                        callbacks.giftCallback.post(gift);
                        dispatchRoomGift(channel, gift);
                        break;
                    }

                    case "ptresponse": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyApplyResponseCallback.post(parseMessage(body, PartyApplyResponse.class, rawMessage));
                        break;
                    }

                    case "yyfinvite": {
                        callbacks.voiceRoomCallbacks.voiceInviteCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "ptcontrolled": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyControlledCallback.post(parseMessage(body, PartyControlled.class, rawMessage));
                        break;
                    }

                    case "chmsg": {
                        RoomMessage msg = GsonHelper.getInstance().fromJson(body, RoomMessage.class);
                        callbacks.chatMessages.post(msg);
                        break;
                    }

                    case "pkcut": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkCutCallback.post(parseMessage(body, PkCutModel.class, rawMessage));
                        break;
                    }

                    case "pkmvp": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkMvpCallback.post(parseMessage(body, ZjUnifoBean.class, rawMessage));
                        break;
                    }

                    //用户分享直播间
                    case "share": {
                        RoomShare msg = GsonHelper.getInstance().fromJson(body, RoomShare.class);
                        callbacks.shareCallback.post(msg);
                        break;
                    }

                    case "ptcancel": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyCancelCallback.post(parseMessage(body, UserInfo.class, rawMessage));
                        break;
                    }

                    case "qmdlvcg": {
                        callbacks.intimacyCallback.post(parseMessage(body, IntimacyMessage.class, rawMessage));
                        break;
                    }

                    case "warnroom": {
                        WarnRoomHostNotice msg = GsonHelper.getInstance().fromJson(body, WarnRoomHostNotice.class);
                        callbacks.warnCallback.post(msg);
                        break;
                    }

                    case "ptfinish": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyFinishCallback.post(parseMessage(body, PartyFinish.class, rawMessage));
                        break;
                    }

                    //用户进入房间
                    case "intoroom": {
                        RoomEnter msg = GsonHelper.getInstance().fromJson(body, RoomEnter.class);
                        callbacks.enterCallback.post(msg);
                        break;
                    }

                    case "yyfcontrol": {
                        callbacks.voiceRoomCallbacks.voiceControlCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    case "ptcontrol": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyControlCallback.post(parseMessage(body, PartyControl.class, rawMessage));
                        break;
                    }

                    case "updatebalance": {
                        callbacks.balanceCallback.post(parseMessage(body, Balance.class, rawMessage));
                        break;
                    }

                    case "giftwish": {
                        callbacks.giftWishCallback.post(parseMessage(body, RoomTempActionInfo.GiftWish.class, rawMessage));
                        break;
                    }

                    //房间在线人数
                    case "personnum": {
                        RoomNumber msg = GsonHelper.getInstance().fromJson(body, RoomNumber.class);
                        callbacks.personNumCallback.post(msg);
                        break;
                    }

                    //系统消息通知
                    case "sysnotice": {
                        RoomSystemMessage msg = GsonHelper.getInstance().fromJson(body, RoomSystemMessage.class);
                        callbacks.systemNoticeCallback.post(msg);
                        break;
                    }

                    case "pkcancel": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkApplyCancelCallback.post(parseMessage(body, PKApplyCancel.class, rawMessage));
                        break;
                    }

                    case "drlmscore": {
                        postLog(channel, rawMessage);
                        callbacks.partyCallbacks.partyScoreCallback.post(parseMessage(body, PartyScoreNotice.class, rawMessage));
                        break;
                    }

                    case "pkfinish": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkFinishCallback.post(parseMessage(body, PkFinishModel.class, rawMessage));
                        break;
                    }

                    case "stagestart": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkStageStartCallback.post(parseMessage(body, PkStageModel.class, rawMessage));
                        break;
                    }

                    case "voiceroomnotice": {
                        callbacks.voiceRoomCallbacks.voiceNoticeCallback.post(parseMessage(body, VoiceRoomNoticeModel.class, rawMessage));
                        break;
                    }

                    case "stageend": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkStageEndCallback.post(parseMessage(body, PkStageModel.class, rawMessage));
                        break;
                    }

                    case "blackuser": {
                        callbacks.voiceRoomCallbacks.voiceBlackUserCallback.post(parseMessage(body, VoiceRoomUserChangeModel.class, rawMessage));
                        break;
                    }

                    //禁言
                    case "forbidmsg": {
                        RoomForbid msg = GsonHelper.getInstance().fromJson(body, RoomForbid.class);
                        callbacks.forbidMsgCallback.post(msg);
                        break;
                    }

                    //解禁
                    case "unforbidmsg": {
                        RoomUnForbid msg = GsonHelper.getInstance().fromJson(body, RoomUnForbid.class);
                        callbacks.unForbidCallback.post(msg);
                        break;
                    }

                    case "leaveroom": {
                        RoomEnter msg = GsonHelper.getInstance().fromJson(body, RoomEnter.class);
                        callbacks.leaveCallback.post(msg);
                        break;
                    }

                    case "voiceroombgimg": {
                        callbacks.voiceRoomCallbacks.bgChangeCallback.post(parseMessage(body, VoiceRoomChangeBgModel.class, rawMessage));
                        break;
                    }

                    case "voiceroomscore": {
                        callbacks.voiceRoomCallbacks.voiceScoreCallback.post(parseMessage(body, VoiceRoomScoreModel.class, rawMessage));
                        break;
                    }

                    // Same action as on the broadcast channel, but here the looked-up config goes
                    // to this room's msgConfigCallback.
                    case "templatemsg": {
                        dispatchRoomConfig(channel, body);
                        break;
                    }

                    case "stagehint": {
                        postLog(channel, rawMessage);
                        callbacks.pkCallbacks.pkStageHintCallback.post(parseMessage(body, PkStageModel.class, rawMessage));
                        break;
                    }

                    case "roomstatus": {
                        RoomStatus roomStatus = GsonHelper.getInstance().fromJson(body, RoomStatus.class);
                        callbacks.roomStatusCallback.post(roomStatus);
                        break;
                    }
                }
            }
        } else if (type.equalsIgnoreCase("user")) {
            // User events ignore the channel and room activity. Actions not listed are dropped.
            switch (action) {
                case "receivegift": {
                    addRecentMessage(body);
                    UserMsgRecvCommon receiveGiftMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvCommon.class);
                    userCallbacks.receiveGiftCallback.post(receiveGiftMsg);
                    break;
                }

                case "privatemsg": {
                    // The body is parsed straight into a UserMessage and marked status 7 before it
                    // goes through the interceptor. Unlike call events, private messages are
                    // delivered during history replay too.
                    UserMessage message = GsonHelper.getInstance().fromJson(body, UserMessage.class);
                    message.status = 7;

                    dispatchUserMessage(message);
                    break;
                }

                case "support": {
                    UserMsgRecvCommon supportMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvCommon.class);
                    userCallbacks.supportCallback.post(supportMsg);
                    break;
                }

                case "ctresponse": {
                    // Call events are dropped on history replay, so an old event is never
                    // delivered as a live call state change.
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callRejectCallback.post(GsonHelper.getInstance().fromJson(body, RejectModel.class));
                    break;
                }

                case "ctquit": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callQuitCallback.post(GsonHelper.getInstance().fromJson(body, QuitModel.class));
                    break;
                }

                case "sysmsg": {
                    UserSystemMsg sysMsg = GsonHelper.getInstance().fromJson(body, UserSystemMsg.class);
                    userCallbacks.systemMessageCallback.post(sysMsg);
                    break;
                }

                case "ctcancel": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callCancelCallback.post(GsonHelper.getInstance().fromJson(body, CancelModel.class));
                    break;
                }

                case "ctjoinsw": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callAgreeCallback.post(GsonHelper.getInstance().fromJson(body, AgreeModel.class));
                    break;
                }

                case "showlove":
                    userCallbacks.showLoveCallback.post(body);
                    break;

                case "usermsg": {
                    if (isHistory) return;

                    userCallbacks.callCallbacks.callTransMessageCallback.post(GsonHelper.getInstance().fromJson(body, TransCallMessageModel.class));
                    break;
                }

                case "like": {
                    UserMsgRecvCommon likeMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvCommon.class);
                    userCallbacks.likeCallback.post(likeMsg);
                    break;
                }

                case "view": {
                    UserMsgRecvCommon viewMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvCommon.class);
                    userCallbacks.viewCallback.post(viewMsg);
                    break;
                }

                case "ctpay": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callPayCallback.post(GsonHelper.getInstance().fromJson(body, PayModel.class));
                    break;
                }

                case "likeyou":
                    if (isHistory) return;
                    ZjUnifoBean zjUnifoLike = GsonHelper.getInstance().fromJson(body, ZjUnifoBean.class);
                    userCallbacks.likeYouCallback.post(zjUnifoLike);
                    break;

                case "ctjoinerr": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callEnterFailCallback.post(GsonHelper.getInstance().fromJson(body, EnterCallFailModel.class));
                    break;
                }

                case "userlevel":
                    UserLevelUp userLevelUp = GsonHelper.getInstance().fromJson(body, UserLevelUp.class);
                    userCallbacks.userLevelCallback.post(userLevelUp);
                    break;

                case "michatgift": {
                    if (isHistory) return;

                    RoomGift msg = GsonHelper.getInstance().fromJson(body, RoomGift.class);
                    userCallbacks.callCallbacks.callGiftCallback.post(msg);
                    // The channel is passed as the room id and may be empty for user-type events.
                    dispatchRoomGift(channel,msg);
                    break;
                }

                case "comment": {
                    UserMsgRecvCommon commentMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvCommon.class);
                    userCallbacks.commentCallback.post(commentMsg);
                    break;
                }

                case "sendexpress": {
                    userCallbacks.sendExpressCallback.post(body);
                    break;
                }

                case "ctapply": {
                    // The request is made before the history check, so replayed "ctapply" events
                    // still send it even though they are not posted.
                    fetchCallSettings();
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callStartCallback.post(GsonHelper.getInstance().fromJson(body, CallModel.class));
                    break;
                }

                case "ctstart": {
                    if (isHistory) return;

                    postLog("", rawMessage);
                    userCallbacks.callCallbacks.callEnterSuccessCallback.post(GsonHelper.getInstance().fromJson(body, EnterCallSuccessModel.class));
                    break;
                }

                case "onlinestatus": {
                    UserMsgRecvOnline onLineMsg = GsonHelper.getInstance().fromJson(body, UserMsgRecvOnline.class);
                    userCallbacks.onlineStatusCallback.post(onLineMsg);
                    break;
                }
            }
        }
    }

    /**
     * Entry point for raw socket text. isHistory is passed through so replayed messages skip
     * live-only events. Empty or non-JSON input is dropped, the latter with an error log.
     */
    public void onMessageReceived(String message, boolean isHistory) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        AppLog.debug("websocket",message);
        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (Exception ex) {
            AppLog.error("IMSocketBase","receivedMessage json error");
        }
        if (json == null) {
            return;
        }
        // A missing key gives "" from optString. A nested JSON object under "body" comes back as
        // its JSON text, which Gson then parses. Example:
        // {"type":"room","action":"chmsg","channel":"42","body":{…}} reaches room 42's
        // chatMessages if 42 is active.
        String type = json.optString("type");
        String action = json.optString("action");
        String channel = json.optString("channel");
        String body = json.optString("body");
        // Type and action are required; channel and body may be empty.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            return;
        }

        handleIncomingMessage(message, channel, type, action, body, isHistory);
    }

    private LinkedList<String> recentMessages = new LinkedList<>();
    /**
     * Returns the live list, not a copy, so callers see later additions and can change it.
     */
    public List<String> getRecentMessages() {
        return recentMessages;
    }

    /**
     * The size check runs before the add, so the list is capped at six. Sizes 0 through 5 just
     * grow; at 6 the oldest is removed and the new one added, leaving 6. Each entry is the current
     * time in milliseconds, "|", the body and a newline. Empty bodies are skipped.
     */
    public void addRecentMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (recentMessages.size() > 5) {
                recentMessages.removeFirst();
            }

            String date = String.valueOf(System.currentTimeMillis());
            recentMessages.add(date + "|" + msg + "\n");
        }
    }

    /**
     * Parses the body like the plain calls do. For PKBase subtypes it also stores the full raw
     * message on the result; other types come back unchanged.
     */
    private <T> T parseMessage(String body, Class<T> cls, String rawMessage) {
        T msg = GsonHelper.getInstance().fromJson(body, cls);
        if (msg instanceof PKBase) {
            ((PKBase) msg).__rawMsg = rawMessage;
        }
        return msg;
    }

    /**
     * Null users are ignored, so observers never receive a null from this path; notifyUserRemove
     * below does the same.
     */
    public void notifyUserAdd(UserInfo user) {
        if (user != null) {
            userCallbacks.userAddCallback.post(user);
        }
    }

    public void notifyUserRemove(UserInfo user) {
        if (user != null) {
            userCallbacks.userRemoveCallback.post(user);
        }
    }

    /**
     * An empty uid is never a friend. Otherwise the Boolean stored in friendStatusCallback under
     * this uid decides, and a missing value counts as false.
     */
    public boolean isFriend(String uid) {
        if (TextUtils.isEmpty(uid)) return false;

        Boolean f = this.userCallbacks.friendStatusCallback.get(uid);
        return f == null ? false : f;
    }

}
