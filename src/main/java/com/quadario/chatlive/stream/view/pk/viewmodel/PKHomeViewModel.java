/*
 * Drives the host's PK flow through form-encoded POSTs to the PK server and through PK messages
 * from the room's IM socket. Refusing and cancelling post their server result, or a model carrying
 * the error message, to an event for the views. Accepting, or the invited host joining, records
 * the PK id and posts pkStartEvent, and startPk and finishPk then use that id. A cut message posts
 * pkEndEvent. finishPk resets the status to idle, clears the id and turns off the event bus's
 * match flag.
 */
package com.quadario.chatlive.stream.view.pk.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libsocket.api.IMSocketBase;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The host's PK panel: inviting another host, answering an invitation, and starting or ending
 * the PK on the server. The status and the panels shown are shared by the PK views.
 */
public class PKHomeViewModel extends BaseViewModel {

    /**
     * The only status named here: pkStatus starts in it, and finishPk returns to it.
     */
    public static final int STATUS_IDLE = 1;

    public final EventLiveData<Void> acceptedEvent = new EventLiveData<>();
    public final EventLiveData<PkCommonModel> acceptResult = new EventLiveData<>();
    public final EventLiveData<PkCommonModel> refuseResult = new EventLiveData<>();
    public final EventLiveData<PkCommonModel> cancelInvitingResult = new EventLiveData<>();
    public final EventLiveData<PklistModel.DataBean> invitingTarget = new EventLiveData<>();
    public final EventLiveData<String> pkStartEvent = new EventLiveData<>();
    public final EventLiveData<String> pkEndEvent = new EventLiveData<>();
    public final EventLiveData<String> toastMessage = new EventLiveData<>();

    private final MutableLiveData<Integer> pkStatus = new MutableLiveData<>(STATUS_IDLE);
    private final EventLiveData<Boolean> showInvitationEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> showInvitingEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> showMatchEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> showPkListEvent = new EventLiveData<>();
    /**
     * Id of the current PK channel. It holds the inviter's uid once an invitation is accepted,
     * this user's id when the invited host joins, and an empty string after finishPk or before any
     * PK.
     */
    private String pkId = "";
    /**
     * The socket callbacks object the join and cut observers were last added to, compared by
     * identity so the observers are added only once per object.
     */
    private IMSocketBase.PkCallbacks forwardedCallbacks;

    /** The PK messages of this room from the IM socket. */
    public static class ImEvents {
        public final LiveCallback<PKApply> pkApply;
        public final LiveCallback<PKApplyCancel> pkApplyCancel;
        public final LiveCallback<PKResponse> pkResponse;
        public final LiveCallback<PKJoinsw> pkJoinsw;
        public final LiveCallback<PkFinishModel> pkFinish;

        /**
         * Copies references only, so observers added to these fields attach to the socket's own
         * callbacks.
         */
        ImEvents(IMSocketBase.PkCallbacks callbacks) {
            pkApply = callbacks.pkApplyCallback;
            pkApplyCancel = callbacks.pkApplyCancelCallback;
            pkResponse = callbacks.pkResponseCallback;
            pkJoinsw = callbacks.pkJoinSwitchCallback;
            pkFinish = callbacks.pkFinishCallback;
        }
    }

    interface PkServer {
        @FormUrlEncoded
        @POST("/pk/accept")
        Call<PkCommonModel> accept(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("/pk/refuse")
        Call<PkCommonModel> refuse(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("/pk/cancel")
        Call<PkCommonModel> cancel(@Field("roomid") String roomId);

        @FormUrlEncoded
        @POST("/pk/start")
        Call<PkCommonModel> start(@Field("pkid") String pkId, @Field("type") int type);

        @FormUrlEncoded
        @POST("/pk/finish")
        Call<PkCommonModel> finish(@Field("pkid") String pkId, @Field("type") int type);
    }

    public PKHomeViewModel(LiveStreamParams params) {
        super(params);
    }

    public ImEvents imEvents() {
        IMSocketBase.PkCallbacks callbacks = IMSocketBase.getInstance().getRoomState(getUserId()).pkCallbacks;
        // Calling this again with the same callbacks object adds no further observers, while a
        // different object gets its own pair.
        if (forwardedCallbacks != callbacks) {
            forwardedCallbacks = callbacks;
            // The invited host joined: the PK channel is named after this (inviting) room.
            callbacks.pkJoinSwitchCallback.addObserver(new Observer<PKJoinsw>() {
                @Override
                public void onChanged(PKJoinsw pkJoinsw) {
                    pkId = getUserId();
                    pkStartEvent.post(pkId);
                }
            });
            callbacks.pkCutCallback.addObserver(new Observer<PkCutModel>() {
                @Override
                public void onChanged(PkCutModel model) {
                    // Posts the current id, which is empty if no PK had started.
                    pkEndEvent.post(pkId);
                }
            });
        }
        // A new wrapper is built on each call, over the same callbacks.
        return new ImEvents(callbacks);
    }

    public ImEvents getImMessages() {
        // Behaves the same as imEvents, including the one-time observer setup.
        return imEvents();
    }

    public MutableLiveData<Integer> pkStatus() {
        return pkStatus;
    }

    public EventLiveData<Boolean> showInvitationEvent() {
        return showInvitationEvent;
    }

    public EventLiveData<Boolean> showInvitingEvent() {
        return showInvitingEvent;
    }

    public EventLiveData<Boolean> showMatchEvent() {
        return showMatchEvent;
    }

    public EventLiveData<Boolean> showPkListEvent() {
        return showPkListEvent;
    }

    /** Shows a server message to the host. */
    public void translate(String message) {
        toastMessage.post(message);
    }

    private void request(String reqId, final EventLiveData<PkCommonModel> result,
                         kotlin.jvm.functions.Function1<retrofit2.Retrofit, Call<PkCommonModel>> call) {
        // A failure is turned into a new PkCommonModel that carries only errMsg, so observers
        // receive one type on both paths. With a null result, the answer is dropped either way.
        RequestUtilsKt.newNetworks(null, new ResponseCallback<PkCommonModel>() {
            @Override
            public void onSuccess(String id, PkCommonModel model) {
                if (result != null) {
                    result.post(model);
                }
            }

            @Override
            public void onFailure(String id, String errCode, String errMsg) {
                PkCommonModel model = new PkCommonModel();
                model.errMsg = errMsg;
                if (result != null) {
                    result.post(model);
                }
            }
        }, reqId, UrlConstants.BASE_URL_M_API, call);
    }

    /**
     * On success the PK starts in the inviting host's channel, named after that host's room.
     */
    public void acceptInvitation(final String inviterUid) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<PkCommonModel>() {
            @Override
            public void onSuccess(String id, PkCommonModel model) {
                acceptResult.post(model);
                // The result is always posted first. The PK starts only if the server's data flag
                // is true, and a failure posts the error model and starts nothing.
                if (model.data) {
                    pkId = inviterUid;
                    pkStartEvent.post(pkId);
                }
            }

            @Override
            public void onFailure(String id, String errCode, String errMsg) {
                PkCommonModel model = new PkCommonModel();
                model.errMsg = errMsg;
                acceptResult.post(model);
            }
        }, "10901", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(PkServer.class).accept(inviterUid));
    }

    public void refuseInvitation(final String inviterUid) {
        request("10902", refuseResult, retrofit -> retrofit.create(PkServer.class).refuse(inviterUid));
    }

    public void cancelInviting() {
        // Sends this user's id as the roomid field.
        request("10903", cancelInvitingResult, retrofit -> retrofit.create(PkServer.class).cancel(getUserId()));
    }

    /**
     * Both hosts are in the PK channel: tells the server the PK starts.
     */
    public void startPk(final int type) {
        // Uses the pkId recorded by acceptInvitation or the join observer. If called before
        // either, it sends an empty id. Its answer is not reported, because the result passed is
        // null.
        request("10904", null, retrofit -> retrofit.create(PkServer.class).start(pkId, type));
    }

    /**
     * @param type 0 for a normal end, 1 when it ends on an error or the other side leaving
     */
    public void finishPk(final int type) {
        // Copies the id before it is cleared below, so the request always sends the finished PK's
        // id even though pkId is reset right after.
        final String finishedId = pkId;
        request("10905", null, retrofit -> retrofit.create(PkServer.class).finish(finishedId, type));
        // Local state resets at once, without waiting for the server's answer. setValue has to be
        // called on the main thread.
        pkStatus.setValue(STATUS_IDLE);
        pkId = "";
        // Without an event bus, only the local state is reset.
        if (getEventBus() != null) {
            getEventBus().setMatchPk(false);
        }
    }
}
