/*
 * Manages a viewer's connection to a live room's IM group and the room-side server actions.
 * joinGroup sends the join command and retries failures on the main-thread handler with growing
 * delays. When WebSocket is in use, it also watches connection-state changes through one shared
 * observer. quitGroup undoes all of that: it removes the observer, resets the retry counter,
 * cancels pending delayed joins and sends the quit and leave messages. The other methods call a
 * service and report the outcome through the public LiveData fields, usually errorMessage on
 * failure.
 */
package com.quadario.chatlive.base.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.report.ReportBiz;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.api.ForbidSpeakBiz;
import com.quadario.chatlive.biz2.api.IntimacyService;
import com.quadario.chatlive.biz2.api.LiveClosureBiz;
import com.quadario.chatlive.biz2.api.ManagerBiz;
import com.quadario.chatlive.biz2.chat.AdminBiz;
import com.quadario.chatlive.biz2.chat.RoomShareBiz;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.RoomRequetFollow;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;
import com.quadario.chatlive.biz2.model.live.HostManagerModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libsocket.api.ChannelCallback;
import com.quadario.libsocket.api.IMCallback;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMViewModel extends BaseViewModel {

    /**
     * Up-command payloads whose first placeholder is the channel and whose second is the uid.
     * sendEnterRoom and sendLeaveRoom fill them with getUserId() and the logged-in uid from
     * DataBus.
     */
    private static final String ENTER_ROOM_TEMPLATE = "{\"type\":\"up\",\"action\":\"intoroom\",\"channel\":\"%s\",\"body\":{\"uid\":\"%s\"}}";
    private static final String LEAVE_ROOM_TEMPLATE = "{\"type\":\"up\",\"action\":\"leaveroom\",\"channel\":\"%s\",\"body\":{\"uid\":\"%s\"}}";
    /**
     * Upper bound on automatic join retries; retryCount only goes back to zero in quitGroup.
     */
    private static final int MAX_RETRY = 10;

    public EventLiveData<String> errorMessage = new EventLiveData<>();
    public EventLiveData<Void> kickEvent = new EventLiveData<>();
    public EventLiveData<Integer> toastMessage = new EventLiveData<>();
    public EventLiveData<AdminListModel> adminList = new EventLiveData<>();
    public EventLiveData<Void> joinSuccess = new EventLiveData<>();
    public EventLiveData<String> socketError = new EventLiveData<>();
    public EventLiveData<String> pendingMessage = new EventLiveData<>();
    public EventLiveData<List<RoomSystemMsgModel.DataBean.SysmsgBean>> systemMessages = new EventLiveData<>();
    public MutableLiveData<Boolean> followed = new MutableLiveData<>();
    public MutableLiveData<RoomUserInfo> userInfo = new MutableLiveData<>();
    public EventLiveData<Void> refreshEvent = new EventLiveData<>();
    public EventLiveData<Boolean> followRequired = new EventLiveData<>();
    public EventLiveData<RoomRequetFollow> followRequest = new EventLiveData<>();
    public EventLiveData<Integer> resetEvent = new EventLiveData<>();
    public EventLiveData<Void> closeEvent = new EventLiveData<>();
    public EventLiveData<ClosureLiveRoomModel> closureResult = new EventLiveData<>();
    public EventLiveData<String> roomNotice = new EventLiveData<>();
    public EventLiveData<PartyRoomInfo.PartyMemberBean> partyMember = new EventLiveData<>();
    public MutableLiveData<IntimacyInfoModel> intimacyInfo = new MutableLiveData<>();
    public EventLiveData<Boolean> operationResult = new EventLiveData<>();

    private int retryCount = 0;
    /**
     * Bound to the main looper, so delayed joins run on the main thread and quitGroup can cancel
     * every pending one with removeCallbacksAndMessages(null).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is kept so the removeObserver call in quitGroup matches the registration
     * made in joinGroup.
     */
    private MessageObserver messageObserver = new MessageObserver();

    /**
     * Seeds followed with false and userInfo with an empty object, so observers read non-null
     * values before any request finishes.
     */
    public IMViewModel(LiveStreamParams args) {
        super(args);
        followed.setValue(false);
        userInfo.setValue(new RoomUserInfo());
    }

    /**
     * Only failures are reported; a successful share produces no event.
     */
    public void sendShareRequest(String fromUid, String roomType) {
        RoomShareBiz.getInstance().shareRoom(null, fromUid, roomType, "", "room", new ResponseCallback<RquestShareModel>() {
            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }

            @Override
            public void onSuccess(String key, RquestShareModel response) {

            }
        });
    }

    public void loadAdminList() {
        AdminBiz.getInstance().loadAdminList(null, new ResponseCallback<AdminListModel>() {
            @Override
            public void onSuccess(String key, AdminListModel response) {
                adminList.post(response);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }
        });
    }

    /**
     * Waits 500 ms before joining. Because the runnable goes through mainHandler, a quitGroup call
     * made before it fires cancels the join.
     */
    public void joinGroupDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinGroup();
            }
        }, 500);
    }

    private void joinGroup() {
        AppLog.info("IMViewModel", "joinGroup %s", getUserId());
        // Joins using the logged-in uid from DataBus and getUserId() as the group.
        IMSocketBase.getInstance().sendCommand(DataBus.getInstance().getUid(), getUserId(), new IMCallback() {
            @Override
            public void onSuccess() {
                joinSuccess.fire();
            }

            @Override
            public void onFailure(String code, String msg) {
                // Each retry waits longer: after the first failure 2000 ms, then 4000 ms, up to
                // 20000 ms on the tenth. After that no retry is scheduled, but the error is still
                // posted and reported.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            joinGroup();
                        }
                    }, retryCount * 2 * 1000);
                }
                // Posted on every failure, including those that schedule a retry, in the form
                // "(code)msg".
                socketError.post("(" + code + ")" + msg);
                Map<String, String> statusMap = new HashMap<>();
                statusMap.put("action", "__socket");
                // For example, group "123", code "E1" and message "timeout" give the status
                // "joinGroup123|E1|timeout".
                statusMap.put("status", "joinGroup" + getUserId() + "|" + code + "|" + msg);
                StatisticsReporter.getInstance().reportApi(statusMap);
            }
        });
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // quitGroup removes it. Retries call this again, but LiveData ignores a second
        // registration of the same observer instance.
        if (IMSocketBase.getInstance().isUsingWebSocket()) {
            IMSocketBase.getInstance().connectionState.observeForever(messageObserver);
        }
    }

    public void quitGroup() {
        // Order matters. Removing the observer and cancelling the handler first stops queued
        // retries and connection callbacks from re-joining after the quit. Resetting retryCount
        // gives the next join a full set of retries.
        IMSocketBase.getInstance().connectionState.removeObserver(messageObserver);
        retryCount = 0;
        mainHandler.removeCallbacksAndMessages(null);
        AppLog.info("IMViewModel", "quitGroup %s", getUserId());
        IMSocketBase.getInstance().sendQuery(getUserId(), new IMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        sendLeaveRoom();
    }

    /**
     * Only errCode 0 counts as success; it notifies the "update_room_intimacy_level" channel with
     * a null value so listeners refresh. Other codes on the success path are ignored.
     */
    public void updateIntimacy(String sign, final String intimacy) {
        AdManager.getInstance().updateIntimacy(null, sign, getUserId(), intimacy, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String key, AdResponseModel response) {
                if (response.errCode == 0) {
                    EventBus.getInstance().with("update_room_intimacy_level").setValue(null);
                }
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }
        });
    }
    public void updateRoomIntimacy(String uid, String sign, final String intimacy) {
        AdManager.getInstance().updateRoomIntimacy(null, uid, sign, getUserId(), intimacy, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String key, AdResponseModel response) {
                if (response.errCode == 0) {
                    EventBus.getInstance().with("update_room_intimacy_level").setValue(null);
                }
            }

            // Besides showing the error, the exact code "106002" also fires kickEvent.
            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
                if ("106002".equals(errCode)) {
                    kickEvent.trigger();
                }
            }
        });
    }

    public void unfollowUser(String sign) {
        AdManager.getInstance().unfollowUser(null, sign, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }

            @Override
            public void onSuccess(String key, AdResponseModel response) {

            }
        });
    }

    /**
     * Posts only a non-empty list, so observers never receive null or empty system messages;
     * failures and empty results produce nothing.
     */
    public void loadSystemMessages(String fid, String ftype) {
        AdManager.getInstance().loadSystemMessages(null, fid, ftype, new ResponseCallback<RoomSystemMsgModel>() {
            @Override
            public void onSuccess(String key, RoomSystemMsgModel response) {
                if (response.data != null && response.data.sysmsg != null && response.data.sysmsg.size() > 0) {
                    systemMessages.post(response.data.sysmsg);
                }
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                // Ignore.
            }
        });
    }

    public void checkFollow(String sign) {
        FollowApi.getInstance().checkFollow(null, sign, "room", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String key, CheckFollowResponse response) {
                // The response map is keyed by the sign that was queried. A missing entry leaves
                // followed and followRequest untouched.
                Boolean value = response.data.get(sign);
                if (value == null) {
                    return;
                }
                // setValue needs the main thread, so this relies on the callback being delivered
                // there.
                followed.setValue(value);
                if (!value) {
                    // For non-followed users.
                    RoomRequetFollow req = new RoomRequetFollow();
                    req.from.uid = getUserId();
                    followRequest.post(req);
                }
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {

            }
        });
    }

    public void refreshRoom(String msg) {
        // Only whether msg is null matters; its content is never read.
        if (msg !=null ){
            refreshEvent.fire();
        }
    }

    public void followHost() {
        // Follows getUserId() in the "room" context.
        FollowBiz.getInstance().addFollow(null, getUserId(), "room", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String key, FollowResponseModel response) {
                // Only errCode 0 updates state: followed becomes true, a toast is shown and
                // intimacy listeners are notified. A failure sets followed back to false.
                if (response.errCode == 0) {
                    followed.setValue(true);
                    toastMessage.post(R.string.follow_success_toast);
                    EventBus.getInstance().with("update_room_intimacy_level").setValue(null);
                }
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
                followed.setValue(false);
            }
        });
    }

    public void unfollowHost(String sign) {
        // A null sign is ignored and no request is made. On failure followed is restored to true,
        // matching the state before the unfollow.
        if (sign != null) {
            FollowBiz.getInstance().removeFollow(null, sign, new ResponseCallback<FollowResponseModel>() {
                @Override
                public void onSuccess(String key, FollowResponseModel response) {
                    if (response.errCode == 0) {
                        followed.setValue(false);
                        toastMessage.post(R.string.deletefollow_success_toast);
                    }
                }

                @Override
                public void onFailure(String key, String errCode, String errMsg) {
                    errorMessage.post(errMsg);
                    followed.setValue(true);
                }
            });
        }
    }

    public void addManager(String sign) {
        if (sign != null) {
            ManagerBiz.getInstance().addManager(null, sign, new ResponseCallback<HostManagerModel>() {
                @Override
                public void onSuccess(String key, HostManagerModel response) {
                    // The toast is shown only when the response's data flag is true; a false flag
                    // produces no event.
                    if (response.data) {
                        toastMessage.post(R.string.add_success);
                    }
                }

                @Override
                public void onFailure(String key, String errCode, String errMsg) {
                    errorMessage.post(errMsg);
                }
            });
        }
    }

    public void removeManager(String sign) {
        if (sign != null) {
            ManagerBiz.getInstance().removeManager(null, sign, new ResponseCallback<HostManagerModel>() {
                @Override
                public void onSuccess(String key, HostManagerModel response) {
                    if (response.data) {
                        toastMessage.post(R.string.manager_cancel_success);
                    }
                }

                @Override
                public void onFailure(String key, String errCode, String errMsg) {
                    errorMessage.post(errMsg);
                }
            });
        }
    }

    public void loadUserInfo() {
        AdManager.getInstance().loadUserInfo(null, getUserId(), new ResponseCallback<RoomUserInfo>() {
            @Override
            public void onSuccess(String key, RoomUserInfo response) {
                userInfo.setValue(response);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }
        });
    }

    public void forbidSpeak(String sign) {
        if (sign != null) {
            ForbidSpeakBiz.getInstance().forbidSpeak(null, sign, getUserId(), new ResponseCallback<ForbidSpeakModel>() {
                @Override
                public void onSuccess(String key, ForbidSpeakModel response) {
                    // Any success callback shows the generic success toast, without looking at the
                    // response.
                    toastMessage.post(R.string.operation_suc);
                }

                @Override
                public void onFailure(String key, String errCode, String errMsg) {
                    errorMessage.post(errMsg);
                }
            });
        }
    }

    public void cancelForbidSpeak(String sign) {
        if (sign != null) {
            ForbidSpeakBiz.getInstance().removeForbidSpeak(null, sign, getUserId(), new ResponseCallback<ForbidSpeakModel>() {
                @Override
                public void onSuccess(String key, ForbidSpeakModel response) {
                    toastMessage.post(R.string.manager_cancel_success);
                }

                @Override
                public void onFailure(String key, String errCode, String errMsg) {
                    errorMessage.post(errMsg);
                }
            });
        }
    }

    public void reportRoom(String targetId, String reason, String descry, String imgUrls) {
        // The target type "live" and the value "2" are passed as fixed arguments; only the target,
        // reason, description and image URLs vary.
        ReportBiz.getInstance().reportLive(targetId,"live",reason,descry,"2",imgUrls, new ResponseCallback<ReportModel>() {
            @Override
            public void onSuccess(String key, ReportModel response) {
                toastMessage.post(R.string.report_sucess);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }
        });
    }

    public void sendEnterRoom() {
        // Requires the socket to be online and a non-empty current room id; otherwise nothing is
        // sent. Results are only logged.
        if (IMSocketBase.getInstance().isOnline() && !TextUtils.isEmpty(IMSocketBase.getInstance().getCurrentRoomId())) {
            IMSocketBase.getInstance().subscribe(IMSocketBase.getInstance().getCurrentRoomId(), String.format(ENTER_ROOM_TEMPLATE, getUserId(), DataBus.getInstance().getUid()), new ChannelCallback() {
                @Override
                public void onMessage(String message) {
                    AppLog.info("sendEnterRoom", "success");
                }

                @Override
                public void onError(int reconnect, String msg) {
                    AppLog.info("sendEnterRoom", "fail");
                }
            });
        }
    }

    public void sendLeaveRoom() {
        // Same guard as sendEnterRoom, and the results are ignored. quitGroup calls this as its
        // last step.
        if (IMSocketBase.getInstance().isOnline() && !TextUtils.isEmpty(IMSocketBase.getInstance().getCurrentRoomId())) {
            IMSocketBase.getInstance().subscribe(IMSocketBase.getInstance().getCurrentRoomId(), String.format(LEAVE_ROOM_TEMPLATE, getUserId(), DataBus.getInstance().getUid()), new ChannelCallback() {
                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onError(int reconnect, String msg) {

                }
            });
        }
    }

    /**
     * Compares string forms, so getUserId() "1024" and roomId 1024 match, while "01024" would not.
     */
    public boolean isCurrentRoom(int roomId) {
        return getUserId().equals(String.valueOf(roomId));
    }

    public void clearPending() {
        resetEvent.trigger();
    }

    public void closeLiveRoom(String roomIds) {
        LiveClosureBiz.getInstance().closeLiveRoom(null, roomIds, new ResponseCallback<ClosureLiveRoomModel>() {
            @Override
            public void onSuccess(String key, ClosureLiveRoomModel response) {
                closureResult.post(response);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                // Every outcome is posted to closureResult. On failure a model carries errMsg and
                // a numeric errCode, or -1 when the code does not parse.
                ClosureLiveRoomModel response = new ClosureLiveRoomModel();
                response.errMsg = errMsg;
                try {
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                closureResult.post(response);
            }
        });
    }


    public void loadIntimacy(String uid) {
        IntimacyService.getInstance().loadIntimacy(null, uid, new ResponseCallback<IntimacyInfoModel>() {
            @Override
            public void onSuccess(String key, IntimacyInfoModel response) {
                intimacyInfo.setValue(response);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                // If errCode is not numeric, parseInt throws before setValue, so the exception is
                // only printed and intimacyInfo keeps its previous value.
                try {
                    IntimacyInfoModel IntimacyInfo = new IntimacyInfoModel();
                    IntimacyInfo.errCode = Integer.parseInt(errCode);
                    IntimacyInfo.errMsg = errMsg;
                    intimacyInfo.setValue(IntimacyInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can post to this view model's LiveData fields. It is
     * registered as a raw Observer, and each value is cast to ConnectionState.
     */
    class MessageObserver implements Observer {

        @Override
        public void onChanged(Object o) {
            handleMessage((IMSocketBase.ConnectionState) o);
        }

        /**
         * A connected state fires joinSuccess again. Any other state is posted as
         * "(errorCode)errorMessage", so error code 3 with message "timeout" becomes "(3)timeout",
         * the same format used for join failures.
         */
        public void handleMessage(IMSocketBase.ConnectionState message) {
            if (message.connected) {
                joinSuccess.trigger();
            } else {
                socketError.post("(" + message.errorCode + ")" + message.errorMessage);
            }
        }
    }
}
