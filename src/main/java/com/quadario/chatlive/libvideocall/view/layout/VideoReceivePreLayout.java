/*
 * Shows the incoming-call screen before an answer, with the caller's VIP badge, level, new-user
 * marker and free-call time, and handles the reject and accept buttons. setCallState(0) shows the
 * layout and starts a swing on the accept button; states 1 and 2 hide it. Reject stops the swing,
 * shows a toast, logs an event and declines through CallManager. Accept logs two events, plays the
 * ring and observes the call-start request. Success switches to state 1, and failure either opens
 * recharge or cancels the request. The host Context must be a LifecycleOwner and an
 * AppCompatActivity for accept and getViewModel to work.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ApiResponse;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;

import java.util.HashMap;

public class VideoReceivePreLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView ivCallReject;
    private ImageView ivCallAgree;
    private TextView tvFriendName;
    private TextView tvPrice;
    private TextView tvTimeFree;
    private ImageView vipIcon;
    private TextView tvLevel;
    private View levelWrapper;
    private ImageView ivNewUser;
    private TextView tvStatusDesc;
    private TextView tvStatusDesc2;
    private View userInfoWrapper;

    /**
     * Sent as targetUserID in each analytics event from onClick, so setFriendId should run before
     * the buttons can be tapped; until then it is null.
     */
    private String friendId;
    /**
     * Kept so that state 1 and the reject tap can cancel the swing; both set it back to null
     * afterwards.
     */
    private RotateAnimation rotateAnimation;

    public VideoReceivePreLayout(Context context) {
        this(context, null);
    }

    public VideoReceivePreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoReceivePreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoReceivePreLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout into this view and looks up the children; only the two call buttons get
     * this class as click listener.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_video_receive, this);
        tvFriendName = findViewById(R.id.tv_friend_name);
        tvPrice = findViewById(R.id.tv_price);
        ivCallReject = findViewById(R.id.iv_call_reject);
        ivCallAgree = findViewById(R.id.iv_call_agree);
        tvTimeFree = findViewById(R.id.tv_timefree);
        vipIcon = findViewById(R.id.vip_icon);
        tvLevel = findViewById(R.id.level);
        levelWrapper = findViewById(R.id.level_wrapper);
        ivNewUser = findViewById(R.id.is_new_user_iv);
        userInfoWrapper = findViewById(R.id.user_info_wrapper);
        tvStatusDesc = (TextView) findViewById(R.id.tv_status_desc);
        tvStatusDesc2 = (TextView) findViewById(R.id.tv_status_desc_2);
        ivCallReject.setOnClickListener(this);
        ivCallAgree.setOnClickListener(this);

    }

    /**
     * Preview mode hides all three views whatever isTalking says; otherwise, e.g. (false, true)
     * shows the second status text plus user info, and (false, false) shows only the first status
     * text.
     */
    public void setStatusVisibility(boolean isPreviewing, boolean isTalking) {
        if (isPreviewing) {
            tvStatusDesc.setVisibility(View.GONE);
            tvStatusDesc2.setVisibility(View.GONE);
            userInfoWrapper.setVisibility(View.GONE);
        } else {
            if (isTalking) {
                tvStatusDesc.setVisibility(View.GONE);
                tvStatusDesc2.setVisibility(View.VISIBLE);
                userInfoWrapper.setVisibility(View.VISIBLE);
            } else {
                tvStatusDesc.setVisibility(View.VISIBLE);
                tvStatusDesc2.setVisibility(View.GONE);
                userInfoWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SVIP wins over VIP: (1, 1) shows svip_icon, (1, 0) vip_icon, and any pair without a 1 hides
     * the badge.
     */
    public void setVipIcon(int isVip, int isSvip) {
        if (isSvip == 1) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.svip_icon);
        } else if (isVip == 1) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.vip_icon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no level and hides the badge and its wrapper; any other value, e.g. 5, is shown as
     * "5" on the background LevelBackgrounds picks for it.
     */
    public void setLeave(int level) {
        if (level == -1) {
            tvLevel.setVisibility(View.GONE);
            levelWrapper.setVisibility(View.GONE);

        } else {
            int bg = LevelBackgrounds.getUserLevelBg(level);
            tvLevel.setText(String.valueOf(level));
            tvLevel.setBackgroundResource(bg);
            tvLevel.setVisibility(View.VISIBLE);
            levelWrapper.setVisibility(View.VISIBLE);

        }
    }

    public void setIsNewUser(int isNewUser) {
        ivNewUser.setVisibility(isNewUser == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A positive freeTime is formatted into the free-call-time string resource; zero or negative
     * hides the text.
     */
    public void setData(int freeTime) {
        if (freeTime > 0) {
            tvTimeFree.setVisibility(View.VISIBLE);
            tvTimeFree.setText(String.format(getContext().getString(R.string.videocall_freecalltime), freeTime));
        } else {
            tvTimeFree.setVisibility(View.GONE);
        }
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * 0 shows the layout and starts ringing; 1 stops the swing and hides; 2 only hides; other
     * values do nothing.
     */
    public void setCallState(int state) {
        switch (state) {
            case 0:
                setVisibility(VISIBLE);
                // Swings -45 to +45 degrees about the button's centre in 500 ms, reversing
                // forever, so one full back-and-forth takes 1000 ms until cancelled.
                rotateAnimation = new RotateAnimation(-45, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(500);
                ivCallAgree.startAnimation(rotateAnimation);
                break;
            case 1:
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                if (getVisibility() != GONE)
                    setVisibility(GONE);
                break;
            case 2:
                if (getVisibility() != GONE)
                    setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches fire analytics with friendId before calling CallManager.
        int id = v.getId();
        if (id == R.id.iv_call_reject) {
            // Stops the swing before declining so the button no longer moves while the layout is
            // still visible.
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                rotateAnimation = null;
            }
            ToastUtil.show(getContext(), getContext().getString(com.quadario.chatlive.datamgr.R.string.call_end_desc));
            HashMap<String, String> map = new HashMap<>();
            map.put("targetUserID", friendId);
            map.put("fromSource","1");
            FirebaseStatistics.onEventWithParams("endVideoCall", map);
            CallManager.getInstance().declineCall();
        } else if (id == R.id.iv_call_agree) {
            // Blocks repeat taps while the start request is pending; handleResponse re-enables it
            // whatever the outcome.
            ivCallAgree.setEnabled(false);
            //现在发起视频通话
            HashMap<String, String> params = new HashMap<>();
            params.put("targetUserID", friendId);
            FirebaseStatistics.onEventWithParams("AnswerVideoCall", params);

            HashMap<String , String> startParams = new HashMap<>();
            startParams.put("targetUserID", friendId);
            startParams.put("fromSource","2");
            FirebaseStatistics.onEventWithParams("startVideoCall", startParams);

            // The ring starts before the request and the LiveData observation is tied to the
            // Context's lifecycle, so a non-LifecycleOwner Context throws ClassCastException here.
            CallRingPlayer.getInstance(getContext()).play();
            CallManager.getInstance().startCallRequest().observe(((LifecycleOwner) getContext()), new Observer<ApiResponse<AdResponseModel>>() {
                @Override
                public void onChanged(ApiResponse<AdResponseModel> apiResponse) {
                    handleResponse(apiResponse);
                }

                public void handleResponse(ApiResponse<AdResponseModel> response) {
                    ivCallAgree.setEnabled(true);
                    if (response.isSuccess()) {
                        // State 1 cancels the swing and hides this layout.
                        setCallState(1);
                    } else {
                        ToastUtil.show(getContext(), response.getMessage());
                        // Only code "105006" opens recharge with "9", without calling
                        // cancelCallRequest; any other failure cancels the request after the
                        // toast.
                        if(response.getCode().equals("105006")){
                            Router.openRecharge("9");
                        }else{
                            CallManager.getInstance().cancelCallRequest();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the activity-scoped VideoCallViewModel, so the Context must be an AppCompatActivity
     * or the cast throws.
     */
    public VideoCallViewModel getViewModel() {
        return ViewModelProviders.of(((AppCompatActivity) getContext())).get(VideoCallViewModel.class);
    }
}
