/*
 * Shows the outgoing-call screen while waiting for the other side, with the callee's VIP badge,
 * level and new-user marker, and one operate button. setCallState records the state and shows the
 * layout on 0 or hides it on 1 and 2. A tap on the button reads that stored state to choose
 * between CallManager.cancelCall and cancelCallRequest, then always shows a cancel toast. The view
 * model is fetched in initViews before inflation, so the host Context must be an
 * AppCompatActivity.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libres.LevelBackgrounds;

import java.util.HashMap;

public class VideoSendPreLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView ivCallOperate;
    private TextView tvCallStatusDesc;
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

    private String friendId = "";
    /**
     * Set from outside by setCallDuration and read only in onClick for states 1 and 2.
     */
    private int callDuration = 0;
    /**
     * Starts at 0, so a tap before any setCallState takes the cancelCall path.
     */
    private int callState = 0;
    private VideoCallViewModel viewModel;

    public VideoSendPreLayout(Context context) {
        this(context, null);
    }

    public VideoSendPreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSendPreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoSendPreLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The view model lookup runs first and throws ClassCastException for a Context that is not an
     * AppCompatActivity, so no view is inflated in that case; only the operate button gets this
     * class as click listener.
     */
    private void initViews() {
        viewModel = getViewModel();
        inflate(getContext(), R.layout.layout_video_send, this);
        tvFriendName = findViewById(R.id.tv_friend_name);
        tvPrice = findViewById(R.id.tv_price);
        tvStatusDesc = findViewById(R.id.tv_status_desc);
        ivCallOperate = findViewById(R.id.iv_call_operate);
        tvCallStatusDesc = findViewById(R.id.tv_call_status_desc);
        ivCallOperate.setOnClickListener(this);
        tvTimeFree = findViewById(R.id.tv_timefree);
        vipIcon = findViewById(R.id.vip_icon);
        tvLevel = findViewById(R.id.level);
        levelWrapper = findViewById(R.id.level_wrapper);
        ivNewUser = findViewById(R.id.is_new_user_iv);
        userInfoWrapper = findViewById(R.id.user_info_wrapper);

        tvStatusDesc2 = findViewById(R.id.tv_status_desc_2);
    }

    /**
     * Same three-way choice as the receive screen: preview hides everything, talking shows the
     * second status text and user info, otherwise only the first status text shows.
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
     * SVIP takes precedence, so (1, 1) shows svip_icon; anything without a 1 hides the badge.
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
     * -1 hides the level badge and wrapper; another value such as 3 shows "3" on its
     * LevelBackgrounds background.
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

    public void setCallDuration(int duration) {
        callDuration = duration;
    }

    public void setData(int freeTime) {
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * The state is stored before the switch so onClick can read it; values other than 0, 1 and 2
     * are stored but leave visibility unchanged.
     */
    public void setCallState(int state) {
        callState = state;
        switch (callState) {
            case 0:
                setVisibility(VISIBLE);
                break;
            case 1:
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
        // State 0 cancels the call itself; states 1 and 2 cancel the start request; other stored
        // states skip both calls.
        if (v.getId() == R.id.iv_call_operate) {
            switch (callState) {
                case 0:
                    CallManager.getInstance().cancelCall();
                    break;
                case 1:
                case 2:
                    CallManager.getInstance().cancelCallRequest();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("targetUserID", friendId);
                    params.put("fromSource","2");
                    params.put("callDuration",String.valueOf(callDuration));
                    break;
            }
            // Runs after the switch, so the cancel toast appears for every stored state, including
            // ones that made no CallManager call.
            ToastUtil.show(getContext(), getContext().getString(R.string.invite_you_for_voice_chat_cancel));
        }
    }

    /**
     * Returns the VideoCallViewModel scoped to the hosting activity, so views in the same activity
     * share one instance.
     */
    public VideoCallViewModel getViewModel() {
        return ViewModelProviders.of(((AppCompatActivity) getContext())).get(VideoCallViewModel.class);
    }
}
