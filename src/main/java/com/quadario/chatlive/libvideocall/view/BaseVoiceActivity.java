/*
 * Wires the voice call screen. initViews looks up every control, starts the follow check and, for
 * consumers, the lite info request, then hooks LiveData observers that fill the price text and the
 * follow button from those replies. Local toggle state lives in muted, speakerphoneOn and
 * followed. Each tap flips its flag, redraws the icon and forwards the change to CallManager or a
 * view model. onCallStateChanged reveals the extra area, the speech-to-text icon and the float
 * window button as the call reaches states 1 and 2. showTipPop places a hint popup beside an
 * anchor view and records in user storage that it was dismissed.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.floatwindow.FloatingWindowHelper;
import com.quadario.chatlive.libvideocall.viewmodel.SpeechToTextViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

/**
 * Voice call screen, call type CallManager.TYPE_VOICE. It adds follow, mute, speakerphone, speech-to-text and
 * float-window controls to the base call screen.
 */
public abstract class BaseVoiceActivity extends BaseCallActivity {

    /**
     * Initial mute state, used to pick the icon in initViews; only the mute icon changes it, and
     * only while in state 2.
     */
    protected boolean muted = false;
    /**
     * Starts off, so the off icon is shown first. Each tap flips it, even before the call
     * connects.
     */
    protected boolean speakerphoneOn = false;

    protected TextView chatServicePriceText;
    protected LinearLayout extraLayout;

    private ImageView speechToTextIcon;
    private SpeechToTextViewModel speechViewModel;

    protected TextView followText;
    protected LinearLayout followLayout;
    protected ImageView followIcon;
    protected TextView rechargeText;
    protected TextView chattingText;
    /**
     * True only for consumers; controls whether the extra area is shown in states 1 and 2.
     */
    protected boolean chargeEnabled = false;

    protected LinearLayout muteLayout;
    protected ImageView muteIcon;

    protected LinearLayout speakerphoneLayout;
    protected ImageView speakerphoneIcon;
    protected TextView speakerphoneText;

    protected TextView freeTimesText;
    protected View freeTimesLayout;
    protected View priceHintWrapper;
    /**
     * Every use of this view is null-checked, so layouts without float_window still work.
     */
    private View floatWindowView;

    @Override
    protected int getCallType() {
        return CallManager.TYPE_VOICE;
    }

    @Override
    protected void initViews() {
        // Created first so that the speech-to-text click listener below can use it.
        speechViewModel = createSpeechViewModel();


        SimpleDraweeView avatarView = findViewById(R.id.iv_avatar);
        SimpleDraweeView circleAvatarView = findViewById(R.id.iv_circle_avatar);
        TextView nameTextView = findViewById(R.id.tv_friend_name);

        chatServicePriceText = findViewById(R.id.tv_chat_service_price);
        extraLayout = findViewById(R.id.ll_extra);

        followText = findViewById(R.id.tv_follow);
        followLayout = findViewById(R.id.ll_follow);
        followIcon = findViewById(R.id.iv_follow);

        rechargeText = findViewById(R.id.tv_recharge);
        chattingText = findViewById(R.id.tv_chatting);
        speechToTextIcon = findViewById(R.id.iv_speech_to_text);
        floatWindowView = findViewById(R.id.float_window);

        // 设置界面
        nameTextView.setText(friendName);
        // Stays hidden until onCallStateChanged shows it for a consumer.
        extraLayout.setVisibility(View.GONE);
        chattingText.setVisibility(View.GONE);
        freeTimesLayout = findViewById(R.id.ll_free_times);
        freeTimesText = findViewById(R.id.tv_free_times);
        priceHintWrapper = findViewById(R.id.priceHintWrapper);

        // The answer comes back through followState, observed further down, which redraws the
        // follow button.
        videoCallViewModel.checkFollow(friendId);
        // Stays hidden until a successful lite info reply fills it with the voice price.
        chatServicePriceText.setVisibility(View.GONE);

        // Only consumers get the recharge and follow click handlers; for other users those views
        // do nothing on tap.
        if (isConsumer) {
            liteInfoViewModel.loadLiteInfo(friendId);
            chargeEnabled = true;

            rechargeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.openRecharge("6");
                }
            });

            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once followed is true, taps do nothing. The result of a follow arrives
                    // through followResult.
                    if (!followed) {
                        videoCallViewModel.follow(friendId);
                    }
                }
            });

        } else {
            chargeEnabled = false;
        }

        ImageLoader.getInstance().display(avatarView, friendIcon, getDefaultAvatarRes(friendGender),
            getDefaultAvatarRes(friendGender), 0, 0);
        ImageLoader.getInstance().load(circleAvatarView, getDefaultAvatarRes(friendGender), R.dimen.dp_99,
            R.dimen.dp_99, friendIcon);
        // 已有静音、扬声器按钮的view
        muteLayout = findViewById(R.id.ll_voice_mute);
        muteIcon = findViewById(R.id.iv_voice_mute);
        speakerphoneLayout = findViewById(R.id.ll_voice_speakerphone);
        speakerphoneIcon = findViewById(R.id.iv_voice_speakerphone);
        speakerphoneText = findViewById(R.id.tv_voice_speakerphone);

        // Icons are drawn from the current flag values, so they match the flags before any tap.
        muteIcon.setImageResource(muted ? R.drawable.icon_mute : R.drawable.icon_unmute);
        speakerphoneIcon.setImageResource(
            speakerphoneOn ? R.drawable.icon_speakerphone : R.drawable.icon_unspeakerphone);

        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mute only works once the call is connected
                if (callState == 2) {
                    muted = !muted;
                    muteIcon.setImageResource(muted ? R.drawable.icon_mute : R.drawable.icon_unmute);
                    CallManager.getInstance().muteLocalAudio(muted);
                }
            }
        });
        // Unlike mute, the speakerphone toggle has no call state check.
        speakerphoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerphoneOn = !speakerphoneOn;
                speakerphoneIcon.setImageResource(
                    speakerphoneOn ? R.drawable.icon_speakerphone : R.drawable.icon_unspeakerphone);
                CallManager.getInstance().setSpeakerphone(speakerphoneOn);
            }
        });

        speechToTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model keeps the on/off state; this screen only forwards the tap.
                speechViewModel.toggleSpeechToText();
            }
        });

        liteInfoViewModel.liteInfo.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(LiteInfoModel model) {
                // A null model or a non-zero errCode leaves the price text hidden.
                if (model != null && model.errCode == 0) {
                    chatServicePriceText.setVisibility(View.VISIBLE);
                    chatServicePriceText.setText(
                        getString(R.string.call_price_desc, model.data.minfo.voiceprice));
                }
            }
        });

        videoCallViewModel.followState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean model) {
                updateFollowState(model);
            }
        });

        videoCallViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel model) {
                // On success the button is redrawn as followed without waiting for another
                // followState update.
                if (model.errCode == 0) {
                    updateFollowState(true);
                    ToastUtil.show(BaseVoiceActivity.this, getString(R.string.follow_success_toast));
                }
            }
        });

        if (floatWindowView != null) {
            floatWindowView.setOnClickListener(
                view -> {
                    onFloatWindowClick(view);
                });
        }
    }

    private void onFloatWindowClick(View view) {
        minimizeToFloatWindow();
    }

    private void minimizeToFloatWindow() {
        // Same flow as the video screen except that the type extra is "voice": permission check,
        // keep-call-alive flag, service start, then finish.
        if (!FloatingWindowHelper.checkOverlayPermission(this, true)) {
            return;
        }

        setKeepCallAlive(true);

        Intent intent = createFloatWindowIntent();
        intent.putExtra("type", "voice");
        startService(intent);
        finish();
    }

    @Override
    protected void onCallStateChanged(int callState) {
        // State 1 shows the extra area for consumers and disables speech-to-text. State 2 also
        // enables speech-to-text and shows the float window button. Any other value hides the
        // extra area and disables speech-to-text but leaves the float window button as it was.
        switch (callState) {
            case 1:
                if (chargeEnabled) {
                    extraLayout.setVisibility(View.VISIBLE);
                }
                speechToTextIcon.setEnabled(false);
                break;
            case 2:
                if (chargeEnabled) {
                    extraLayout.setVisibility(View.VISIBLE);
                }
                speechToTextIcon.setEnabled(true);
                if (floatWindowView != null) {
                    floatWindowView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                speechToTextIcon.setEnabled(false);
                extraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Read by the follow click handler; set only through updateFollowState.
     */
    private boolean followed = false;

    /**
     * Stores the state and redraws the background, icon, text and text color, so a later follow
     * tap is skipped when the state is true.
     */
    public void updateFollowState(boolean followed) {
        this.followed = followed;
        if (followed) {
            followLayout.setBackgroundResource(R.drawable.bg_shape_followed);
            followIcon.setImageResource(R.drawable.page_hasbeenconcerned);
            followText.setTextColor(getResources().getColor(R.color.c_818181));
            followText.setText(getString(R.string.has_follow));

        } else {
            followLayout.setBackgroundResource(R.drawable.bg_shape_follow);
            followIcon.setImageResource(R.drawable.page_add);
            followText.setText(getString(R.string.follow));
            followText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public SpeechToTextViewModel createSpeechViewModel() {
        // Scoped to this activity, so the framework returns the same instance across configuration
        // changes.
        return ViewModelProviders.of(this).get(SpeechToTextViewModel.class);
    }

    public void showTipPop(View view) {
        // 1.获取布局
        View popView = LayoutInflater.from(this)
            .inflate(R.layout.layout_pop_voice_speech_to_text, null);
        // 2.获取View的宽高
        popView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the popup's natural size is measured before
        // it is shown. The height sets the window height, and both values drive the placement
        // below.
        int height = popView.getMeasuredHeight();
        int width = popView.getMeasuredWidth();
        // 3.创建PopupWindow
        PopupWindow popWindow = new PopupWindow();
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setHeight(height);
        popWindow.setContentView(popView);
        // Outside touches and back presses dismiss the popup, which triggers the listener below.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stored per uid, so each user has a separate seen flag for the tip.
                UserStorage.getInstance(BaseVoiceActivity.this, DataBus.getInstance().getUid())
                    .putBoolean(StorageKey.MARK_VOICE_SPEECH_TIP, true);
            }
        });

        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        view.getLocationOnScreen(location);
        String language = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        // For "ar" the popup goes to the right of the anchor: with anchor x 40 and anchor width
        // 120 it is placed at x 40 + 120 + 15 = 175.
        if (language.equals("ar")) {
            popWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] + view.getMeasuredWidth() + 15,
                (location[1] - height) / 2);

        } else {
            // Otherwise the popup's right edge sits 15 px left of the anchor: anchor x 600 and
            // popup width 200 give x 385. In both branches y is (anchor y - popup height) / 2, for
            // example (900 - 100) / 2 = 400.
            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - width - 15,
                (location[1] - height) / 2);

        }

    }

}
