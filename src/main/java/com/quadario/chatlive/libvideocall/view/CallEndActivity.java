/*
 * Shows the summary screen after a call ends. parseIntent copies the launch extras into fields,
 * and initViews must run after it because it fills the avatar, name, gender, income or consumption
 * labels and follow button from those fields. onCreate then observes two activity-scoped view
 * models and calls requestCallDetail only after both observers are registered. Arriving call
 * details refresh duration, amount and intimacy, and may open the evaluation dialog. A follow tap
 * logs an event and calls follow. A successful follow response hides the button, shows a toast and
 * closes the screen.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.viewmodel.CallDetailViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.zhihu.matisse.AppAlertDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CallEndActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys that parseIntent reads. The launcher must use the same strings, or the fields
     * fall back to their defaults.
     */
    private final String channelIdKey="channelId";
    private final String friendIdKey="friendId";
    private final String friendNameKey="friendName";
    private final String friendGenderKey="friendGender";
    private final String timeKey="time";
    private final String friendIconKey="friendIcon";
    private final String friendIsMLKey="friendIsML";
    private final String isFollowKey="isFollow";
    private final String showRechargeKey="showRecharge";
    private final String callTypeKey="callType";

    /**
     * These defaults are overwritten in parseIntent. getStringExtra returns null for a missing
     * extra, so the string fields can end up null rather than empty.
     */
    private String channelId="";
    private String friendId = "";
    private String friendName = "";
    private String friendGender = "";
    private String friendIcon = "";
    private String time = "";
    private boolean friendIsML = false;
    private boolean isFollow = false;
    private boolean showRecharge = false;
    private int callType = -1;

    private CallDetailViewModel callDetailViewModel;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView circleAvatarView;
    private TextView nameText;
    private ImageView genderIcon;
    private LinearLayout followLayout;
    private ImageView followIcon;
    private TextView followText;
    private TextView timeText;
    private TextView moneyText;
    private ImageView typeIcon;
    private TextView intimacyText;
    private TextView countTypeText;
    private Button certainButton;

    private VideoCallViewModel videoCallViewModel;

    private DecimalFormat timeFormat;

    /**
     * Created on the first positive-amount detail and reused after that, so repeated detail
     * updates do not stack new dialog instances.
     */
    private HostEvaluationDialog goldRewardDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_end);
        parseIntent();
        initViews();
        callDetailViewModel = getCallDetailViewModel();
        callDetailViewModel.callDetailLiveData.observe(this, new Observer<CallDetailModel>() {
            @Override
            public void onChanged(CallDetailModel callDetailModel) {
                handleCallDetail(callDetailModel);
            }

            private void handleCallDetail(CallDetailModel callDetailModel) {
                // Only a zero errCode with non-null data updates the screen. Otherwise the
                // duration string from the intent stays as shown.
                if (callDetailModel.errCode == 0&&callDetailModel.data!=null) {
                    timeText.setText(formatTime(callDetailModel.data.time));
                    moneyText.setText(callDetailModel.data.amount);
                    intimacyText.setText("+ " + callDetailModel.data.intimacy);
                    //更新亲密度
                    EventBus.getInstance().with("update_personal_qmd").setValue(null);
                    try {
                        // amount arrives as a string. A non-numeric value lands in the catch and
                        // shows no dialog. For example, "0" shows nothing and "12" opens the
                        // reward dialog.
                        int value = Integer.parseInt(callDetailModel.data.amount);
                        if(value>0)
                            showRewardDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        videoCallViewModel = getVideoCallViewModel();
        videoCallViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                handleFollowResponse(followResponseModel);
            }

            private void handleFollowResponse(FollowResponseModel followResponseModel) {
                // errCode 0 counts as success. setFollowed(true) hides the follow layout before
                // finish closes the screen. Any other code keeps the screen open and shows the
                // server's errMsg.
                if(followResponseModel.errCode==0){
                    setFollowed(true);
                    ToastUtil.show(CallEndActivity.this, getString(R.string.follow_success_toast));
                    finish();
                }else{
                    //follow failed
                    ToastUtil.show(CallEndActivity.this, followResponseModel.errMsg);
                }
            }
        });

        // Sent last, so any response reaches the observer registered above.
        callDetailViewModel.requestCallDetail(channelId);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        friendId = intent.getStringExtra(friendIdKey);
        channelId = intent.getStringExtra(channelIdKey);
        friendName = intent.getStringExtra(friendNameKey);
        friendGender = intent.getStringExtra(friendGenderKey);
        // Missing extras give false for the booleans and -1 for callType, which onClick reports as
        // fromSource "9".
        friendIsML = intent.getBooleanExtra(friendIsMLKey, false);
        time = intent.getStringExtra(timeKey);
        friendIcon = intent.getStringExtra(friendIconKey);
        isFollow = intent.getBooleanExtra(isFollowKey, false);
        showRecharge = intent.getBooleanExtra(showRechargeKey,false);
        callType = intent.getIntExtra(callTypeKey,-1);
    }

    private void initViews() {

        // Asks CallManager to fetch call info each time the views are set up. Nothing here uses
        // its result.
        CallManager.getInstance().fetchCallInfo();

        avatarView = (SimpleDraweeView)findViewById(R.id.iv_avatar);
        circleAvatarView = (SimpleDraweeView)findViewById(R.id.iv_circle_avatar);
        nameText = (TextView)findViewById(R.id.tv_name);
        genderIcon = (ImageView)findViewById(R.id.iv_gender);
        followLayout = (LinearLayout)findViewById(R.id.ll_follow);
        followIcon = (ImageView)findViewById(R.id.iv_follow);
        followText = (TextView)findViewById(R.id.tv_follow);
        timeText = (TextView)findViewById(R.id.tv_time);
        moneyText = (TextView)findViewById(R.id.tv_money);
        typeIcon = (ImageView)findViewById(R.id.iv_type);
        intimacyText = (TextView)findViewById(R.id.tv_intimacy);
        countTypeText = (TextView)findViewById(R.id.tv_count_type);
        certainButton = (Button)findViewById(R.id.btn_certain);
        followLayout.setOnClickListener(this);
        certainButton.setOnClickListener(this);
        findViewById(R.id.callEndCloseImg).setOnClickListener(this);
        // Both avatar views use genderDrawable, so the default image follows the friend's gender
        // even when friendIcon is empty.
        ImageLoader.getInstance().display(avatarView, friendIcon, genderDrawable(friendGender), genderDrawable(friendGender),0,0);
        ImageLoader.getInstance().load(circleAvatarView, genderDrawable(friendGender), R.dimen.dp_82, R.dimen.dp_82,friendIcon);
        nameText.setText(friendName);
        timeText.setText(time);

        // "1" shows the male icon and any other non-empty value shows the female icon. A null or
        // empty gender hides the icon.
        if(!TextUtils.isEmpty(friendGender)){
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource("1".equals(friendGender) ? R.drawable.page_male : R.drawable.page_female);
        }else{
            genderIcon.setVisibility(View.GONE);
        }

        // When GenderAvatarRes.isOn holds for the user's own ml value, the labels depend on the
        // friend. An ML friend gives consumption, the gold icon and a follow button. Any other
        // friend gives income, the diamond icon and no follow button. Otherwise the labels always
        // show consumption.
        if(GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)){
            if(friendIsML){
                countTypeText.setText(getString(R.string.consume_desc));
                typeIcon.setImageResource(R.drawable.icon_gold);
                followLayout.setVisibility(View.VISIBLE);
            }else{
                followLayout.setVisibility(View.GONE);
                countTypeText.setText(getString(R.string.income_desc));
                typeIcon.setImageResource(R.drawable.icon_diamond);
            }
        }else{
            countTypeText.setText(getString(R.string.consume_desc));
            typeIcon.setImageResource(R.drawable.icon_gold);
            followLayout.setVisibility(View.VISIBLE);
        }
        // Runs only when the branch above left followLayout visible, so a hidden layout stays
        // hidden.
        if (followLayout.getVisibility() == View.VISIBLE) {
            setFollowed(isFollow);
        }

        // The dialog depends on the user's ml value when showRecharge is set: ml 0 opens the
        // insufficient-gold dialog and ml 1 opens the lack-of-balance dialog. Any other ml value
        // shows neither.
        if(0==DataBus.getInstance().getMInfoLiveData().getValue().ml&&showRecharge){
            showInsufficientGoldDialog();
        }
        if(1==DataBus.getInstance().getMInfoLiveData().getValue().ml&&showRecharge){
            showLackBalanceDialog();
        }
    }

    /**
     * Only "1" maps to the male default. Every other value, null included, maps to the female
     * default.
     */
    public int genderDrawable(String gender){
        return "1".equals(gender) ? R.drawable.default_icon_man : R.drawable.default_icon_woman;
    }

    @Override
    public void onClick(View v) {
        // ClickThrottle gates all three buttons, so a rapid double tap cannot send follow twice or
        // finish twice.
        if(ClickThrottle.canClick()){
            int id = v.getId();
            if (id == R.id.btn_certain) {
                // The confirm button routes to home tab (1, 2) before closing this screen.
                Router.openHomeTab(1,2);
                finish();
            } else if (id == R.id.ll_follow) {
                // When already followed, the tap does nothing. The button is normally hidden in
                // that state anyway.
                if(!isFollow){
                    //follow
                    HashMap<String,String> params=new HashMap<>();
                    // A voice call (TYPE_VOICE) reports "8". Every other value, including the -1 default,
                    // reports "9".
                    params.put("fromSource", callType==CallManager.TYPE_VOICE ? "8" : "9");
                    params.put("targetUserID", friendId);
                    FirebaseStatistics.onEventWithParams("follow", params);
                    videoCallViewModel.follow(friendId);
                }
            } else if (id == R.id.callEndCloseImg) {
                finish();
            }
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so repeated calls return the
     * same instance.
     */
    public VideoCallViewModel getVideoCallViewModel() {
        return ViewModelProviders.of(this).get(VideoCallViewModel.class);
    }

    public CallDetailViewModel getCallDetailViewModel() {
        return ViewModelProviders.of(this).get(CallDetailViewModel.class);
    }

    /**
     * Keeps isFollow in step with the UI, which is what onClick checks. true hides the follow
     * layout. false shows it with white text.
     */
    public void setFollowed(boolean followed) {
        isFollow = followed;
        if (followed){
            followLayout.setVisibility(View.GONE);
            return;
        }
        followLayout.setVisibility(View.VISIBLE);
        followText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 格式化时间
     * @param time 总秒数
     */
    protected String formatTime(int time) {
        // Built lazily once. The "00" pattern pads each part to two digits. For example, 3725 s
        // gives 01, 02 and 05, so "01:02:05", while 125 s has hour "00" and gives "02:05". An hour
        // count of 100 or more prints three digits.
        if (timeFormat == null) {
            timeFormat = new DecimalFormat("00");
        }
        String hour = timeFormat.format(time / 3600);
        String min = timeFormat.format(time % 3600 / 60);
        String sec = timeFormat.format(time % 60);
        if (hour.equals("00")) {
            return min + ":" + sec;
        } else {
            return hour + ":" + min + ":" + sec;
        }
    }

    /**
     * 因为没有金币，结束通话给予重新充值弹窗
     */
    public void showInsufficientGoldDialog() {
        // Cancel only dismisses the dialog. The recharge button opens recharge with source "9" and
        // then dismisses.
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
        builder.setTitle(R.string.honey_chat_dialog_tip);
        builder.setMessage(R.string.call_end_because_of_shortage_gold_desc);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.to_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Router.openRecharge("9");
                dialog.dismiss();
            }
        });
        builder.setCancelableEverywhere(false);
        builder.create().show();
    }

    private void showRewardDialog() {

        // Only a user with ml value 0 and gender "1" gets the evaluation dialog. A null UserInfo
        // returns before any dialog is made.
        int myMlType = DataBus.getInstance().getMInfoLiveData().getValue().ml;
        UserInfo user = DataBus.getInstance().getUserInfo().getValue();
        if(user == null) return;

        if(myMlType == 0 && "1".equals(user.gender)){
            if(goldRewardDialog == null){
                // The dialog is tied to channelId from the intent, the same id used for
                // requestCallDetail.
                goldRewardDialog = new HostEvaluationDialog(CallEndActivity.this, channelId);
            }
            goldRewardDialog.show();
        }
    }

    /**
     * 对方金币不足，结束通话
     */
    public void showLackBalanceDialog() {
        // Built with no title. The negative button is given a null label and only dismisses. The
        // single OK button uses the common text color and also just dismisses.
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(R.string.other_lack_of_banlance);
        builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.button_ok, getResources().getColor(R.color.c_app_common_text_color), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelableEverywhere(false);
        builder.create().show();
    }
}
