/*
 * Shows the match-succeeded screen. start() packs the matched user's id, name, avatar URL and
 * gender into the Intent, and onCreate reads them back, logs an analytics event, loads a blurred
 * background and both avatars, then plays the entry animations. The local user's data comes from
 * the DataBus user-info LiveData, not from the Intent. The animations are kept in fields so
 * onDestroy can cancel them. One button opens a chat with the matched user and the other only
 * closes the screen.
 */
package com.quadario.main.encounter.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public class EncounterMatchActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start() and onCreate(); an Intent built elsewhere must use the same
     * keys or the fields read back as null.
     */
    public static final String argIdKey = "arg_id";
    public static final String argNameKey = "arg_name";
    public static final String argAvatarKey = "arg_avatar";
    public static final String argGenderKey = "arg_gender";
    /**
     * Length in milliseconds of both avatar slide animations and of the heart animator.
     */
    private static final long animDuration = 1200;
    /**
     * Delay before the heart animator starts; the same value delays making the heart icon visible.
     */
    private static final long startDelay = 400;


    private SimpleDraweeView backgroundView;
    private View localLayout;
    private View remoteLayout;
    private SimpleDraweeView localAvatarView;
    private SimpleDraweeView remoteAvatarView;
    private Button toChatButton;
    private TextView continueText;
    private ImageView loveIcon;

    private Animation localAnimation;
    private Animation remoteAnimation;
    private AnimatorSet loveAnimatorSet;

    private String matchId;
    private String matchName;
    private String avatarUrl;
    private String gender;

    /**
     * imId is stored under argIdKey and is later passed to Router.openChat as the chat target.
     */
    public static void start(Context context, String imId, String avatar, String name, String gender) {
        Intent intent = new Intent(context, EncounterMatchActivity.class);
        intent.putExtra(argIdKey, imId);
        intent.putExtra(argAvatarKey, avatar);
        intent.putExtra(argNameKey, name);
        intent.putExtra(argGenderKey, gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseStatistics.onEvent("sparkMatchSucceed");
        setContentView(R.layout.zj_libmain_activity_encounter_match);
        avatarUrl = getIntent().getStringExtra(argAvatarKey);
        gender = getIntent().getStringExtra(argGenderKey);
        matchId = getIntent().getStringExtra(argIdKey);
        matchName = getIntent().getStringExtra(argNameKey);

        // 模糊背景
        backgroundView = findViewById(R.id.iv_bg);
        // 自己布局
        localLayout = findViewById(R.id.fl_local);
        // 对方布局
        remoteLayout = findViewById(R.id.fl_remote);
        // 自己头像
        localAvatarView = findViewById(R.id.iv_local_avatar);
        // 对方头像
        remoteAvatarView = findViewById(R.id.iv_remote_avatar);
        // 去聊天按钮
        toChatButton = findViewById(R.id.btn_to_chat);
        // 继续匹配文字
        continueText = findViewById(R.id.tv_continue);
        // 爱心图标
        loveIcon = findViewById(R.id.iv_love);

        toChatButton.setOnClickListener(this);
        continueText.setOnClickListener(this);

        // 加载模糊背景
        loadBlurredImage(backgroundView, avatarUrl, 25, 20);

        // 加载自己的位置头像，从DataBus中取
        UserInfo userinfo = DataBus.getInstance().getUserInfo().getValue();
        // Gender "1" picks the white oval background and any other value, null included, picks the
        // pink one; the same rule applies to the local user and to the matched user.
        localLayout.setBackgroundResource(("1".equals(userinfo.gender) ? R.drawable.bg_ovel_white_shape : R.drawable.bg_ovel_pink_shape));
        remoteLayout.setBackgroundResource(("1".equals(gender) ? R.drawable.bg_ovel_white_shape : R.drawable.bg_ovel_pink_shape));

        // Both avatars are requested at the dp_130 size, with the default avatar for that user's
        // gender passed alongside the URL.
        ImageLoader.getInstance().load(localAvatarView, GenderAvatarRes.getDefaultAvatar(userinfo.gender), R.dimen.dp_130, R.dimen.dp_130, userinfo.avatar);
        ImageLoader.getInstance().load(remoteAvatarView, GenderAvatarRes.getDefaultAvatar(gender), R.dimen.dp_130, R.dimen.dp_130, avatarUrl);
        // The XML durations are overridden with animDuration, so both slides run for 1200 ms, the
        // same length as the heart animator.
        localAnimation = AnimationUtils.loadAnimation(this, R.anim.encounter_match_local);
        localAnimation.setDuration(animDuration);
        localLayout.startAnimation(localAnimation);
        remoteAnimation = AnimationUtils.loadAnimation(this, R.anim.encounter_match_remote);
        remoteAnimation.setDuration(animDuration);
        remoteLayout.startAnimation(remoteAnimation);

        // The heart pops in: scale rises from 0 to 1.5 and settles at 1.0 while alpha goes from
        // 0.2 to 1.0, with all three played together.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(loveIcon, "scaleX", 0f, 1.5f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(loveIcon, "scaleY", 0f, 1.5f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(loveIcon, "alpha", 0.2f, 1.0f);
        loveAnimatorSet = new AnimatorSet();
        loveAnimatorSet.play(scaleX).with(scaleY).with(alpha);
        loveAnimatorSet.setDuration(animDuration);
        loveAnimatorSet.setStartDelay(startDelay);
        loveAnimatorSet.start();
        // The heart is made visible after the same 400 ms delay as the animator, so it shows up as
        // the pop-in begins.
        loveIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                loveIcon.setVisibility(View.VISIBLE);
            }
        }, startDelay);
    }

    /**
     * Center-crops the image and then blurs it. The radius is the first BlurTransformation
     * argument and sampling the second, so the call in onCreate blurs with radius 20 and sampling
     * 25. Any exception is caught and only printed, which leaves the view as it was.
     */
    public static void loadBlurredImage(SimpleDraweeView imageView, String avatarUrl, int samping, int radius) {
        try {
            GlideImageLoader.with(imageView).load(avatarUrl)
                    .transform(new Transformation[]{new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(radius, samping)})
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each animation still held and drops the reference; the null checks skip any that
        // was already released.
        if (null != localAnimation) {
            localAnimation.cancel();
            localAnimation = null;
        }
        if (null != remoteAnimation) {
            remoteAnimation.cancel();
            remoteAnimation = null;
        }
        if (null != loveAnimatorSet) {
            loveAnimatorSet.cancel();
            loveAnimatorSet = null;
        }
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.btn_to_chat) {
            // Passes the matched user's id, name, avatar and gender, with 0 and false as the last
            // two arguments, then finishes so this screen is no longer on the back stack.
            Router.openChat(this.matchId, this.matchName, avatarUrl, gender, 0, false);
            finish();
        } else if (resId == R.id.tv_continue) {
            finish();
        }
    }
}
