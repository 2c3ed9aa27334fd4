/*
 * Forwards one room's PK messages from the IM socket's per-room callbacks to this object's
 * LiveCallback events, and loads the room's temporary actions over HTTP. register attaches four
 * forwarder observers to a room's callbacks, first detaching them from any earlier room;
 * unregister removes them and resets the PK flags. start and stop do the same for the room named
 * in params. A PK start message clears pkEnded; a finish message sets pkEnded and clears matchPk.
 */
package com.quadario.chatlive.pk;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libsocket.api.IMSocketBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The event bus of one live room (held in its LiveStreamParams): the room's PK messages from the
 * IM socket and its temporary actions (PK, wishes, greetings, notice).
 */
public class PKManager {

    /**
     * Only read by start, which registers params.roomId.
     */
    private final LiveStreamParams params;
    private String roomId;
    /**
     * Starts true, turns false on a PK start message, and turns true again on finish or
     * unregister.
     */
    private boolean pkEnded = true;
    private boolean matchPk;

    public final LiveCallback<PKStart> pkStartEvent = new LiveCallback<>();
    public final LiveCallback<PkStageModel> pkStageEvent = new LiveCallback<>();
    public final LiveCallback<PkFinishModel> pkFinishEvent = new LiveCallback<>();
    public final LiveCallback<PkCutModel> pkCutEvent = new LiveCallback<>();

    /** The room's current temporary actions; the same event under every name callers use. */
    public final EventLiveData<RoomTempActionInfo> tempActionEvent = new EventLiveData<>();
    /**
     * These are aliases of one object, so a post reaches the observers of every name.
     */
    public final EventLiveData<RoomTempActionInfo> tempActionInfoEvent = tempActionEvent;
    public final EventLiveData<RoomTempActionInfo> tempAction = tempActionEvent;
    public final EventLiveData<RoomTempActionInfo> actionEvent = tempActionEvent;
    public final EventLiveData<RoomTempActionInfo> roomTempActionInfo = tempActionEvent;

    /**
     * The forwarders are fields so that unregister can remove the very same instances that
     * register added.
     */
    private final Observer<PKStart> startForwarder = new Observer<PKStart>() {
        @Override
        public void onChanged(PKStart pkStart) {
            // The flag is cleared before posting, so observers of pkStartEvent already see
            // isPkEnded() return false.
            pkEnded = false;
            pkStartEvent.post(pkStart);
        }
    };
    private final Observer<PkStageModel> stageForwarder = new Observer<PkStageModel>() {
        @Override
        public void onChanged(PkStageModel model) {
            pkStageEvent.post(model);
        }
    };
    private final Observer<PkFinishModel> finishForwarder = new Observer<PkFinishModel>() {
        @Override
        public void onChanged(PkFinishModel model) {
            // Posts before resetting the flags, so observers of pkFinishEvent still see the values
            // from during the PK.
            pkFinishEvent.post(model);
            pkEnded = true;
            matchPk = false;
        }
    };
    private final Observer<PkCutModel> cutForwarder = new Observer<PkCutModel>() {
        @Override
        public void onChanged(PkCutModel model) {
            pkCutEvent.post(model);
        }
    };

    /**
     * Sends GET /live/tempaction with the room id as the roomid query parameter.
     */
    interface TempActionServer {
        @GET("/live/tempaction")
        Call<RoomTempActionInfo> loadTempAction(@Query("roomid") String roomId);
    }

    public PKManager(LiveStreamParams params) {
        this.params = params;
    }

    /**
     * Starts forwarding the PK messages of the given room. A room registered before is released.
     */
    public void register(String roomId) {
        // A null id or the room already registered is ignored, so calling this again for the same
        // room never adds the observers twice.
        if (roomId == null || roomId.equals(this.roomId)) {
            return;
        }
        // Detaches from the earlier room first, so the forwarders never listen to two rooms at
        // once.
        unregister();
        this.roomId = roomId;
        IMSocketBase.PkCallbacks callbacks = IMSocketBase.getInstance().getRoomState(roomId).pkCallbacks;
        callbacks.pkStartCallback.addObserver(startForwarder);
        callbacks.pkStageStartCallback.addObserver(stageForwarder);
        callbacks.pkFinishCallback.addObserver(finishForwarder);
        callbacks.pkCutCallback.addObserver(cutForwarder);
    }

    /**
     * Starts forwarding the PK messages of the room these params name; stop() ends it.
     */
    public void start() {
        register(params.roomId);
    }

    public void stop() {
        unregister();
    }

    public void unregister() {
        // Does nothing when no room is registered. Otherwise it detaches the forwarders and resets
        // the flags as if the PK had ended.
        if (roomId == null) {
            return;
        }
        IMSocketBase.PkCallbacks callbacks = IMSocketBase.getInstance().getRoomState(roomId).pkCallbacks;
        callbacks.pkStartCallback.removeObserver(startForwarder);
        callbacks.pkStageStartCallback.removeObserver(stageForwarder);
        callbacks.pkFinishCallback.removeObserver(finishForwarder);
        callbacks.pkCutCallback.removeObserver(cutForwarder);
        roomId = null;
        pkEnded = true;
        matchPk = false;
    }

    /**
     * Registers the room and loads its current temporary actions.
     */
    public void joinRoom(String roomId) {
        register(roomId);
        // The load does not wait for registration; each step stands alone.
        loadRoom(roomId);
    }

    public void loadRoom(final String roomId) {
        // Uses request id "10601". On success the whole result is posted to tempActionEvent; on
        // failure nothing is posted.
        RequestUtilsKt.newNetworks(null, new ResponseCallback<RoomTempActionInfo>() {
            @Override
            public void onSuccess(String reqId, RoomTempActionInfo info) {
                tempActionEvent.post(info);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }, "10601", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(TempActionServer.class).loadTempAction(roomId));
    }

    /**
     * Only stored here; a finish message or unregister resets it to false.
     */
    public void setMatchPk(boolean matchPk) {
        this.matchPk = matchPk;
    }

    public boolean isMatchPk() {
        return matchPk;
    }

    public boolean isPkEnded() {
        return pkEnded;
    }
}
