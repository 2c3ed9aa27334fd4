/*
 * Shows the screen a viewer lands on when a live stream ends. It displays the viewer count, the
 * host's avatar, name and gender, and an optional title, with buttons to follow or unfollow the
 * host, open the host's profile, or jump to a home tab. Callers open it through start or
 * startWithTitle, which pass every value as a String extra. onCreate runs initViews to find the
 * views before bindData fills them. The isFollowing flag starts from the "isfollow" extra and is
 * overwritten by the server follow check and by the follow and unfollow success callbacks. The
 * follow button's click handler reads this flag to choose which request to send.
 */
package com.quadario.chatlive.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import com.quadario.libres.GenderAvatarRes;

public class LiveEndActivity extends LanguageActivity {
    private TextView numberText; //观看人数

    private RoundedImageView roundImageView;

    private boolean isFollowing; // 是否关注

    /**
     * Raw "isfollow" extra as passed by the caller; only the exact string "1" is read as
     * following.
     */
    private String isFollowExtra;

    private Button followButton;
    private ImageView closeImageView;
    private TextView usernameTextView;

    /**
     * Host id from the intent, used for the follow check, both follow requests, the analytics
     * events and opening the profile.
     */
    private String uid;
    private String icon;
    private String name;
    private String gender;
    private Button homepageButton;
    private Button hostButton;

    private ImageView genderIV;

    private TextView titleTextView;


    /**
     * No "title" extra is set here, so bindData leaves the title view with whatever text the
     * layout gives it.
     */
    public static void start(Context context, String number, String icon, String name, String uid, String gender, String isFollow) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        intent.putExtra("gender", gender);
        intent.putExtra("isfollow", isFollow);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus "title", which bindData writes into the title view only when it is
     * non-empty.
     */
    public static void startWithTitle(Context context, String title, String number, String icon, String name, String uid, String gender, String isFollow) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("number", number);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        intent.putExtra("gender", gender);
        intent.putExtra("isfollow", isFollow);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_live_activity_live_end);

        // initViews must run before bindData, because bindData writes into the view fields that
        // initViews assigns.
        initViews();
        bindData();
    }

    private void bindData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String number = intent.getStringExtra("number");
        icon = intent.getStringExtra("icon");
        name = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        gender = intent.getStringExtra("gender");
        isFollowExtra = intent.getStringExtra("isfollow");
        // A missing extra (null) or any value other than "1" means not following until the server
        // check answers.
        if ("1".equals(isFollowExtra)) {
            isFollowing = true;
        } else {
            isFollowing = false;
        }


        // The gender-based default avatar is both the Glide placeholder and the error image, so a
        // failing icon URL still shows an avatar.
        int defaultImageId = GenderAvatarRes.getDefaultAvatar(gender);
        // Plain string concatenation, so a missing "number" extra shows "null" in front of the
        // suffix text.
        numberText.setText(number + getString(R.string.live_end_personnumber));
        Glide.with(this).load(icon).apply(new RequestOptions().placeholder(defaultImageId).error(defaultImageId).centerCrop()).into(roundImageView);
        usernameTextView.setText(name);
        // Only "1" selects the male icon; any other value, null included, shows the female icon.
        genderIV.setBackgroundResource("1".equals(gender) ? R.drawable.page_male : R.drawable.page_female);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }


        // The server answer overrides the intent value. The follow button is only made visible
        // here, so until this succeeds its visibility is whatever the layout sets.
        FollowApi.getInstance().checkFollow(this, uid, "room", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String url, CheckFollowResponse response) {
                // The response maps user ids to follow state; a missing entry for uid leaves both
                // the flag and the button untouched.
                Boolean isFollow = response.data.get(uid);
                if (null == isFollow) {
                    return;
                }
                followButton.setVisibility(View.VISIBLE);
                isFollowing = isFollow;

                // While following, the button shows the unfollow image, offering the opposite of
                // the current state.
                if (isFollow) {
                    followButton.setBackgroundResource(R.drawable.endlive_unfollow);
                } else {
                    followButton.setBackgroundResource(R.drawable.endlive_follow);
                }
            }

            @Override
            public void onFailure(String url, String code, String msg) {

            }
        });

    }

    private void initViews() {
        numberText = findViewById(R.id.down_live_number);

        closeImageView = findViewById(R.id.down_live_close);

        roundImageView = findViewById(R.id.down_live_icon);

        usernameTextView = findViewById(R.id.down_live_username);
        followButton = (Button) findViewById(R.id.btn_follow);
        homepageButton = (Button) findViewById(R.id.return_homepage);
        hostButton = (Button) findViewById(R.id.return_host);
        genderIV = (ImageView) findViewById(R.id.iv_gender);
        titleTextView = findViewById(R.id.down_live_title);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks stay disabled until the request's success or failure callback re-enables
                // the button, so rapid taps cannot send overlapping requests.
                followButton.setClickable(false);
                // The toggle direction comes from isFollowing. Only the follow check and the
                // success callbacks below set it.
                if (!isFollowing) {
                    followHost();
                    HashMap<String, String> hashMap = new HashMap<>();
                    // fromSource is "10" for a follow from this screen and "5" for an unfollow.
                    hashMap.put("fromSource", "10");
                    hashMap.put("targetUserID", uid);
                    // The event is logged when the request is sent, before its result is known, so
                    // it is recorded even if the follow fails.
                    FirebaseStatistics.onEventWithParams("follow", hashMap);
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("fromSource", "5");
                    hashMap.put("targetUserID", uid);
                    FirebaseStatistics.onEventWithParams("unfollow", hashMap);
                    unfollowHost();
                }
            }
        });

        homepageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openProfile(uid);

            }
        });

        hostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack behind the home tab.
                finish();
                Router.openHomeTab(1, 1);
            }
        });


    }

    /**
     * Success sets isFollowing, shows a toast and switches the button to the unfollow image;
     * failure only shows the server message. Both paths re-enable the button that the click
     * handler disabled.
     */
    public void followHost() {
        FollowBiz.getInstance().addFollow(this, uid, "", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String url, FollowResponseModel response) {
                isFollowing = true;
                followButton.setClickable(true);
                ToastUtil.show(LiveEndActivity.this,getString(R.string.follow_success_toast));
                followButton.setBackgroundResource(R.drawable.endlive_unfollow);
            }

            @Override
            public void onFailure(String url, String code, String msg) {
                followButton.setClickable(true);
                ToastUtil.show(LiveEndActivity.this, msg);
            }
        });
    }


    /**
     * Mirror of followHost: success clears isFollowing and restores the follow image, failure
     * shows the server message, and both re-enable the button.
     */
    public void unfollowHost() {
        FollowBiz.getInstance().removeFollow(this, uid, new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String url, FollowResponseModel response) {
                isFollowing = false;
                followButton.setClickable(true);
                ToastUtil.show(LiveEndActivity.this,getString(R.string.deletefollow_success_toast));
                followButton.setBackgroundResource(R.drawable.endlive_follow);
            }

            @Override
            public void onFailure(String url, String code, String msg) {
                followButton.setClickable(true);
                ToastUtil.show(LiveEndActivity.this, msg);

            }
        });
    }
}
