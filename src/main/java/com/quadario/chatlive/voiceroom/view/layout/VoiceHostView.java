/*
 * Room header for a voice room: host avatar, nickname, online count, follow button and a badge
 * area that holds a VIP plate, a room-level icon or an avatar pendant. Construction fetches two
 * view models shared with the hosting activity, inflates the layout, binds the views, decides
 * whether the viewer owns the room, and then observes room info, follow state and a "follow_gone"
 * event on the activity's lifecycle. Each room-info update sets the name, count and avatar, and
 * posts a message that reaches the badge logic 500 ms later. While the view is attached, a socket
 * room-state observer overwrites the online count.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libsocket.api.IMSocketBase;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class VoiceHostView extends RelativeLayout implements View.OnClickListener {
    public VoiceRoomControlViewModel controlViewModel;
    private RoundedImageView headImage;
    private TextView nameText;
    private TextView onlineNumberText;
    private Button followButton;
    private String hostId;
    private IMViewModel imViewModel;
    /**
     * Created on the first avatar tap and reused for later ones.
     */
    private UserCardDialog.Builder dialog;
    private VipNamePlate vipNamePlate;
    private ImageView visitorTopImage;
    private ImageView roomAvatarPendantImage;
    /**
     * Read by messageHandler, which refreshes the badge only when this holds a party whose status
     * is 0.
     */
    private RoomTempActionInfo tempActionInfo;
    /**
     * Set in bindViews; it must be set before observeData, which reads it.
     */
    private boolean isSelfRoom;
    /**
     * Plain observer rather than a LiveData one, so it is added and removed by hand in
     * onAttachedToWindow and onDetachedFromWindow; an empty count string leaves the last shown
     * number in place.
     */
    Observer roomNumberObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            updateRoomNumber((RoomNumber) o);
        }

        public void updateRoomNumber(RoomNumber number) {
            if (!TextUtils.isEmpty(number.number) && VoiceHostView.this.onlineNumberText != null) {
                VoiceHostView.this.onlineNumberText.setText(number.number);
            }
        }
    };
    /**
     * Bound to the main looper, so the delayed badge update runs on the UI thread whichever thread
     * posted it.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (VoiceHostView.this.tempActionInfo != null && VoiceHostView.this.tempActionInfo.data.roomparty != null && VoiceHostView.this.tempActionInfo.data.roomparty.status == 0) {
                RoomInfoModel model = (RoomInfoModel) message.obj;
                VoiceHostView view = VoiceHostView.this;
                view.updateHostLevel(view.tempActionInfo, model);
            }
        }
    };

    /**
     * The other two constructors delegate here, so init runs exactly once per instance.
     */
    public VoiceHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VoiceHostView(Context context) {
        this(context, null);
    }

    public VoiceHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Order matters: bindViews reads imViewModel to compute isSelfRoom, and observeData then
        // uses isSelfRoom to decide whether to observe follow state.
        initViewModels(context);
        inflate(getContext(), R.layout.pl_live_view_hostinfo, this);
        bindViews(context);
        observeData(context);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_master_headimg) {
            RoomUserInfo value = this.imViewModel.userInfo.getValue();
            // Does nothing until user info with a role has arrived; the role's level is passed to
            // the card.
            if (value != null && value.data.role != null) {
                if (this.dialog == null) {
                    this.dialog = new UserCardDialog.Builder(getContext());
                }
                // The isShowing check keeps repeated taps from opening a second card on top of the
                // first.
                if (!this.dialog.isShowing()) {
                    this.dialog.show(this.controlViewModel.getUserId(), this.controlViewModel.getUserId(), value.data.role.lv);
                }
            }
        } else if (v.getId() == R.id.btn_master_room_follows) {
            String userId = this.controlViewModel.getUserId();
            this.imViewModel.refreshRoom(userId);
            // The button stays unclickable until the followed LiveData emits again;
            // updateFollowButton then makes it clickable or hides it.
            this.followButton.setClickable(false);
            HashMap<String, String> map = new HashMap<>();
            map.put("fromSource", "2");
            map.put("targetUserID", userId);
            FirebaseStatistics.onEventWithParams("follow", map);
        }
    }

    public void initViewModels(Context context) {
        // The context must be a FragmentActivity, otherwise this cast throws; view models are
        // scoped to that activity, so other components of the room share these instances.
        FragmentActivity activity = (FragmentActivity) context;
        this.controlViewModel = LiveViewModels.getViewModel(activity, VoiceRoomControlViewModel.class);
        this.imViewModel = LiveViewModels.getViewModel(activity, IMViewModel.class);
    }

    private void observeData(Context context) {
        MutableLiveData<VoiceRoomInfoModel> roomInfo = this.controlViewModel.getRoomInfo();
        // Observers are bound to the activity's lifecycle, not to this view's attachment.
        LifecycleOwner owner = (LifecycleOwner) context;
        roomInfo.observe(owner, new Observer<VoiceRoomInfoModel>() {
            private void updateHostInfo(VoiceRoomInfoModel info) {
                // A response with a non-zero errCode leaves the header as it was.
                if (info.errCode != 0) {
                    return;
                }
                VoiceHostView.this.nameText.setText(info.getData().getNick());
                VoiceHostView.this.onlineNumberText.setText(String.valueOf(info.getData().getPersonNum()));
                // The same drawable serves as placeholder and error image, so a failed load looks
                // the same as a missing avatar.
                int picId = R.drawable.default_icon_woman;
                com.bumptech.glide.Glide.with(VoiceHostView.this.getContext()).load(info.getData().getAvatar())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(picId)
                        .error(picId).centerCrop()).into(VoiceHostView.this.headImage);
                Message message = new Message();
                message.obj = info;
                // Each room-info update queues its own message; half a second later the handler
                // checks the party state and may redraw the badge.
                VoiceHostView.this.messageHandler.sendMessageDelayed(message, 500L);
            }

            @Override // androidx.lifecycle.Observer
            public void onChanged(VoiceRoomInfoModel t) {
                updateHostInfo(t);
            }
        });
        // In the viewer's own room the follow observers are never registered, so the button stays
        // GONE as set in bindViews.
        if (!this.isSelfRoom) {
            this.imViewModel.followed.observe(owner, new Observer<Boolean>() {
                private void updateFollowButton(Boolean followed) {
                    if (followed == null) {
                        return;
                    }
                    // 8 is View.GONE and 0 is View.VISIBLE, so the button is hidden once the host
                    // is followed.
                    VoiceHostView.this.followButton.setVisibility(followed.booleanValue() ? 8 : 0);
                    VoiceHostView.this.followButton.setClickable(true);
                }

                @Override // androidx.lifecycle.Observer
                public void onChanged(Boolean t) {
                    updateFollowButton(t);
                }
            });
            // Hides the button on this bus event no matter what the followed value is.
            EventBus.getInstance().with("follow_gone").observe(owner, new Observer<Object>() {
                @Override // androidx.lifecycle.Observer
                public void onChanged(Object t) {
                    VoiceHostView.this.followButton.setVisibility(View.GONE);
                }
            });
        }
    }

    private void bindViews(Context context) {
        this.headImage = (RoundedImageView) findViewById(R.id.iv_room_master_headimg);
        this.nameText = (TextView) findViewById(R.id.tv_master_room_username);
        this.onlineNumberText = (TextView) findViewById(R.id.tv_master_room_online_number);
        this.followButton = (Button) findViewById(R.id.btn_master_room_follows);
        this.visitorTopImage = (ImageView) findViewById(R.id.iv_visitor_top);
        this.vipNamePlate = (VipNamePlate) findViewById(R.id.vip_name_plate);
        this.roomAvatarPendantImage = (ImageView) findViewById(R.id.roomAvatarPendatnImg);
        this.nameText.setSelected(true);
        this.headImage.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        // The room counts as the viewer's own when the IM view model's user id equals the current
        // uid.
        this.isSelfRoom = this.imViewModel.getUserId().equals(DataBus.getInstance().getUid());
        this.followButton.setVisibility(this.isSelfRoom ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyed by the IM view model's user id; removal in onDetachedFromWindow uses the same key
        // to reach the same room state.
        IMSocketBase.getInstance().getRoomState(this.imViewModel.getUserId()).userCount.addObserver(this.roomNumberObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().getRoomState(this.imViewModel.getUserId()).userCount.removeObserver(this.roomNumberObserver);
    }

    // From party step 2 on only the avatar pendant is shown; otherwise the host's VIP plate or room level badge
    private void updateHostLevel(RoomTempActionInfo info, RoomInfoModel model) {
        // Any party step of 2 or higher, for example 2 or 3, takes this branch whatever the model
        // holds.
        if (info != null && info.data.roomparty != null && info.data.roomparty.stepinfo != null
                && info.data.roomparty.stepinfo.step >= 2) {
            this.visitorTopImage.setVisibility(View.GONE);
            this.vipNamePlate.setVisibility(View.GONE);
            this.roomAvatarPendantImage.setVisibility(View.VISIBLE);
        } else {
            // With no model the badge views keep whatever visibility they already had.
            if (model == null) {
                return;
            }
            this.roomAvatarPendantImage.setVisibility(View.GONE);
            // SVIP is checked before VIP, so a host with both flags set to 1 gets the SVIP plate.
            if (model.data.hostinfo.getSvip() == 1) {
                this.visitorTopImage.setVisibility(View.GONE);
                this.vipNamePlate.setVisibility(View.VISIBLE);
                this.vipNamePlate.setSvip();
            } else if (model.data.hostinfo.getVip() == 1) {
                this.visitorTopImage.setVisibility(View.GONE);
                this.vipNamePlate.setVisibility(View.VISIBLE);
                this.vipNamePlate.setVip();
            } else {
                this.visitorTopImage.setVisibility(View.VISIBLE);
                this.vipNamePlate.setVisibility(View.GONE);
                this.vipNamePlate.setNotOpen();
                // A host with neither flag gets the visitor image with the icon that
                // LevelBackgrounds maps from the host's room level.
                this.visitorTopImage.setImageResource(LevelBackgrounds.getRoomLevelIcon(model.data.hostinfo.getRoomlevel()));
            }
        }
    }
}
