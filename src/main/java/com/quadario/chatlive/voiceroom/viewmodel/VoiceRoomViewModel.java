/*
 * Both doInit overloads go through setUp, which records the host id as room id and the channel as
 * stream id and subscribes to that host's IM room callbacks on the first call only; they then
 * store the seats and join the RTC channel. Every seat list, whether built locally, fetched or
 * received by IM, passes through updateSeats, which brings live and localAudioMuted in line with
 * the engine before posting liveUsers. The engine sits in the static AgoraEngineHolder.engine:
 * joinChannel replaces it and onCleared destroys it. Most seat and room actions report failures as
 * toasts.
 */
package com.quadario.chatlive.voiceroom.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.im.TurnPlateMessage;
import com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomChangeBgModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomFinishModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomInviteModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomNoticeModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomScoreModel;
import com.quadario.chatlive.biz2.stream.VoiceRoomApi;
import com.quadario.chatlive.biz2.voiceroom.ExLeaveRequest;
import com.quadario.chatlive.biz2.voiceroom.FinishLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.HostLiveSuccessRequest;
import com.quadario.chatlive.biz2.voiceroom.InviteLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.JoinLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.LeaveLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.LockLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.ResponseInviteLiveRequest;
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomServer;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * State of one voice room: its seats, the user's own place on them, mute states, the room's
 * IM messages and the RTC voice channel. The host starts the room (doInit with the start data),
 * viewers enter it (doInit with the room info). Sitting on a seat publishes the user's voice in
 * the channel; everyone else only listens.
 */
public class VoiceRoomViewModel extends BaseViewModel {

    private static final String TAG = "VoiceRoomViewModel";

    /**
     * The seat array as last stored by updateSeats; findSomeOne searches it, and the seat grid
     * treats entry 0 as the host.
     */
    private final MutableLiveData<VoiceRoomMBean[]> liveUsers = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomUserChangeModel> inviteLive = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomUserChangeModel> kickOutRoom = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomUserChangeModel> liveFinish = new MutableLiveData<>();
    private final MutableLiveData<BooleanStateModel> applyLive = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomFinishModel> finishLive = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomChangeBgModel> changeBg = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomNoticeModel> roomNotice = new MutableLiveData<>();
    private final MutableLiveData<VoiceRoomScoreModel> voiceRoomScore = new MutableLiveData<>();
    /** The room's lucky turnplate changed. */
    private final MutableLiveData<TurnPlateMessage> turnPlate = new MutableLiveData<>();
    /**
     * Starts false; joinChannel applies the current value to each new engine, so the choice
     * survives an engine rebuild.
     */
    private final MutableLiveData<Boolean> muteAllRemoteAudio = new MutableLiveData<>(false);
    /** The uid of the member the gift dialog is opened for. */
    private final MutableLiveData<String> roomPhoto = new MutableLiveData<>();
    private final EventLiveData<Unit> startLiveSuccess = new EventLiveData<>();

    /**
     * Used to move RTC callbacks onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VoiceRoomInfoModel voiceRoomInfo;
    /**
     * Set only by setUp and passed to every request; null until the first doInit, which is how
     * setUp and doInit tell a first entry from a repeat.
     */
    private LifecycleOwner owner;
    /**
     * Never null: setUp turns a null uid into an empty one.
     */
    private String hostId = "";
    private boolean host;
    /** True while the user holds a seat and publishes audio. */
    private boolean live;
    /**
     * Mirrors the last value given to the engine's muteLocalAudioStream, so updateSeats can tell
     * whether a call is needed.
     */
    private boolean localAudioMuted;
    /** The invitation to a seat that the user has not answered yet. */
    private VoiceRoomUserChangeModel pendingInvite;

    /**
     * The SDK calls these off the main thread; the join handling is posted to mainHandler so it
     * runs on the main thread like the other state changes here.
     */
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onChannelJoined(channel);
                }
            });
        }

        @Override
        public void onError(int err) {
            AppLog.error(TAG, "rtc error " + err);
        }
    };

    public VoiceRoomViewModel(LiveStreamParams args) {
        super(args);
    }

    public boolean isHost() {
        return host;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Members may not open the profiles of others when the room hides them; the host always may.
     */
    public boolean isProfileHidden() {
        return !host && voiceRoomInfo != null && voiceRoomInfo.data != null && voiceRoomInfo.data.hideProfile == 1;
    }

    public VoiceRoomInfoModel getVoiceRoomInfo() {
        return voiceRoomInfo;
    }

    public MutableLiveData<VoiceRoomMBean[]> getLiveUsers() {
        return liveUsers;
    }

    public MutableLiveData<VoiceRoomUserChangeModel> getInviteLive() {
        return inviteLive;
    }

    public MutableLiveData<VoiceRoomUserChangeModel> getKickOutRoom() {
        return kickOutRoom;
    }

    public MutableLiveData<VoiceRoomUserChangeModel> getLiveFinish() {
        return liveFinish;
    }

    public MutableLiveData<BooleanStateModel> getApplyLive() {
        return applyLive;
    }

    public MutableLiveData<VoiceRoomFinishModel> getFinishLive() {
        return finishLive;
    }

    public MutableLiveData<VoiceRoomChangeBgModel> getChangeBg() {
        return changeBg;
    }

    public MutableLiveData<VoiceRoomNoticeModel> getRoomNotice() {
        return roomNotice;
    }

    public MutableLiveData<VoiceRoomScoreModel> getVoiceRoomScore() {
        return voiceRoomScore;
    }

    public MutableLiveData<TurnPlateMessage> getTurnPlate() {
        return turnPlate;
    }

    public MutableLiveData<Boolean> getMuteAllRemoteAudio() {
        return muteAllRemoteAudio;
    }

    public MutableLiveData<String> getRoomPhoto() {
        return roomPhoto;
    }

    public EventLiveData<Unit> getStartLiveSuccess() {
        return startLiveSuccess;
    }

    /**
     * A viewer enters a running room: the seats come from the room info, the user joins the
     * channel as a listener.
     */
    public void doInit(LifecycleOwner owner, VoiceRoomInfoModel info) {
        if (info == null || info.data == null) {
            return;
        }
        this.voiceRoomInfo = info;
        VoiceRoomInfoModel.DataBean data = info.data;
        // owner is set only by setUp, so it is null on the very first doInit; a matching hostId
        // means this model already joined this host's channel.
        if (this.owner != null && TextUtils.equals(hostId, data.uid)) {
            // Already in this room (the host's own start, or an earlier info): the seats only.
            updateSeats(data.users);
            return;
        }
        // The host flag comes from comparing uids, so a host who enters their own room through the
        // room info is treated as host.
        host = TextUtils.equals(data.uid, DataBus.getInstance().getUid());
        setUp(owner, data.uid, data.channelId);
        updateSeats(data.users);
        joinChannel();
    }

    /**
     * The host has just started the room. The host joins the channel as a speaker; the server
     * is told once the join succeeded.
     */
    public void doInit(LifecycleOwner owner, StartVoiceRoomModel.DataBean data) {
        if (data == null) {
            return;
        }
        host = true;
        setUp(owner, data.uid, data.channelId);
        // A room just started has the host on seat 0 and eight free seats; the server's seat list
        // follows with the room info.
        List<VoiceRoomMBean> seats = new ArrayList<>();
        // sort runs from 0 to 8, giving nine entries; the seat grid drops entry 0 and shows eight.
        for (int sort = 0; sort <= 8; sort++) {
            VoiceRoomMBean seat = new VoiceRoomMBean();
            seat.sort = sort;
            seats.add(seat);
        }
        VoiceRoomMBean self = seats.get(0);
        self.uid = data.uid;
        // Marked legal so that find counts the host as seated; enableAudio true matches the
        // unmuted start that joinChannel gives a host.
        self.legal = true;
        self.enableAudio = true;
        if (data.uInfo != null) {
            self.nick = data.uInfo.nick;
            self.avatar = data.uInfo.avatar;
        }
        updateSeats(seats);
        joinChannel();
    }

    private void setUp(LifecycleOwner owner, String hostId, String channelId) {
        // first is read before owner is overwritten; the subscriptions happen once, bound to the
        // first owner and to the hostId set just below.
        boolean first = this.owner == null;
        this.owner = owner;
        this.hostId = hostId == null ? "" : hostId;
        // These feed getRoomId and getStreamId, which the requests here and the room's views read.
        setRoomId(this.hostId);
        setStreamId(channelId);
        if (first) {
            observeRoomMessages(owner);
        }
    }

    private void observeRoomMessages(LifecycleOwner owner) {
        // The IM callbacks of this host's room; every LiveData below is observed with the same
        // owner, so each observation ends with that owner.
        IMSocketBase.VoiceRoomCallbacks callbacks = IMSocketBase.getInstance().getRoomState(hostId).voiceRoomCallbacks;
        // Join, leave, lock, control and response messages share one observer that stores
        // model.users whenever it is present.
        Observer<VoiceRoomUserChangeModel> seatObserver = new Observer<VoiceRoomUserChangeModel>() {
            @Override
            public void onChanged(VoiceRoomUserChangeModel model) {
                if (model != null && model.users != null) {
                    updateSeats(model.users);
                }
            }
        };
        callbacks.voiceJoinCallback.observe(owner, seatObserver);
        callbacks.voiceLeaveCallback.observe(owner, seatObserver);
        callbacks.voiceLockCallback.observe(owner, seatObserver);
        callbacks.voiceControlCallback.observe(owner, seatObserver);
        callbacks.voiceResponseCallback.observe(owner, seatObserver);
        callbacks.voiceInviteCallback.observe(owner, new Observer<VoiceRoomUserChangeModel>() {
            @Override
            public void onChanged(VoiceRoomUserChangeModel model) {
                // Only invitations addressed to the current user are kept; a newer one replaces an
                // older unanswered one.
                if (model != null && isSelf(model.uid)) {
                    pendingInvite = model;
                    inviteLive.setValue(model);
                }
            }
        });
        callbacks.voiceFinishCallback.observe(owner, new Observer<VoiceRoomUserChangeModel>() {
            @Override
            public void onChanged(VoiceRoomUserChangeModel model) {
                // Everyone leaves the channel when the room finishes; only non-hosts get
                // kickOutRoom, while the host's own end goes through finishLive in leaveLive.
                leaveChannel();
                if (!host) {
                    kickOutRoom.setValue(model);
                }
            }
        });
        callbacks.voiceBlackUserCallback.observe(owner, new Observer<VoiceRoomUserChangeModel>() {
            @Override
            public void onChanged(VoiceRoomUserChangeModel model) {
                // Only a block aimed at the current user drops the channel and posts liveFinish.
                if (model != null && isSelf(model.uid)) {
                    leaveChannel();
                    liveFinish.setValue(model);
                }
            }
        });
        callbacks.bgChangeCallback.observe(owner, new Observer<VoiceRoomChangeBgModel>() {
            @Override
            public void onChanged(VoiceRoomChangeBgModel model) {
                changeBg.setValue(model);
            }
        });
        callbacks.voiceNoticeCallback.observe(owner, new Observer<VoiceRoomNoticeModel>() {
            @Override
            public void onChanged(VoiceRoomNoticeModel model) {
                roomNotice.setValue(model);
            }
        });
        callbacks.voiceScoreCallback.observe(owner, new Observer<VoiceRoomScoreModel>() {
            @Override
            public void onChanged(VoiceRoomScoreModel model) {
                voiceRoomScore.setValue(model);
            }
        });
        callbacks.turnPlateCallback.observe(owner, new Observer<TurnPlateMessage>() {
            @Override
            public void onChanged(TurnPlateMessage model) {
                turnPlate.setValue(model);
            }
        });
    }

    /**
     * Stores a new seat list, then makes the user's own publishing follow it: a user on a seat
     * speaks (unless muted), a user without one listens.
     */
    private void updateSeats(List<VoiceRoomMBean> users) {
        // Example: a user seated with audio off gives seated true and muted true, so if live was
        // false or the engine was unmuted, both fields change and the engine is muted. A user
        // newly seated with audio on becomes live and unmuted. One already live with audio on
        // keeps the current mute, since on a kept seat this check only forces a mute. A non-host
        // without a seat becomes not live and muted.
        VoiceRoomMBean[] seats = users == null ? new VoiceRoomMBean[0] : users.toArray(new VoiceRoomMBean[0]);
        VoiceRoomMBean self = find(seats, DataBus.getInstance().getUid());
        boolean seated = host || self != null;
        boolean muted = !seated || (self != null && !self.isEnableAudio());
        if (seated != live || (muted && !localAudioMuted)) {
            live = seated;
            localAudioMuted = muted;
            RtcEngine engine = AgoraEngineHolder.engine;
            if (engine != null) {
                engine.muteLocalAudioStream(localAudioMuted);
            }
        }
        // The observers read isLive() and findSelfBean(), so the state is set first.
        liveUsers.setValue(seats);
    }

    private boolean isSelf(String uid) {
        return TextUtils.equals(uid, DataBus.getInstance().getUid());
    }

    public VoiceRoomMBean findSelfBean() {
        return findSomeOne(DataBus.getInstance().getUid());
    }

    /**
     * The seat the given user holds, or null.
     */
    public VoiceRoomMBean findSomeOne(String uid) {
        return find(liveUsers.getValue(), uid);
    }

    private static VoiceRoomMBean find(VoiceRoomMBean[] seats, String uid) {
        // A null array or an empty uid gives null; null entries and entries that are not legal
        // never match.
        if (seats == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        for (VoiceRoomMBean bean : seats) {
            if (bean != null && bean.isLegal() && uid.equals(bean.uid)) {
                return bean;
            }
        }
        return null;
    }

    private void joinChannel() {
        String channelId = getStreamId();
        // Without the stream id set by setUp, no engine is created and no join happens.
        if (TextUtils.isEmpty(channelId)) {
            AppLog.error(TAG, "no channel to join");
            return;
        }
        Context context = getApplication();
        try {
            // Any previous engine is destroyed first, since the static holder keeps a single
            // engine.
            if (AgoraEngineHolder.engine != null) {
                RtcEngine.destroy();
                AgoraEngineHolder.engine = null;
            }
            AgoraEngineHolder.engine = AgoraEngineFactory.create(context, AppInfoUtil.getAgoraAppId(), rtcHandler);
        } catch (Exception e) {
            AppLog.error(TAG, "rtc engine not created: " + e);
            // A failed create counts as a failed host start; for a viewer, reportHostLive returns
            // without sending anything.
            reportHostLive(0);
            return;
        }
        RtcEngine engine = AgoraEngineHolder.engine;
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        // Resets the speaking state to the starting rule: the host speaks, a viewer listens until
        // updateSeats finds a seat.
        live = host;
        localAudioMuted = !host;
        engine.muteLocalAudioStream(localAudioMuted);
        engine.muteAllRemoteAudioStreams(Boolean.TRUE.equals(muteAllRemoteAudio.getValue()));
        // Null token and uid 0, which lets the SDK assign the uid; the outcome arrives in
        // rtcHandler.
        engine.joinChannel(null, channelId, "", 0);
    }

    private void onChannelJoined(String channel) {
        AppLog.info(TAG, "joined voice channel " + channel);
        // The host confirms the start to the server; a viewer fetches the seats again.
        if (host) {
            reportHostLive(1);
        } else {
            refreshRoomInfo();
        }
    }

    /**
     * Tells the server whether the host's start went through (1) or failed (0).
     */
    private void reportHostLive(final int status) {
        if (!host) {
            return;
        }
        new HostLiveSuccessRequest(getStreamId(), status, owner, null, owner, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                // Only a status 1 report that the server accepts posts startLiveSuccess; a failed
                // report is only logged.
                if (status == 1) {
                    startLiveSuccess.post(Unit.INSTANCE);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                StartLiveFailLogger.INSTANCE.logStartLiveFailure(reqId, errCode, errMsg);
            }
        }).execute();
    }

    /**
     * Reloads the seats after the user joined the channel, so changes made while joining are not
     * lost.
     */
    private void refreshRoomInfo() {
        VoiceRoomApi.getInstance().getVoiceRoomInfo(owner, hostId, new ResponseCallback<VoiceRoomInfoModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomInfoModel model) {
                // Only a reply with data replaces the room info and seats; a failure is only
                // logged.
                if (model.data != null) {
                    voiceRoomInfo = model;
                    updateSeats(model.data.users);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                RejoinRoomFailLogger.INSTANCE.logRejoinRoomInfoFailure(reqId, errCode, errMsg);
            }
        });
    }

    private void leaveChannel() {
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine != null) {
            engine.leaveChannel();
        }
        // live false also keeps onCleared from reporting an abnormal exit for this session.
        live = false;
    }

    /**
     * Applies for a seat. The server places the user; the seat list arrives by IM.
     */
    public void sort(Integer sort) {
        new JoinLiveRequest(DataBus.getInstance().getUid(), owner, null, owner, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                UserOnMicSuccessLogger.INSTANCE.logUserOnMicSuccess(reqId, model);
                applyLive.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                UserOnMicFailLogger.INSTANCE.logUserOnMicFailure(reqId, errCode, errMsg);
                // Failures are turned into a BooleanStateModel as well, so applyLive observers
                // read errCode and errMsg the same way on both paths; a code that is not a number
                // becomes -1.
                BooleanStateModel model = new BooleanStateModel();
                model.errCode = parseCode(errCode);
                model.errMsg = errMsg;
                applyLive.setValue(model);
            }
        }).execute();
    }

    /**
     * Leaves the user's seat, if any, and goes back to listening.
     */
    public void initAudience() {
        // The seat check reads liveUsers before anything changes; the mute takes effect at once,
        // before the server hears of it, and a user without a seat sends no request.
        boolean seated = findSelfBean() != null;
        live = false;
        localAudioMuted = true;
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine != null) {
            engine.muteLocalAudioStream(true);
        }
        if (!seated) {
            return;
        }
        new LeaveLiveRequest(DataBus.getInstance().getUid(), owner, null, owner, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                UserOffMicSuccessLogger.INSTANCE.logUserOffMicSuccess(reqId, model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                UserOffMicFailLogger.INSTANCE.logUserOffMicFailure(reqId, errCode, errMsg);
            }
        }).execute();
    }

    /**
     * Answers the pending seat invitation: 1 accepts, 0 refuses.
     */
    public void responseInviteLive(int agree) {
        VoiceRoomUserChangeModel invite = pendingInvite;
        // Cleared before sending, so an invitation is answered at most once; with none pending,
        // the rid sent is empty.
        pendingInvite = null;
        String rid = invite == null ? "" : invite.rid;
        new ResponseInviteLiveRequest(rid, agree, owner, null, owner, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toast(errMsg);
            }
        }).execute();
    }

    /**
     * The host ends the room. The result goes to finishLive.
     */
    public void leaveLive() {
        new FinishLiveRequest(getStreamId(), owner, null, owner, new ResponseCallback<VoiceRoomFinishModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomFinishModel model) {
                // Leaving the channel and dropping host here keeps onCleared from reporting an
                // abnormal exit after a proper end.
                leaveChannel();
                host = false;
                finishLive.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toast(errMsg);
            }
        }).execute();
    }

    /**
     * The host invites a user to the given seat.
     */
    public void controlUser(String uid, int sort) {
        new InviteLiveRequest(uid, sort, owner, null, owner, stateCallback()).execute();
    }

    /**
     * The host takes a user off the seats.
     */
    public void closeMic(String uid) {
        new LeaveLiveRequest(uid, owner, null, owner, stateCallback()).execute();
    }

    public void lockPlace(int sort) {
        new LockLiveRequest(1, sort, owner, null, owner, stateCallback()).execute();
    }

    public void openPlace(int sort) {
        new LockLiveRequest(0, sort, owner, null, owner, stateCallback()).execute();
    }

    /**
     * The host turns a seated user's open microphone off (the seat menu calls it on a seat whose
     * audio is on, under the "unable mic" label).
     */
    public void openMic(String uid) {
        controlMic(uid, 0);
    }

    /**
     * The host turns a seated user's closed microphone on again.
     */
    public void lockMic(String uid) {
        controlMic(uid, 1);
    }

    /**
     * act is 0 or 1 as openMic and lockMic choose; the reply goes to the shared stateCallback.
     */
    private void controlMic(final String uid, final int act) {
        new NetWorks<BooleanStateModel>(owner, stateCallback()) {
            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(VoiceRoomControlServer.class).controlMic(uid, act);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API;
            }

            @Override
            protected String getReqId() {
                return "10312";
            }
        }.execute();
    }

    /**
     * The host puts a user out of the room.
     */
    public void kickOut(final String uid) {
        new NetWorks<BooleanStateModel>(owner, stateCallback()) {
            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(VoiceRoomControlServer.class).kickOut(uid, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API;
            }

            @Override
            protected String getReqId() {
                return "10313";
            }
        }.execute();
    }

    /**
     * The host changes the room background to the one with the given value.
     */
    public void updatePhoto(final String value) {
        new NetWorks<VoiceRoomChangeBgModel>(owner, new ResponseCallback<VoiceRoomChangeBgModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomChangeBgModel model) {
                // When the reply carries no value, the requested one is filled in, so changeBg
                // observers always get the background that was asked for.
                if (TextUtils.isEmpty(model.value)) {
                    model.value = value;
                }
                changeBg.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toast(errMsg);
            }
        }) {
            @Override
            public Call<VoiceRoomChangeBgModel> createCall(Retrofit retrofit) {
                return retrofit.create(VoiceRoomControlServer.class).changeBg(value);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11512";
            }
        }.execute();
    }

    /**
     * Invites a user from outside into the room of the given host.
     */
    public void inviteEnterRoom(final String uid, final String hostId) {
        new NetWorks<VoiceRoomInviteModel>(owner, new ResponseCallback<VoiceRoomInviteModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomInviteModel model) {
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toast(errMsg);
            }
        }) {
            @Override
            public Call<VoiceRoomInviteModel> createCall(Retrofit retrofit) {
                // The hostId parameter is sent, not the field, so the caller names the room.
                return retrofit.create(VoiceRoomServer.class).inviteEnterRoom(uid, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API;
            }

            @Override
            protected String getReqId() {
                return "10309";
            }
        }.execute();
    }

    public void muteLocalAudioStream(boolean mute) {
        // Also writes enableAudio on the user's own seat object in place; liveUsers is not posted,
        // so observers see the change only with the next seat list. Example: unmuting here sets
        // localAudioMuted false, and a later seat list that marks this seat's audio off mutes the
        // engine again through updateSeats.
        localAudioMuted = mute;
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine != null) {
            engine.muteLocalAudioStream(mute);
        }
        VoiceRoomMBean self = findSelfBean();
        if (self != null) {
            self.enableAudio = !mute;
        }
    }

    public void muteAllRemoteAudioStreams(boolean mute) {
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(mute);
        }
        // The value is kept even with no engine, and joinChannel applies it to the next one.
        muteAllRemoteAudio.setValue(mute);
    }

    /**
     * Plays a sound file once into the channel, heard by everyone in the room.
     */
    public void playEffect(String path) {
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine != null && !TextUtils.isEmpty(path)) {
            // loopback false sends the sound into the channel and replace false keeps the
            // microphone mixed in with it.
            engine.startAudioMixing(path, false, false, 1);
        }
    }

    /**
     * Success is ignored: for these actions only failures show, as a toast.
     */
    private ResponseCallback<BooleanStateModel> stateCallback() {
        return new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                toast(errMsg);
            }
        };
    }

    private void toast(String msg) {
        // Empty messages are dropped, so a failure without text shows nothing.
        if (!TextUtils.isEmpty(msg) && getApplication() != null) {
            ToastUtil.show(getApplication(), msg);
        }
    }

    /**
     * Example: "12" gives 12; null or any text that is not a number gives -1.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A host who leaves without ending the room reports the abnormal exit; everyone leaves the
     * channel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // Checked before leaveChannel, which sets live false.
        if (host && live) {
            new ExLeaveRequest(getStreamId(), null, null, null, new ResponseCallback<BooleanStateModel>() {
                @Override
                public void onSuccess(String reqId, BooleanStateModel model) {
                    HostExitSuccessLogger.INSTANCE.logHostExitSuccess(reqId, model);
                }

                @Override
                public void onFailure(String reqId, String errCode, String errMsg) {
                    HostExitFailLogger.INSTANCE.logHostExitFailure(reqId, errCode, errMsg);
                }
            }).execute();
        }
        leaveChannel();
        // Destroyed and cleared so that the next joinChannel starts with no engine.
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
    }

    /**
     * Voice-room calls that the biz2 requests do not cover.
     */
    interface VoiceRoomControlServer {

        @FormUrlEncoded
        @POST("/voiceroom/controlmic")
        Call<BooleanStateModel> controlMic(@Field("uid") String uid, @Field("act") int act);

        /**
         * hostid is filled by kickOut from the room's hostId.
         */
        @FormUrlEncoded
        @POST("/voiceroom/kickout")
        Call<BooleanStateModel> kickOut(@Field("uid") String uid, @Field("hostid") String hostId);

        @FormUrlEncoded
        @POST("/voiceroom/bgimg")
        Call<VoiceRoomChangeBgModel> changeBg(@Field("val") String value);
    }
}
