/*
 * Runs a live room's party: it tracks the members on stage, the user's role (host, guest or
 * audience) and the shared Agora RTC engine kept in AgoraEngineHolder. init or joinParty sets the
 * channel and subscribes once to the room's IM party callbacks. Each member list from those
 * callbacks goes through setMembers, which moves the user between guest and audience and mutes or
 * unmutes local publishing to match. startStream or PartyEngine.joinChannel creates the engine on
 * demand and joins the channel. Mic, camera and leave actions change the local engine and are also
 * reported to the server through operate, and onCleared leaves the channel and destroys the
 * engine.
 */
package com.quadario.chatlive.party.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.config.AgoraEncoderConfigHolder;
import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.im.party.PartyFinish;
import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.libsocket.api.IMSocketBase;


import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The party of a live room: several members on stage share one RTC channel with audio and video.
 * The host runs the party from the stream screen; in a viewer's room the user joins the channel
 * and, once on stage, publishes too while the room's normal playback pauses.
 */
public class PartyLiveViewModel extends BaseViewModel {

    private static final String TAG = "PartyLiveViewModel";

    /**
     * init picks host or audience; after that, setMembers and leaveParty only move the user
     * between guest and audience.
     */
    public static final String ROLE_HOST = "host";
    public static final String ROLE_GUEST = "guest";
    public static final String ROLE_AUDIENCE = "audience";

    /** Type passed to init by the host's stream screen. */
    public static final int TYPE_HOST = 2;

    /** Called once the user has joined the room's party. */
    public interface JoinCallback {
        void onJoined();
    }

    /**
     * Set from onRtcStats with the sent bitrate in kbit/s; it uses postValue so the engine's
     * callback thread can set it.
     */
    public final MutableLiveData<Integer> bitrateEvent = new MutableLiveData<>();
    /** Seconds left before the party ends. */
    public final MutableLiveData<Long> countdownEvent = new MutableLiveData<>();
    public final EventLiveData<Void> hostGuideEvent = new EventLiveData<>();
    public final EventLiveData<Void> hostMoreEvent = new EventLiveData<>();
    public final EventLiveData<Void> liveEndEvent = new EventLiveData<>();
    public final EventLiveData<Void> startEvent = new EventLiveData<>();
    /** The members on stage; partyMembers is the same data. Never null. */
    public final MutableLiveData<PartyRoomInfo.PartyMemberBean[]> membersEvent =
            new MutableLiveData<>(new PartyRoomInfo.PartyMemberBean[0]);
    /**
     * Same object as membersEvent, so an observer of either one gets the same updates.
     */
    public final MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyMembers = membersEvent;
    /** 0 while the user watches the room's normal playback, 1 while the user is on stage. */
    public final MutableLiveData<Integer> userState = new MutableLiveData<>(0);

    /**
     * These inner helpers share this view model's role, channel and engine state.
     */
    public final PartyEngine engine = new PartyEngine();
    public final RtcHelper rtcHelper = new RtcHelper();
    public final StreamController streamController = new StreamController();

    /**
     * Set active by init, set from the party's status by joinParty, and set inactive when the
     * party finishes.
     */
    private final PartyStatus partyStatus = new PartyStatus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String role = ROLE_AUDIENCE;
    private String channelId = "";
    /**
     * Set by the RTC join and leave callbacks and cleared at once by leaveParty; setMembers checks
     * it before muting, and onCleared checks it before leaving.
     */
    private boolean inChannel;
    /**
     * Keeps observeParty from adding its observers more than once for this view model.
     */
    private boolean observing;
    /** The user's own place in the party; the host starts on stage with mic and camera on. */
    private PartyRoomInfo.PartyMemberBean selfMember;

    /**
     * Only attached when this view model creates the engine; an engine already in
     * AgoraEngineHolder keeps the handler it was built with, so then inChannel and bitrateEvent do
     * not follow it.
     */
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            inChannel = true;
            AppLog.info(TAG, "joined party channel " + channel);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            inChannel = false;
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            bitrateEvent.postValue(stats.txKBitRate);
        }

        @Override
        public void onError(int err) {
            AppLog.error(TAG, "rtc error " + err);
        }
    };

    public PartyLiveViewModel(LiveStreamParams args) {
        super(args);
    }

    /**
     * The host's stream screen sets up its party; the channel is then joined through engine.
     */
    public void init(int type, String channelId, PartyRoomInfo.PartyMemberBean[] members, LifecycleOwner owner) {
        // Any type other than TYPE_HOST gives the audience role. The role is set before setMembers
        // runs, so a host's role is never changed by the member list.
        role = type == TYPE_HOST ? ROLE_HOST : ROLE_AUDIENCE;
        // A null channel id or member list keeps the earlier value.
        if (channelId != null) {
            this.channelId = channelId;
        }
        if (members != null) {
            setMembers(members);
        }
        // init always marks the party active, whatever the server last reported.
        partyStatus.active = true;
        observeParty(owner);
        if (ROLE_HOST.equals(role)) {
            // Runs after setMembers, so for a host this locally built member replaces any matching
            // entry taken from the list.
            selfMember = new PartyRoomInfo.PartyMemberBean();
            selfMember.uid = selfMember.uidNum = DataBus.getInstance().getUid();
            selfMember.audio = selfMember.video = 1;
            hostGuideEvent.post(null);
        }
    }

    public PartyRoomInfo.PartyMemberBean getSelfMember() {
        return selfMember;
    }

    public String getRole() {
        return role;
    }

    public PartyStatus getPartyStatus() {
        return partyStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId == null ? "" : channelId;
    }

    /**
     * A room counts as a party room if the anchor id is "party" or a channel id is set.
     */
    public boolean isPartyRoom() {
        return "party".equals(getAnchorId()) || !TextUtils.isEmpty(channelId);
    }

    public boolean isPartyHost() {
        return ROLE_HOST.equals(role);
    }

    public boolean isPartyGuest() {
        return ROLE_GUEST.equals(role);
    }

    /** Whether the user is on the party's stage. */
    public boolean isInParty() {
        return isPartyGuest() || isPartyHost();
    }

    /**
     * A viewer enters the room's running party: the members are followed by IM and the callback
     * runs at once.
     */
    public void joinParty(int type, RoomTempActionInfo.DataBean.PartyBean party, JoinCallback callback, LifecycleOwner owner) {
        // With a null party the channel and status stay unchanged. Only status 1 counts as active.
        if (party != null) {
            setChannelId(party.channelid);
            partyStatus.active = party.status == 1;
        }
        observeParty(owner);
        if (callback != null) {
            // The callback runs synchronously, before any IM member list or channel join has
            // arrived.
            callback.onJoined();
        }
    }

    /**
     * Joins the party's channel; a user on stage publishes, anyone else only receives.
     */
    public void startStream() {
        // Without a channel id nothing is created or joined.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (!createEngine()) {
            return;
        }
        RtcEngine rtc = AgoraEngineHolder.engine;
        // Muting is set before the join so an audience member never publishes, even briefly.
        boolean onStage = isPartyGuest() || isPartyHost();
        rtc.muteLocalAudioStream(!onStage);
        rtc.muteLocalVideoStream(!onStage);
        rtc.joinChannel(null, channelId, "", DataBus.getInstance().getUid());
    }

    /**
     * Returns true at once when an engine already exists, without configuring it again; if
     * creation throws, the error is logged and false tells callers to skip the join.
     */
    private boolean createEngine() {
        if (AgoraEngineHolder.engine != null) {
            return true;
        }
        try {
            AgoraEngineHolder.engine = AgoraEngineFactory.create(getApplication(), AppInfoUtil.getAgoraAppId(), rtcHandler);
        } catch (Exception e) {
            AppLog.error(TAG, "rtc engine not created: " + e);
            return false;
        }
        RtcEngine rtc = AgoraEngineHolder.engine;
        // Communication profile, video and the shared encoder settings are applied only once, when
        // the engine is created.
        rtc.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        rtc.enableVideo();
        rtc.setVideoEncoderConfiguration(AgoraEncoderConfigHolder.encoderConfiguration);
        return true;
    }

    /**
     * Leaves the stage and the channel; the room's normal playback resumes.
     */
    public void leaveParty() {
        // Only a guest reports OP_LEAVE and drops to audience; a host keeps the host role and only
        // leaves the channel.
        if (isPartyGuest()) {
            role = ROLE_AUDIENCE;
            operate(DataBus.getInstance().getUid(), OP_LEAVE);
        }
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.leaveChannel();
        }
        // Cleared here instead of waiting for onLeaveChannel, so setMembers stops changing mutes
        // at once.
        inChannel = false;
        // Fires startEvent only if the user was on stage (state 1).
        setUserState(0);
    }

    /**
     * Mutes or unmutes the local stream, records the choice on selfMember and reports op 2 (on) or
     * 1 (off). The report is sent even when no engine exists, and the local change stays even if
     * the report fails.
     */
    public void switchAudio(boolean open) {
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.muteLocalAudioStream(!open);
        }
        if (selfMember != null) {
            selfMember.audio = open ? 1 : 0;
        }
        operate(DataBus.getInstance().getUid(), open ? OP_OPEN_AUDIO : OP_CLOSE_AUDIO);
    }

    /**
     * Same steps as switchAudio for the camera, reporting op 4 (on) or 3 (off).
     */
    public void switchVideo(boolean open) {
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.muteLocalVideoStream(!open);
        }
        if (selfMember != null) {
            selfMember.video = open ? 1 : 0;
        }
        operate(DataBus.getInstance().getUid(), open ? OP_OPEN_VIDEO : OP_CLOSE_VIDEO);
    }

    /**
     * These codes are the op values sent to the server, matching the numbers listed on
     * operateMember.
     */
    private static final int OP_CLOSE_AUDIO = 1;
    private static final int OP_OPEN_AUDIO = 2;
    private static final int OP_CLOSE_VIDEO = 3;
    private static final int OP_OPEN_VIDEO = 4;
    private static final int OP_LEAVE = 5;

    /**
     * The host acts on a member: 1 mic off, 2 mic on, 3 camera off, 4 camera on, 5 off stage.
     */
    public void operateMember(String uidNum, int op) {
        operate(uidNum, op);
    }

    /**
     * Sends POST /party/operate with request id "1701". A success result is ignored and a failure
     * is only logged, so local state is never rolled back.
     */
    private void operate(final String uid, final int op) {
        new NetWorks<BooleanStateModel>(null, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                AppLog.error(TAG, "party operate failed " + errCode + " " + errMsg);
            }
        }) {
            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(PartyServer.class).operate(getRoomIdOrUser(), uid, op);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "1701";
            }
        }.execute();
    }

    /**
     * Sends an empty string instead of null when the view model has no user id.
     */
    private String getRoomIdOrUser() {
        return getUserId() == null ? "" : getUserId();
    }

    private void observeParty(LifecycleOwner owner) {
        // Needs a lifecycle owner and a user id. The observers are bound to the owner's lifecycle,
        // so they stop when it is destroyed.
        if (observing || owner == null || TextUtils.isEmpty(getUserId())) {
            return;
        }
        observing = true;
        IMSocketBase.PartyCallbacks callbacks = IMSocketBase.getInstance().getRoomState(getUserId()).partyCallbacks;
        Observer<PartyUserList> membersObserver = new Observer<PartyUserList>() {
            @Override
            public void onChanged(PartyUserList list) {
                // A null list or null users field is ignored, and the stage stays as it was.
                if (list != null && list.users != null) {
                    setMembers(list.users.toArray(new PartyRoomInfo.PartyMemberBean[0]));
                }
            }
        };
        // Join and leave messages share one observer because both carry the full member list,
        // which replaces the stage.
        callbacks.partyJoinCallback.observe(owner, membersObserver);
        callbacks.partyLeaveCallback.observe(owner, membersObserver);
        callbacks.partyFinishCallback.observe(owner, new Observer<PartyFinish>() {
            @Override
            public void onChanged(PartyFinish finish) {
                // leaveParty runs before the stage is cleared: it already turns a guest into
                // audience, so the empty list passed to setMembers changes no role. liveEndEvent
                // fires last.
                partyStatus.active = false;
                leaveParty();
                setMembers(new PartyRoomInfo.PartyMemberBean[0]);
                liveEndEvent.post(null);
            }
        });
    }

    /**
     * Stores the stage and follows the user's own place on it: joining the stage makes the user a
     * guest who publishes, leaving it makes the user a viewer again.
     */
    private void setMembers(PartyRoomInfo.PartyMemberBean[] members) {
        // Uses setValue, so this must run on the main thread. members must not be null.
        membersEvent.setValue(members);
        // If the user's uid appears more than once, the last entry becomes selfMember.
        for (PartyRoomInfo.PartyMemberBean member : members) {
            if (member != null && DataBus.getInstance().getUid().equals(member.uid)) {
                selfMember = member;
            }
        }
        // A host's role and mutes are never changed by member lists.
        if (isPartyHost()) {
            return;
        }
        boolean onStage = false;
        String self = DataBus.getInstance().getUid();
        for (PartyRoomInfo.PartyMemberBean member : members) {
            if (member != null && self.equals(member.uid)) {
                onStage = true;
                break;
            }
        }
        // Only a change does anything. For example, an audience member who appears in the list
        // becomes guest with userState 1, and a guest missing from the list goes back to audience
        // with userState 0.
        if (onStage && !isPartyGuest()) {
            role = ROLE_GUEST;
            setUserState(1);
        } else if (!onStage && isPartyGuest()) {
            role = ROLE_AUDIENCE;
            setUserState(0);
        }
        RtcEngine rtc = AgoraEngineHolder.engine;
        // Mutes are changed only while in the channel; before the join, startStream applies the
        // same on-stage rule.
        if (rtc != null && inChannel) {
            rtc.muteLocalAudioStream(!onStage);
            rtc.muteLocalVideoStream(!onStage);
        }
    }

    /**
     * Does nothing when the state is unchanged. userState starts at 0, so a first call with 0
     * fires no startEvent, while each real change in either direction fires one.
     */
    private void setUserState(int state) {
        Integer current = userState.getValue();
        if (current == null || current != state) {
            userState.setValue(state);
            startEvent.post(null);
        }
    }

    /**
     * Starts the countdown shown before the party ends; countdownEvent gets the seconds left.
     */
    public void startCountdown(long seconds) {
        // Only publishes the number; it uses setValue, so call it on the main thread.
        countdownEvent.setValue(seconds);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mainHandler.removeCallbacksAndMessages(null);
        if (AgoraEngineHolder.engine != null) {
            // Leaves only if joined, then destroys the shared engine and clears the holder, so the
            // next createEngine builds a new one.
            if (inChannel) {
                AgoraEngineHolder.engine.leaveChannel();
            }
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
    }

    /** Whether a party runs in the room. */
    public static class PartyStatus {
        /**
         * Written directly by the view model; other classes read it through isActive.
         */
        boolean active;

        public boolean isActive() {
            return active;
        }
    }

    /**
     * The RTC side of the host's party, used by the stream screen.
     */
    public class PartyEngine {

        /**
         * Stays "" until setAppId is called. It is passed to the engine on each joinChannel, so
         * set it before joining.
         */
        private String appId = "";

        public void setAppId(String appId) {
            this.appId = appId == null ? "" : appId;
        }

        /**
         * Stores the channel id and joins with the uid the caller gives. Unlike startStream, it
         * changes no mute state.
         */
        public void joinChannel(String channelId, String uid) {
            setChannelId(channelId);
            if (!createEngine()) {
                return;
            }
            AgoraEngineHolder.engine.setAppId(appId);
            AgoraEngineHolder.engine.joinChannel(null, channelId, "", uid);
        }
    }

    /** The RTC tools of the party screen. */
    public class RtcHelper {

        /**
         * Creates the engine if needed; returns null when creation fails.
         */
        public RtcEngine getRtcEngine() {
            createEngine();
            return AgoraEngineHolder.engine;
        }

        public void switchCamera() {
            if (AgoraEngineHolder.engine != null) {
                AgoraEngineHolder.engine.switchCamera();
            }
        }

        public void leaveParty() {
            PartyLiveViewModel.this.leaveParty();
        }
    }

    /**
     * The beauty levels (0..1) picked for the user's own camera in the party.
     */
    public static class StreamController {
        /**
         * The values are only stored and returned; nothing in this class applies them to the
         * engine or clamps them to 0..1.
         */
        private float smooth;
        private float white;
        private float red;

        public void setBeautySmooth(float value) {
            smooth = value;
        }

        public void setBeautyWhite(float value) {
            white = value;
        }

        public void setBeautyRed(float value) {
            red = value;
        }

        public float getBeautySmooth() {
            return smooth;
        }

        public float getBeautyWhite() {
            return white;
        }

        public float getBeautyRed() {
            return red;
        }
    }

    interface PartyServer {

        /**
         * The hostid field is filled from getRoomIdOrUser, so it is "" when there is no user id.
         */
        @FormUrlEncoded
        @POST("/party/operate")
        Call<BooleanStateModel> operate(@Field("hostid") String hostId, @Field("uid") String uid, @Field("op") int op);
    }
}
