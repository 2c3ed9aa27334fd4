/*
 * Runs the receiving side of a video call on top of BaseVideoCallActivity, using fields the base
 * class fills. initViews sets up the in-call VideoLayout and the pre-answer layout, shows the
 * free-times banner, and toggles a network error overlay from the socket connection state. Each
 * call state change goes to both layouts first and then drives ringing and vibration. Time ticks
 * show either remaining free time or elapsed time, depending on billingMode. A switch to billing
 * mode 1 may start permissions and briefly shows a free-time-end banner.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.layout.VideoLayout;
import com.quadario.chatlive.libvideocall.view.layout.VideoReceivePreLayout;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libsocket.api.IMSocketBase;

public class VideoCallReceiveActivity extends BaseVideoCallActivity {

    private VideoLayout videoLayout;
    private VideoReceivePreLayout preLayout;
    private View freeTimeEndView;
    private View networkErrorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call_receive;
    }

    @Override
    protected void initViews() {
        super.initViews();
        videoLayout = (VideoLayout) findViewById(R.id.layout_video);
        preLayout = (VideoReceivePreLayout) findViewById(R.id.layout_receive_pre);
        videoLayout.setCallInfo(friendId, friendIcon, friendGender, friendName, freeTime);
        preLayout.setData(freeTime);
        freeTimeEndView = findViewById(R.id.fl_freetime_end);
        networkErrorView = findViewById(R.id.fl_network_error);
        preLayout.setFriendId(friendId);

        // The banner is shown only for a positive free-times count. Otherwise the layout's own
        // initial visibility stands.
        if (freeTimes > 0) {
            freeTimesLayout.setVisibility(View.VISIBLE);
            freeTimesText.setText(getString(R.string.free_time_desc, freeTimes));
        }

        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                handleConnectionState(connectionState);
            }

            private void handleConnectionState(IMSocketBase.ConnectionState connectionState) {
                // Every socket state change refreshes the overlay: connected hides it and
                // disconnected shows it.
                networkErrorView.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);
            }
        });

        preLayout.setVipIcon(vip,svip);
        preLayout.setLeave(level);
        preLayout.setIsNewUser(isNew);
        preLayout.setStatusVisibility(hasVideoUrl, GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml));
    }

    @Override
    protected void onCallStateChanged(int state) {
        super.onCallStateChanged(state);

        // Both layouts receive every state, including states the switch below ignores.
        videoLayout.setCallState(state);
        preLayout.setCallState(state);

        switch (state) {
            case 0:
                // State 0 starts a 500/500 vibration with the repeat flag and plays the ring.
                // State 1 stops both.
                callHelper.startVibration(500, 500, true);
                CallRingPlayer.getInstance(this).play(this);
                break;
            case 1:
                CallRingPlayer.getInstance(this).stop();
                callHelper.stopVibration();
                break;
            case 2:
                // In state 2 a recovered call skips the vibration but still calls onCallReady.
                if (!isRecover) {
                    callHelper.startVibration(300, 300);
                }
                onCallReady();
                break;
        }
    }

    @Override
    protected void onTimeTick(int seconds) {
        super.onTimeTick(seconds);
        // Mode 0 counts down free time. For example, with freeTime 60 and 15 s elapsed,
        // getFreeTimeText receives 45. Mode 1 shows elapsed time. Any other mode leaves the
        // display unchanged.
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
        if (mode == 1) {
            if (isConsumer) checkPermissionsAndStart();
            // The banner appears only when free time existed and elapsedSeconds is still 0. It is
            // shown at once and hidden by the runnable posted for 5000 ms later.
            if (freeTime > 0 && elapsedSeconds == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeTimeEndView.setVisibility(View.GONE);
                    }
                }, 5000);
                freeTimeEndView.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every mode, not only mode 1.
        videoLayout.updatePriceStyle(mode);
    }

    @Override
    boolean isSender() {
        return false;
    }
}
