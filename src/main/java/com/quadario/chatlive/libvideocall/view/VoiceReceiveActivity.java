/*
 * Drives the callee side of a voice call, from the ringing invite through connecting to the live
 * call. initViews binds the views and wires the accept, reject and quit controls. It then enters
 * the first state: the one CallManager already holds when the screen is recovered, and inviting
 * otherwise. onCallStateChanged swaps the visible controls, the ring, the swing animation and the
 * timer helper for each state, while onClick turns taps into CallManager requests and statistics
 * events. The pre-call layout forwards its own accept and reject taps into the same click path,
 * and the billing mode with time ticks chooses between a free-time countdown and an elapsed-time
 * display.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.layout.VoiceReceivePreLayout;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ApiResponse;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.HashMap;

/**
 * 语音被叫界面
 */

public class VoiceReceiveActivity extends BaseVoiceActivity implements View.OnClickListener {

    /**
     * Accept button container; it is disabled from the tap until the answer response arrives, so a
     * second tap on it cannot send another request.
     */
    private View agreeLayout;
    private View rejectLayout;
    private TextView timeText;
    private View agreeIcon;
    private View networkErrorLayout;
    /**
     * Swing animation on the accept icon; it is non-null only from entering the inviting state
     * until connecting or finish, both of which cancel and clear it.
     */
    private RotateAnimation rotateAnimation;
    private View quitLayout;
    private TextView freeTimeText;
    /**
     * Banner shown for five seconds when billing turns to paid mode at the very start of a call
     * that had free time.
     */
    private View freeTimeEndLayout;

    /**
     * Pre-call layout that shows the caller and its own accept and reject controls; it is hidden
     * once the call reaches connecting or in call.
     */
    private VoiceReceivePreLayout preLayout;
    private View connectWrapper;
    /**
     * Hint shown by the quit branch of onClick instead of ending the call; handupKnowButton hides
     * it again.
     */
    private View handupHintLayout;
    private View handupKnowButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_receive;
    }

    @Override
    protected void initViews() {
        super.initViews();
        agreeLayout = findViewById(R.id.ll_call_agree);
        rejectLayout = findViewById(R.id.ll_call_reject);
        quitLayout = findViewById(R.id.ll_call_quit);
        timeText = findViewById(R.id.tv_time);
        freeTimeText = findViewById(R.id.tv_timefree);
        agreeIcon = findViewById(R.id.iv_call_agree);
        freeTimeEndLayout = findViewById(R.id.fl_freetime_end);
        preLayout = findViewById(R.id.voiceReceivePreLayout);
        connectWrapper = findViewById(R.id.connect_wrapper);
        handupHintLayout = findViewById(R.id.layout_handup_hint);
        handupKnowButton = findViewById(R.id.hand_up_i_know);

        agreeLayout.setOnClickListener(this);
        quitLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        handupKnowButton.setOnClickListener(this);

        // The free-time row is made visible only for a positive freeTime; zero or less leaves the
        // layout's default visibility.
        if (freeTime > 0) {
            findViewById(R.id.ll_freetime).setVisibility(View.VISIBLE);
            freeTimeText.setText(String.format(getString(R.string.videocall_freecalltime), freeTime));
        }

        // Likewise, the free-times row appears only when freeTimes is above zero.
        if (freeTimes > 0) {
            freeTimesLayout.setVisibility(View.VISIBLE);
            freeTimesText.setText(getString(R.string.free_time_desc, freeTimes));
        }

        preLayout.init(isConsumer, friendName, friendIcon, friendGender, freeTime, videoUrl);

        networkErrorLayout = findViewById(R.id.fl_network_error);
        // The overlay follows the socket for the activity's lifetime: it is hidden while connected
        // and visible whenever the socket reports it is not.
        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                networkErrorLayout.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);
            }
        });

        // A recovered screen resumes at the state CallManager already holds; a fresh one starts in
        // the inviting state, which starts the ring.
        onCallStateChanged(isRecover ? CallManager.getInstance().callState.get() : CallStatus.STATE_INVITING);

        // The price is applied only for a non-null result with errCode 0; a failed lookup leaves
        // the pre-layout price as it was.
        liteInfoViewModel.liteInfo.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(LiteInfoModel liteInfoModel) {
                if (liteInfoModel != null && liteInfoModel.errCode == 0){
                    preLayout.setPrice(liteInfoModel.data.minfo.voiceprice);
                }

            }
        });

        // The pre-layout's accept and reject buttons replay clicks on the main buttons, so both
        // sets run the same onClick logic and statistics events.
        preLayout.setCallAgreeClick(new Runnable() {
            @Override
            public void run() {
                agreeLayout.performClick();
            }
        });
        preLayout.setCallRejectClick(new Runnable() {
            @Override
            public void run() {
                rejectLayout.performClick();
            }
        });

        // When CallManager reports that the call was entered, any preview video in the pre-layout
        // is stopped.
        CallManager.getInstance().enterSuccessCallback.observe(this, this::onEnterCallSuccess);

        preLayout.setVip(vip, svip);
        preLayout.setLeave(level);
        preLayout.setIsNewUser(isNew);

        preLayout.bindVideo(hasVideoUrl, GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml));
    }

    /**
     * Stops the pre-layout video only when a video URL exists and the layout has been bound.
     */
    private void onEnterCallSuccess(EnterCallSuccessModel enterCallSuccessModel) {
        if (hasVideoUrl && null != preLayout) {
            preLayout.stopVideo();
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

            // The free-time-ended banner is shown only if free time was granted and no second has
            // elapsed yet; the runnable posted on the handler hides it again 5000 ms later.
            if (freeTime > 0 && elapsedSeconds == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeTimeEndLayout.setVisibility(View.GONE);
                    }
                },5000);
                freeTimeEndLayout.setVisibility(View.VISIBLE);
            }
            chatServicePriceText.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_freetime).setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCallStateChanged(int state) {
        super.onCallStateChanged(state);
        callState = state;
        switch (state) {
            case CallStatus.STATE_CONNECTING:
                // Stops the invite swing; neither connecting nor in call restarts it.
                if (rotateAnimation != null){
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                // Stops the repeating helper that the inviting state started.
                callHelper.stop();
                this.chattingText.setVisibility(View.VISIBLE);
                chattingText.setText(getString(R.string.connecting));
                quitLayout.setVisibility(View.VISIBLE);
                agreeLayout.setVisibility(View.GONE);
                rejectLayout.setVisibility(View.GONE);
                muteLayout.setVisibility(View.VISIBLE);
                speakerphoneLayout.setVisibility(View.VISIBLE);

                connectWrapper.setVisibility(View.VISIBLE);
                preLayout.setVisibility(View.GONE);

                preLayout.onConnecting();
                break;
            case CallStatus.STATE_IN_CALL:
                // A recovered call skips starting the 300 ms periodic helper.
                if (!isRecover) {
                    callHelper.startPeriodic(300, 300);
                }
                // The on-the-line label is hidden for consumers and shown for everyone else.
                chattingText.setVisibility(isConsumer ? View.GONE : View.VISIBLE);
                chattingText.setText(getString(R.string.on_the_line_desc));
                agreeLayout.setVisibility(View.GONE);
                rejectLayout.setVisibility(View.GONE);
                muteLayout.setVisibility(View.VISIBLE);
                quitLayout.setVisibility(View.VISIBLE);
                speakerphoneLayout.setVisibility(View.VISIBLE);

                preLayout.setVisibility(View.GONE);

                connectWrapper.setVisibility(View.VISIBLE);

                onCallReady();
                break;
            case CallStatus.STATE_INVITING:
                // Rotates 0 to 90 degrees about the icon centre and reverses forever; at 500 ms
                // per leg the icon swings out and back once a second.
                rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(500);
                agreeIcon.startAnimation(rotateAnimation);
                timeText.setText(getResources().getString(R.string.invite_you_for_voice_chat_desc));
                callHelper.startRepeating(500, 500, true);
                CallRingPlayer.getInstance(this).play(this);
                break;
        }
    }

    @Override
    protected void onTimeTick(int time) {
        if (this.billingMode == 1){
            timeText.setText(formatDuration(time));
        }else if (this.billingMode == 0){
            int remain = freeTime - time;
            if (remain < 0) {
                remain = 0;
            }
            freeTimeText.setText(getFreeTimeText(remain));
        }
    }

    @Override
    boolean isSender() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reject stops the helper, shows a toast, logs endVoiceCall with source 1 and asks
        // CallManager to decline the call.
        if (id == R.id.ll_call_reject) {
            callHelper.stop();
            ToastUtil.show(VoiceReceiveActivity.this, getString(com.quadario.chatlive.datamgr.R.string.call_end_desc));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("targetUserID", friendId);
            hashMap.put("fromSource", "1");
            FirebaseStatistics.onEventWithParams("endVoiceCall", hashMap);
            CallManager.getInstance().declineCall();
        } else if (id == R.id.ll_call_agree) {
            // Blocks repeat taps until the answer response arrives; both success and failure
            // re-enable the button.
            agreeLayout.setEnabled(false);
            CallRingPlayer.getInstance(this).stop();

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("targetUserID", friendId);
            FirebaseStatistics.onEventWithParams("AnswerVoiceCall", hashMap);
            HashMap<String, String> startParams = new HashMap<>();
            startParams.put("targetUserID", friendId);
            startParams.put("fromSource", "2");
            // Answering logs AnswerVoiceCall together with a startVideoCall event that carries
            // source 2.
            FirebaseStatistics.onEventWithParams("startVideoCall", startParams);

            // Only a successful answer moves the screen to connecting. A failure shows the message
            // as a toast, opens recharge with source 9 for code 105006, and otherwise cancels the
            // call request.
            CallManager.getInstance().startCallRequest().observe(this, new Observer<ApiResponse<AdResponseModel>>() {
                @Override
                public void onChanged(ApiResponse<AdResponseModel> apiResponse) {
                    agreeLayout.setEnabled(true);
                    if (apiResponse.isSuccess()) {
                        callHelper.stop();
                        onCallStateChanged(CallStatus.STATE_CONNECTING);
                    } else {
                        ToastUtil.show(VoiceReceiveActivity.this, apiResponse.getMessage());
                        if (apiResponse.getCode().equals("105006")) {
                            Router.openRecharge("9");
                        } else {
                            // 取消通话
                            CallManager.getInstance().cancelCallRequest();
                        }
                    }
                }
            });
        } else if (id == R.id.ll_call_quit) {
            // When GenderAvatarRes.isOn holds for the current user's ml value and CallManager
            // reports a sufficient balance, quitting only shows the hang-up hint and logs source
            // 3; no cancel is sent, so the call goes on.
            if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml) && CallManager.getInstance().isBalanceSufficient()){
                handupHintLayout.setVisibility(View.VISIBLE);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetUserID", friendId);
                hashMap.put("fromSource", "3");
                hashMap.put("callDuration", String.valueOf(elapsedSeconds));
                FirebaseStatistics.onEventWithParams("endVoiceCall", hashMap);
            }else{
                // Otherwise it stops the helper, releases the ring player and cancels the call
                // request, logging source 2 with the elapsed seconds.
                callHelper.stop();
                CallRingPlayer.getInstance(this).release();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetUserID", friendId);
                hashMap.put("fromSource", "2");
                hashMap.put("callDuration",String.valueOf(elapsedSeconds));
                FirebaseStatistics.onEventWithParams("endVoiceCall", hashMap);
                CallManager.getInstance().cancelCallRequest();
            }

        } else if (id == R.id.hand_up_i_know) {
            // Only dismisses the hint; the call state is left as it is.
            handupHintLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (rotateAnimation != null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        super.finish();
    }
}
