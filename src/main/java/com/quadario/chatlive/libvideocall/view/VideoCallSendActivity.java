/*
 * Runs the calling side of a video call on top of BaseVideoCallActivity. On a fresh start, not a
 * recovery, initViews logs a startVideoCall event and requests call info for the friend. A failed
 * request shows the message, and 500 ms later opens recharge, offers a retry dialog, or closes. A
 * successful request shows either the free-times banner or a wait hint, and binds VIP, level and
 * new-user marks to the pre-call layout. The file also toggles a network error overlay from socket
 * state, drives the ring and vibration from call state, and shows remaining free time or elapsed
 * time per billing mode.
 */
package com.quadario.chatlive.libvideocall.view;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.layout.VideoLayout;
import com.quadario.chatlive.libvideocall.view.layout.VideoSendPreLayout;
import com.quadario.chatlive.net2.ApiResponse;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.dialog.RetryDialog;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.HashMap;

public class VideoCallSendActivity extends BaseVideoCallActivity {

    private VideoSendPreLayout sendPreLayout;
    private VideoLayout videoLayout;
    private View networkErrorView;
    private View waitHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call_send;
    }

    @Override
    protected void initViews() {
        super.initViews();
        sendPreLayout = (VideoSendPreLayout) findViewById(R.id.layout_video_pre);
        videoLayout = (VideoLayout) findViewById(R.id.layout_video);
        waitHintView = findViewById(R.id.wait_hint_tv);

        // Unlike the receiving screen, which passes freeTime, this passes 0 as the last argument.
        videoLayout.setCallInfo(friendId, friendIcon, friendGender, friendName, 0);
        sendPreLayout.setData(freeTime);
        sendPreLayout.setFriendId(friendId);

        // A recovered call skips both the analytics event and the call-info request, so neither
        // repeats.
        if (!isRecover) {
            HashMap<String, String> params = new HashMap<>();
            params.put("targetUserID", friendId);
            params.put("fromSource", formSource);
            FirebaseStatistics.onEventWithParams("startVideoCall", params);

            CallManager.getInstance()
                    .requestCallInfo(friendId)
                    .observe(this, new Observer<ApiResponse<VideoCallInfo>>() {
                        @Override
                        public void onChanged(final ApiResponse<VideoCallInfo> response) {
                            if (!response.isSuccess()) {
                                ToastUtil.show(VideoCallSendActivity.this, response.getMessage());
                                // Runs 500 ms after the toast is shown, and uses the captured
                                // response to pick the next step.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.getCode().equals("105006")) {
                                            // Code 105006 opens recharge with source "15" when
                                            // formSource is "8", and with "7" for any other
                                            // formSource. Then the screen closes.
                                            if(formSource.equals("8")){
                                                Router.openRecharge("15");
                                            }else{
                                                Router.openRecharge("7");
                                            }
                                            finish();
                                        } else if (GenderAvatarRes.isMlCall(DataBus.getInstance().getMInfoLiveData().getValue().ml,friendIsMl)&&response.getCode().equals("105008")) {
                                            showRetryDialog(1);
                                        } else if (GenderAvatarRes.isMlCall(DataBus.getInstance().getMInfoLiveData().getValue().ml,friendIsMl)&&response.getCode().equals("105002")) {
                                            showRetryDialog(2);
                                        }  else {
                                            finish();
                                        }
                                    }
                                }, 500);
                            } else {
                                // A positive freetimes count shows the banner and hides both the
                                // price hint and the wait hint. Without free times, the wait hint
                                // is shown only when GenderAvatarRes.isOn is false for the user's
                                // ml.
                                if (response.getData() != null && response.getData().data.freetimes > 0) {
                                    freeTimesLayout.setVisibility(View.VISIBLE);
                                    freeTimesText.setText(getString(R.string.free_time_desc, response.getData().data.freetimes));
                                    priceHintWrapper.setVisibility(View.GONE);
                                    waitHintView.setVisibility(View.GONE);
                                } else if(!GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)) {
                                    waitHintView.setVisibility(View.VISIBLE);
                                }
                                // Binding runs for any non-null data, whether or not free times
                                // were shown.
                                if (response.getData() != null) {
                                    bindVideoCallInfo(response.getData());
                                }
                            }
                        }
                    });
        }

        networkErrorView = findViewById(R.id.fl_network_error);
        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                handleConnectionState(connectionState);
            }

            private void handleConnectionState(IMSocketBase.ConnectionState connectionState) {
                networkErrorView.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);
            }
        });

        sendPreLayout.setStatusVisibility(hasVideoUrl, GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml));
    }

    private void bindVideoCallInfo(VideoCallInfo data) {
        // Reads the nested data bean. The dereference assumes data.data is present whenever data
        // is.
        VideoCallInfo.DataBean oData = data.data;
        sendPreLayout.setVipIcon(oData.vip,oData.svip);
        sendPreLayout.setLeave(oData.level);
        sendPreLayout.setIsNewUser(oData.isnew);
    }

    private void showRetryDialog(int errCode) {
        // Both choices close the screen. Retry first routes to home tab (1, 2).
        RetryDialog dialog = new RetryDialog(this, errCode, new RetryDialog.Callback() {
            @Override
            public void onRetry() {
                Router.openHomeTab(1, 2);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCallStateChanged(int state) {
        super.onCallStateChanged(state);

        videoLayout.setCallState(state);
        sendPreLayout.setCallState(state);

        switch (state) {
            case 0:
                // State 0 only plays the ring, with no vibration, unlike the receiving side. State
                // 1 stops the ring.
                CallRingPlayer.getInstance(this).play(this);
                break;
            case 1:
                CallRingPlayer.getInstance(this).stop();
                break;
            case 2:
                // State 2 always vibrates here, even for a recovered call, and then calls
                // onCallReady.
                callHelper.startVibration(300, 300);
                onCallReady();
                break;
        }
    }

    @Override
    protected void onTimeTick(int seconds) {
        super.onTimeTick(seconds);
        // Mode 0 shows remaining free time and mode 1 shows elapsed seconds. Any other mode leaves
        // the display unchanged.
        if (billingMode == 0) {
            // remaining free time, never below zero
            int remaining = freeTime - seconds;
            videoLayout.setDuration(getFreeTimeText(remaining < 0 ? 0 : remaining));
        } else if (billingMode == 1) {
            videoLayout.setDuration(formatDuration(seconds));
            videoLayout.setCallDuration(seconds);
        }
    }

    @Override
    protected void onBillingModeChanged(int mode) {
        // Permissions start only when billing switches to mode 1 and this side is the consumer.
        // The price style updates for every mode.
        if (mode == 1 && isConsumer) {
            checkPermissionsAndStart();
        }

        videoLayout.updatePriceStyle(mode);
    }

    @Override
    boolean isSender() {
        return true;
    }
}
