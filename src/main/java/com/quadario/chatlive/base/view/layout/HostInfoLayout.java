/*
 * Builds the room host header: avatar, nickname, online count, and a badge area that shows a VIP
 * plate, a room level icon or a party pendant image. Host info from hostViewModel fills the text
 * and avatar. Half a second later, a main-thread handler updates the badges, but only if the last
 * temp action reports a room party with status 0. Temp action events and the socket pendant event
 * switch to the pendant image once the party step reaches 2. While the view is attached, socket
 * room number events override the online count, and tapping the avatar opens a user card dialog
 * for the host.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomPartyPendantMessage;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libsocket.api.IMSocketBase;
import com.makeramen.roundedimageview.RoundedImageView;

public class HostInfoLayout extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView nickView;
    private ImageView pendantImage;
    private TextView onlineView;
    /**
     * Created on the first avatar tap and reused after that.
     */
    private UserCardDialog.Builder profileDialog;
    private IMViewModel imViewModel;
    private ImageView visitorTop;
    private VipNamePlate vipPlate;
    public BaseControllerViewModel hostViewModel;
    /**
     * Casts the context to FragmentActivity. The constructor calls this before init, so
     * imViewModel is set before anything else reads it.
     */
    public void initViewModel(Context context) {
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
    }
    public HostInfoLayout(Context context) {
        this(context, null);
    }

    public HostInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewModel(context);
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.pl_stream_view_hostinfo, this);
        bindViews(context);
        observeData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_master_headimg) {
            RoomUserInfo userInfoModel = imViewModel.userInfo.getValue();
            // The card opens only when the current user's info carries a role, and that role's lv
            // is passed along. The host's user id is passed as both ids.
            if (userInfoModel.data.role != null) {
                if (profileDialog == null) {
                    profileDialog = new UserCardDialog.Builder(getContext());
                }
                // Taps are ignored while the card is showing, so repeated taps open only one card.
                if (!profileDialog.isShowing()) {
                    profileDialog.show(hostViewModel.getUserId(), hostViewModel.getUserId(), userInfoModel.data.role.lv);
                }
            }
        }
    }

    Observer numberObserver = new Observer() {
        @Override
        public void onChanged(Object number) {
            setNumber((RoomNumber) number);
        }

        public void setNumber(RoomNumber num) {
            // An empty number string is ignored, so a blank update keeps the last count shown.
            if (!TextUtils.isEmpty(num.number) && onlineView != null) {
                onlineView.setText(num.number);
            }
        }
    };

    private Observer<RoomPartyPendantMessage> pendantObserver=new Observer<RoomPartyPendantMessage>() {
        @Override
        public void onChanged(RoomPartyPendantMessage roomPartyPendantMessage) {
            showPendant(roomPartyPendantMessage);
        }

        public void showPendant(RoomPartyPendantMessage pendantInfo) {

            if (pendantInfo == null) {
                return;
            }
            // From step 2 on, the room level icon and VIP plate are hidden in favour of the
            // pendant image. Earlier steps leave the badges as they are.
            if (pendantImage != null && pendantInfo.stepinfo.step >= 2) {
                visitorTop.setVisibility(GONE);
                vipPlate.setVisibility(GONE);
                pendantImage.setVisibility(VISIBLE);
            }
        }
    };

    private void observeData() {
        hostViewModel.getHostInfo().observe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object o) {
                showHostInfo((HostInfo)o);
            }

            public void showHostInfo(HostInfo hostInfo) {

                nickView.setText(hostInfo.getNick());
                onlineView.setText(String.valueOf(hostInfo.getOnline()));
                // Gender "1" uses the male default icon as both placeholder and error image; any
                // other value uses the female one.
                int res = "1".equals(hostInfo.getGender())? R.drawable.default_icon_man : R.drawable.default_icon_woman;
                Glide.with(getContext())
                    .load(hostInfo.getAvatar())
                    .apply(new RequestOptions().placeholder(res).error(res).centerCrop())
                    .into(avatarView);
                // The handler applies the badges 500 ms later, taking the host info from
                // message.obj.
                Message message = new Message();
                message.obj = hostInfo;
                handler.sendMessageDelayed(message, 500);
            }
        });

        hostViewModel.getEventBus().tempActionEvent.subscribe((LifecycleOwner) getContext(), new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                onActionChanged(roomTempActionInfo);
            }

            public void onActionChanged(RoomTempActionInfo info) {
                // Stored for the delayed handler's party status check. No host info is passed, so
                // only the pendant branch of updateVipState can act here.
                actionInfo = info;
                updateVipState(actionInfo, null);
            }
        });
    }


    /**
     * The latest temp action, written by the event bus observer and read by the handler.
     */
    private RoomTempActionInfo actionInfo;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void  handleMessage(Message message) {
            super.handleMessage(message);
            // Host badges are applied only after a temp action has been received and its room
            // party has status 0; otherwise the delayed message changes nothing.
            if (actionInfo != null && actionInfo.data.roomparty != null && actionInfo.data.roomparty.status == 0) {
                HostInfo hostInfo = (HostInfo) message.obj;
                updateVipState(null, hostInfo);
            }
        }
    };

    private void bindViews(Context context) {
        avatarView = (RoundedImageView)findViewById(R.id.iv_room_master_headimg);
        nickView = (TextView)findViewById(R.id.tv_master_room_username);
        onlineView = (TextView)findViewById(R.id.tv_master_room_online_number);
        visitorTop = (ImageView) findViewById(R.id.iv_visitor_top);
        vipPlate = (VipNamePlate) findViewById(R.id.vip_name_plate);
        pendantImage = (ImageView) findViewById(R.id.roomAvatarPendatnImg);
        // Only the avatar is clickable, and onClick checks its id.
        avatarView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both subscriptions are keyed by the IM view model's user id and removed with the same
        // observers on detach.
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumberEvent.subscribe(numberObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).partyPendantEvent.subscribe(pendantObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumberEvent.unsubscribe(numberObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).partyPendantEvent.unsubscribe(pendantObserver);
    }

    /**
     * Pendant state comes first: party step 2 or higher shows only the pendant image. Otherwise,
     * null host info changes nothing, svip beats vip, and with neither flag the room level icon
     * replaces the plate. For example, svip 0 and vip 1 show the VIP plate and hide visitorTop.
     */
    private void updateVipState(RoomTempActionInfo info, HostInfo hostInfo) {
        if (info != null && info.data.roomparty != null && info.data.roomparty.stepinfo != null && info.data.roomparty.stepinfo.step >= 2) {
            visitorTop.setVisibility(GONE);
            vipPlate.setVisibility(GONE);
            pendantImage.setVisibility(VISIBLE);
        } else  if (hostInfo == null) {
            return;
        } else if (hostInfo.getSvip() == 1) {
            visitorTop.setVisibility(GONE);
            vipPlate.setVisibility(VISIBLE);
            vipPlate.setSvip();
        } else if (hostInfo.getVip() == 1) {
            visitorTop.setVisibility(GONE);
            vipPlate.setVisibility(VISIBLE);
            vipPlate.setVip();
        } else {
            visitorTop.setVisibility(VISIBLE);
            vipPlate.setVisibility(GONE);
            vipPlate.setNotOpen();
            visitorTop.setImageResource(LevelBackgrounds.getRoomLevelIcon(hostInfo.getRoomlevel()));
        }
    }
}
