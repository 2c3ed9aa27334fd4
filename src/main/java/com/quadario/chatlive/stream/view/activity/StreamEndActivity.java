/*
 * Shows the summary screen after a live stream or party room ends. A caller launches it through
 * one of the static start methods, which pack the host's details and counts into Intent extras.
 * onCreate binds the views, reads those extras into fields and views, and, only for the live type,
 * fetches the new-fan and received counts from the server. For the party type the caller already
 * supplies those two counts as strings. Both the home button and the close icon finish the screen.
 */
package com.quadario.chatlive.stream.view.activity;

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
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.channel.ChannelManager;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quadario.libres.GenderAvatarRes;

public class StreamEndActivity extends LanguageActivity implements View.OnClickListener {
    private RoundedImageView iconView;
    private ImageView genderView;
    private ImageView closeView;
    private TextView usernameView;
    private TextView timeView;
    private TextView newFansView;
    private TextView personView;
    private TextView diamondView;
    private TextView titleView;
    private Button homeButton;
    /**
     * Stream start time passed to the end-of-stream request; it is 0 when the extra is missing.
     */
    private long startTime = 0;
    private String uid;
    /**
     * Channel id for the channel request; an empty or null value means that request is not sent.
     */
    private String channelId = "";
    /**
     * Either TYPE_LIVE or TYPE_PARTY. It picks the title and decides where the two counts come
     * from.
     */
    private int formSource;
    private String inCome = "";
    private String newFans = "";
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_PARTY = 2;

    @interface StreamEndFlag {
    }

    /**
     * Live-type shortcut that fills the income and new-fan extras with fixed strings, which the
     * live branch of readIntent never displays.
     */
    public static void start(Context context, String time, String icon, String username, String id, String gender, String number, long startTime, String channelId) {
        start(context, TYPE_LIVE, "'", "", time, icon, username, id, gender, number, startTime, channelId);
    }

    /**
     * Each extra key written here must match the key read in readIntent; for example, the username
     * is stored under name and the start time under starttime.
     */
    public static void start(Context context, int formSource, String inCome, String newFans, String time, String icon, String username, String id, String gender, String number, long startTime, String channelId) {
        Intent intent = new Intent(context, StreamEndActivity.class);
        intent.putExtra("formSource", formSource);
        intent.putExtra("inCome", inCome);
        intent.putExtra("newFans", newFans);
        intent.putExtra("time", time);
        intent.putExtra("icon", icon);
        intent.putExtra("name", username);
        intent.putExtra("uid", id);
        intent.putExtra("gender", gender);
        intent.putExtra("number", number);
        intent.putExtra("starttime", startTime);
        intent.putExtra("channelid", channelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_stream_activity_end);
        bindViews();
        // Must run after bindViews because it writes straight into the views, and before
        // loadEndData because it sets channelId and startTime.
        readIntent();
        if (formSource == TYPE_LIVE) {
            loadEndData();

        }
    }

    private void bindViews() {
        timeView = (TextView) findViewById(R.id.down_live_time);
        iconView = (RoundedImageView) findViewById(R.id.down_live_icon);
        usernameView = (TextView) findViewById(R.id.down_live_username);
        newFansView = (TextView) findViewById(R.id.down_live_newfans);
        personView = (TextView) findViewById(R.id.down_live_person);
        diamondView = (TextView) findViewById(R.id.down_live_diamond);
        genderView = findViewById(R.id.img_gender);
        homeButton = (Button) findViewById(R.id.return_homepage);
        closeView = (ImageView) findViewById(R.id.down_live_close);
        titleView = (TextView) findViewById(R.id.down_live_title);

        homeButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing source extra falls back to TYPE_LIVE, which leads onCreate to fetch the counts
        // from the server.
        formSource = intent.getIntExtra("formSource", TYPE_LIVE);
        inCome = intent.getStringExtra("inCome");
        newFans = intent.getStringExtra("newFans");

        String time = intent.getStringExtra("time");
        String icon = intent.getStringExtra("icon");
        String username = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        String gender = intent.getStringExtra("gender");
        String number = intent.getStringExtra("number");
        startTime = intent.getLongExtra("starttime", 0);
        channelId = intent.getStringExtra("channelid");

        timeView.setText(time);
        // The gender-based default avatar is shown both while the image loads and when loading
        // fails, for example for a null or bad icon URL.
        int defaultIcon = GenderAvatarRes.getDefaultAvatar(gender);
        Glide.with(this)
                .load(icon)
                .apply(new RequestOptions().placeholder(defaultIcon).error(defaultIcon).centerCrop())
                .into(iconView);
        usernameView.setText(username);
        personView.setText(number);
        // Only the exact string "1" picks the male badge; any other value, including null, shows
        // the female badge.
        genderView.setImageResource("1".equals(gender) ? R.drawable.page_male : R.drawable.page_female);
        switch (formSource) {
            case TYPE_PARTY:
                titleView.setText(R.string.voice_room_party_end);
                // Party counts come from the caller that launched the screen, while the live
                // branch leaves these views for loadEndData to fill.
                newFansView.setText(newFans);
                diamondView.setText(inCome);
                break;
            case TYPE_LIVE:
                titleView.setText(R.string.down_live_title);
                break;

            default:
                break;
        }
    }

    public void loadEndData() {
        // The channel request is sent only when a channel id is present.
        if (!TextUtils.isEmpty(channelId))
            ChannelManager.getInstance().requestChannel(this, channelId, new ResponseCallback<AdResponseModel>() {
                @Override
                public void onSuccess(String requestId, AdResponseModel getResponseModel) {

                }

                @Override
                public void onFailure(String requestId, String errorCode, String msg) {

                }
            });

        // Fetches the stream's totals by its start time. On success the new-fan and received
        // counts replace whatever the views showed; on failure the server message is shown as a
        // toast and the views keep their previous text.
        AdManager.getInstance().loadEndStream(this, startTime, new ResponseCallback<EndStreamModel>() {
            @Override
            public void onSuccess(String requestId, EndStreamModel getResponseModel) {
                newFansView.setText(getResponseModel.data.newfans);
                diamondView.setText(getResponseModel.data.receive);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String msg) {
                ToastUtil.show(StreamEndActivity.this, msg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Registered for both the home button and the close icon, so either one closes this
        // screen.
        finish();

    }
}
