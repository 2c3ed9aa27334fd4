/*
 * Drives the caller side of a voice call. On a fresh start, initViews logs the outgoing call and
 * requests call info for the friend. A failed request closes the screen or offers a retry dialog,
 * and a successful one fills in free times, VIP, level and new-user details; a recovered screen
 * skips that request. A single operate button acts on the current callState, cancelling the call
 * before it is live and ending it or showing a hang-up hint once it is. onCallStateChanged updates
 * labels, the ring and the timer helper per state, and the billing mode with time ticks picks a
 * free-time countdown or an elapsed-time display.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.layout.VoiceSendPreLayout;
import com.quadario.chatlive.net2.ApiResponse;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.dialog.RetryDialog;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.HashMap;

/**
 * 语音去电界面
 */

public class VoiceSendActivity extends BaseVoiceActivity {

    private TextView timeText;
    private View networkErrorLayout;
    private TextView freeTimeText;
    private TextView statusText;

    private VoiceSendPreLayout preLayout;
    private View connectWrapper;

    /**
     * Waiting hint, shown only after a successful info response without free times when
     * GenderAvatarRes.isOn is false for the current user.
     */
    private View waitHint;
    /**
     * Hang-up hint shown instead of ending a live call; handupKnowButton hides it again.
     */
    private View handupHintLayout;
    private View handupKnowButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_send;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A local variable, because only its own listener and the pre-layout forwarder below use
        // it.
        View operateButton = findViewById(R.id.iv_call_operate);
        timeText = findViewById(R.id.tv_time);
        freeTimeText = findViewById(R.id.tv_timefree);
        statusText = findViewById(R.id.tv_call_status_desc);
        preLayout = (VoiceSendPreLayout) findViewById(R.id.voice_send_prelayout);
        connectWrapper = findViewById(R.id.connect_wrapper);
        waitHint = findViewById(R.id.waitHintTv);
        handupHintLayout = findViewById(R.id.layout_handup_hint);
        handupKnowButton = findViewById(R.id.hand_up_i_know);

        networkErrorLayout = findViewById(R.id.fl_network_error);
        // The overlay is hidden while the socket is connected and visible whenever the socket
        // reports it is not.
        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                networkErrorLayout.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);
            }
        });

        preLayout.init(isConsumer, friendName, friendIcon, friendGender, videoUrl);
        // The pre-layout's operate control replays a click on the main button, so both follow the
        // same state switch.
        preLayout.setCallOperateClick(new Runnable() {
            @Override
            public void run() {
                operateButton.performClick();
            }
        });

        handupKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handupHintLayout.setVisibility(View.GONE);
            }
        });

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads callState as onCallStateChanged last stored it.
                int state = callState;
                switch (state) {
                    // Before the call is live, the button cancels outright through cancelCall
                    // after a toast.
                    case CallStatus.STATE_CONNECTING:
                    case CallStatus.STATE_INVITING:
                        ToastUtil.show(VoiceSendActivity.this, getString(com.quadario.chatlive.datamgr.R.string.invite_you_for_voice_chat_cancel));
                        CallManager.getInstance().cancelCall();
                        break;
                    case CallStatus.STATE_IN_CALL:

                        // In a live call, with GenderAvatarRes.isOn true for the current user and
                        // a sufficient balance, only the hang-up hint appears. Otherwise the ring
                        // player is released and the call request is cancelled.
                        if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml) && CallManager.getInstance().isBalanceSufficient()){
                            handupHintLayout.setVisibility(View.VISIBLE);
                        }else{
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("targetUserID", friendId);
                            hashMap.put("fromSource", "2");
                            hashMap.put("callDuration",String.valueOf(elapsedSeconds));
                            CallRingPlayer.getInstance(VoiceSendActivity.this).release();
                            CallManager.getInstance().cancelCallRequest();
                        }
                        break;
                }
            }
        });
        // Only a fresh call logs startVoiceCall and requests call info; a recovered screen keeps
        // the call it already has.
        if (!isRecover) {
            // 去电事件
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("targetUserID", friendId);
            hashMap.put("fromSource", formSource);
            FirebaseStatistics.onEventWithParams("startVoiceCall", hashMap);
            CallManager.getInstance().requestCallInfo(friendId).observe(this, new Observer<ApiResponse<VideoCallInfo>>() {

                @Override
                public void onChanged(final ApiResponse<VideoCallInfo> apiResponse) {
                    if (!apiResponse.isSuccess()) {
                        ToastUtil.show(VoiceSendActivity.this, apiResponse.getMessage());
                        // 0.5 秒后再关闭
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (apiResponse.getCode().equals("105006")) {
                                    Router.openRecharge("6");
                                    finish();
                                } else if (GenderAvatarRes.isMlCall(DataBus.getInstance().getMInfoLiveData().getValue().ml, friendIsMl) && apiResponse.getCode().equals("105008")) {
                                    showRetryDialog(1);
                                }else if (GenderAvatarRes.isMlCall(DataBus.getInstance().getMInfoLiveData().getValue().ml, friendIsMl) && apiResponse.getCode().equals("105002")){
                                    showRetryDialog(2);
                                } else {
                                    finish();
                                }
                            }
                        }, 500);
                    } else {
                        // 显示免费次数信息
                        if (apiResponse.getData()!=null&&apiResponse.getData().data.freetimes > 0) {
                            freeTimesLayout.setVisibility(View.VISIBLE);
                            freeTimesText.setText(getString(R.string.free_time_desc, apiResponse.getData().data.freetimes));
                            priceHintWrapper.setVisibility(View.GONE);
                            waitHint.setVisibility(View.GONE);
                        } else if (!GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)) {
                            waitHint.setVisibility(View.VISIBLE);
                        }

                        // Details are bound only when the response carries data.
                        if (apiResponse.getData() != null) {
                            bindCallInfo(apiResponse.getData());
                        }
                    }
                }
            });
        }

        liteInfoViewModel.liteInfo.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(LiteInfoModel liteInfoModel) {
                if (liteInfoModel != null && liteInfoModel.errCode == 0){
                    preLayout.setPrice(liteInfoModel.data.minfo.voiceprice);
                }

            }
        });

        CallManager.getInstance().enterSuccessCallback.observe(this, this::onEnterCallSuccess);
        preLayout.bindVideo(hasVideoUrl, GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml));
    }

    private void onEnterCallSuccess(EnterCallSuccessModel enterCallSuccessModel) {
        if (hasVideoUrl && null != preLayout) {
            preLayout.stopVideo();
        }

    }

    /**
     * Copies the VIP, svip, level and new-user values from the response's data into the
     * pre-layout; it reads info.data without a null check.
     */
    private void bindCallInfo(VideoCallInfo info) {
        VideoCallInfo.DataBean data = info.data;
        preLayout.setVip(data.vip, data.svip);
        preLayout.setLeave(data.level);
        preLayout.setIsNewUser(data.isnew);
    }

    /**
     * Both dialog outcomes close the screen; retry first calls Router.openHomeTab(1, 2).
     */
    private void showRetryDialog(int type) {
        new RetryDialog(this, type, new RetryDialog.Callback() {
            @Override
            public void onRetry() {
                Router.openHomeTab(1, 2);
                finish();
            }

            @Override
            public void onCancel() {

                finish();
            }
        }).show();
    }

    @Override
    protected void onCallStateChanged(int state) {
        // Stores the state after super, so the operate button reads it.
        super.onCallStateChanged(state);
        callState = state;
        switch (state) {
            case CallStatus.STATE_CONNECTING:
                // The outgoing ring stops as soon as the state moves to connecting.
                CallRingPlayer.getInstance(this).stop();
                chattingText.setVisibility(View.VISIBLE);
                chattingText.setText(getString(R.string.connecting));
                connectWrapper.setVisibility(View.VISIBLE);
                preLayout.setVisibility(View.GONE);
                break;
            case CallStatus.STATE_IN_CALL:
                // The periodic helper starts on every entry into the in-call state, whether
                // recovered or not.
                callHelper.startPeriodic(300, 300);
                chattingText.setVisibility(isConsumer ? View.GONE : View.VISIBLE);
                chattingText.setText(getString(R.string.on_the_line_desc));
                // The operate button's label changes from cancel to quit call.
                statusText.setText(R.string.quitcall);
                preLayout.setVisibility(View.GONE);
                connectWrapper.setVisibility(View.VISIBLE);
                onCallReady();
                break;
            case CallStatus.STATE_INVITING:
                timeText.setText(R.string.voice_status_waiting);
                statusText.setText(R.string.cancel);
                muteLayout.setVisibility(View.VISIBLE);
                speakerphoneLayout.setVisibility(View.VISIBLE);
                // Skips the ring once the activity is finishing or destroyed, so no ring starts
                // for a screen that is closing.
                if (!isFinishing()&&!isDestroyed()) {
                    CallRingPlayer.getInstance(this).play(this);
                }
                break;
        }

    }

    @Override
    protected void onBillingModeChanged(int billingMode) {
        if (this.billingMode == 0) {
            chatServicePriceText.setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.GONE);
            findViewById(R.id.ll_freetime).setVisibility(View.VISIBLE);
            findViewById(R.id.freetime_icon).setVisibility(View.VISIBLE);
        }else if (this.billingMode == 1){
            chatServicePriceText.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_freetime).setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTimeTick(int time) {
        if (this.billingMode == 1){
            timeText.setText(formatDuration(time));
        }else if(this.billingMode == 0){
            int remain = freeTime - time;
            if (remain < 0){
                remain = 0;
            }
            freeTimeText.setText(getFreeTimeText(remain));
        }
    }

    @Override
    boolean isSender() {
        return true;
    }
}
