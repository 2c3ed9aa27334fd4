/*
 * Shows the host strip of a live room: avatar, nickname, online count, a follow button and one of
 * three badges (party pendant, VIP plate or room level icon). Room info from
 * LiveControllerViewModel fills the text and avatar and, 500 ms later, reaches the badge logic
 * through delayHandler. Party action events from the controller's event bus feed the same
 * updateBadge method, but with no room info. Follow state comes from IMViewModel. Online count and
 * pendant updates come from the socket room state, whose observers are added on attach and removed
 * on detach.
 */
package com.quadario.chatlive.live.view.layout;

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
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomPartyPendantMessage;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libsocket.api.IMSocketBase;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class LiveHostView extends RelativeLayout implements View.OnClickListener {
  public LiveControllerViewModel liveControllerViewModel;
  private RoundedImageView avatarView;
  private TextView hostNameView;
  private TextView onlineNumberView;
  private Button followButton;
  private String hostUserId;
  private IMViewModel imViewModel;
  private UserCardDialog.Builder roleDialog;
  private ImageView visitorTopIcon;
  private VipNamePlate vipNamePlate;
  private ImageView roomAvatarPendantImage;
  /**
   * Latest party action event; delayHandler reads it, so whether the VIP or level badge is drawn
   * after a room info update depends on a party event having arrived first.
   */
  private RoomTempActionInfo tempActionInfo;

  public LiveHostView(Context context) {
    this(context, null);
  }

  public LiveHostView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LiveHostView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout(context);
  }

  /**
   * Order matters: observeViewModels needs the view models from bindViewModels and the views from
   * findViews, and an observer may fire as soon as it is registered, so observing comes last.
   */
  private void initLayout(Context context) {
    bindViewModels(context);
    inflate(getContext(), R.layout.pl_live_view_hostinfo, this);
    findViews(context);
    observeViewModels(context);
  }

  @Override
  public void onClick(View v) {
    // Avatar tap opens the user card only when the current user info carries a role; the dialog is
    // created once and reused, and a tap while it is already showing does nothing.
    if (v.getId() == R.id.iv_room_master_headimg) {
      RoomUserInfo userInfo = imViewModel.userInfo.getValue();
      if (userInfo.data.role != null) {
        if (roleDialog == null) {
          roleDialog = new UserCardDialog.Builder(getContext());
        }
        if (!roleDialog.isShowing()) {
          roleDialog.show(liveControllerViewModel.getUserId(), liveControllerViewModel.getUserId(), userInfo.data.role.lv);
        }
      }
    } else if (v.getId() == R.id.btn_master_room_follows) {
      // Follow tap asks IMViewModel to refresh for this room's user and disables the button, so
      // further taps are ignored until a new followed value re-enables it.
      String userId = liveControllerViewModel.getUserId();
      imViewModel.refreshRoom(userId);
      followButton.setClickable(false);

      // Analytics event for the follow, tagged with source "2" and the target user id.
      HashMap<String, String> params = new HashMap<>();
      params.put("fromSource", "2");
      params.put("targetUserID", userId);
      FirebaseStatistics.onEventWithParams("follow", params);
    }
  }

  public void bindViewModels(Context context) {
    // The casts require the view's context to be a FragmentActivity; the same context is later
    // cast to LifecycleOwner when observing.
    liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
  }

  private void observeViewModels(Context context) {
    liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer() {
      @Override
      public void onChanged(Object o) {
        showRoomInfo((RoomInfoModel) o);
      }

      public void showRoomInfo(RoomInfoModel roomInfoModel) {
        hostNameView.setText(roomInfoModel.data.hostinfo.getNick());
        onlineNumberView.setText(String.valueOf(roomInfoModel.data.roominfo.personnum));
        // The default avatar is the woman icon unless gender is "1"; it serves as both placeholder
        // and error image.
        int defaultRes = R.drawable.default_icon_woman;
        if ("1".equals(roomInfoModel.data.hostinfo.getGender())) {
          defaultRes = R.drawable.default_icon_man;
        }
        com.bumptech.glide.Glide.with(getContext()).load(roomInfoModel.data.hostinfo.getAvatar()).apply(new RequestOptions().placeholder(defaultRes).error(defaultRes).centerCrop()).into(avatarView);

        // Badge is re-evaluated shortly after the room info arrives
        Message msg = new Message();
        msg.obj = roomInfoModel;
        delayHandler.sendMessageDelayed(msg, 500);
      }
    });

    imViewModel.followed.observe((LifecycleOwner) context, new Observer() {
      @Override
      public void onChanged(Object o) {
        updateFollowButton((Boolean) o);
      }

      public void updateFollowButton(Boolean r) {
        // A null value is ignored; true hides the button and false shows it, and either way clicks
        // are re-enabled after a follow tap disabled them.
        if (r == null)
          return;

        followButton.setVisibility(r ? View.GONE : View.VISIBLE);
        followButton.setClickable(true);
      }
    });

    // The app-wide follow_gone event hides the button no matter what the followed value is.
    EventBus.getInstance().with("follow_gone").observe((LifecycleOwner) context, new Observer<Object>() {
      @Override
      public void onChanged(Object response) {
        followButton.setVisibility(View.GONE);
      }
    });

    liveControllerViewModel.getEventBus().tempActionEvent.observe((LifecycleOwner) context, new Observer() {
      @Override
      public void onChanged(Object o) {
        updateActionInfo((RoomTempActionInfo) o);
      }

      public void updateActionInfo(RoomTempActionInfo actionInfo) {
        tempActionInfo = actionInfo;
        // With null room info, updateBadge can only switch to the pendant (step 2 or more);
        // otherwise it returns and leaves the current badge unchanged.
        updateBadge(tempActionInfo, null);
      }
    });
  }

  Observer<RoomNumber> numberObserver = new Observer<RoomNumber>() {
    @Override
    public void onChanged(RoomNumber response) {
      updateNumber(response);
    }

    public void updateNumber(RoomNumber response) {
      // An empty number string is skipped, so the count set from room info stays on screen.
      if (!TextUtils.isEmpty(response.number) && onlineNumberView != null) {
        onlineNumberView.setText(response.number);
      }
    }
  };

  private Observer<RoomPartyPendantMessage> pendantObserver = new Observer<RoomPartyPendantMessage>() {
    @Override
    public void onChanged(RoomPartyPendantMessage roomPartyPendantMessage) {
      updatePendant(roomPartyPendantMessage);
    }

    public void updatePendant(RoomPartyPendantMessage message) {
      if (message == null) {
        return;
      }
      if (roomAvatarPendantImage != null) {
        // Pendant pushes only ever switch the pendant on; a step below 2 leaves the badges as they
        // are, and only updateBadge with room info hides the pendant again.
        if (message.stepinfo.step >= 2) {
          visitorTopIcon.setVisibility(View.GONE);
          vipNamePlate.setVisibility(View.GONE);
          roomAvatarPendantImage.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  private void findViews(Context context) {
    avatarView = (RoundedImageView) findViewById(R.id.iv_room_master_headimg);
    hostNameView = (TextView) findViewById(R.id.tv_master_room_username);
    onlineNumberView = (TextView) findViewById(R.id.tv_master_room_online_number);
    followButton = (Button) findViewById(R.id.btn_master_room_follows);
    visitorTopIcon = (ImageView) findViewById(R.id.iv_visitor_top);
    vipNamePlate = (VipNamePlate) findViewById(R.id.vip_name_plate);
    roomAvatarPendantImage = findViewById(R.id.roomAvatarPendatnImg);

    // Selected state lets the name scroll if the layout gives it marquee ellipsizing.
    hostNameView.setSelected(true);

    avatarView.setOnClickListener(this);
    followButton.setOnClickListener(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Socket observers follow window attachment rather than the activity lifecycle; attach and
    // detach both look up the room state by the same IMViewModel user id.
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumberEvent.addObserver(numberObserver);
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).partyPendantEvent.addObserver(pendantObserver);

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumberEvent.removeObserver(numberObserver);
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).partyPendantEvent.removeObserver(pendantObserver);
  }

  // Room party pendant (step >= 2) takes precedence over the VIP plate and the room level icon
  private void updateBadge(RoomTempActionInfo actionInfo, RoomInfoModel roomInfoModel) {
    if (actionInfo != null && actionInfo.data.roomparty != null && actionInfo.data.roomparty.stepinfo != null) {
      if (actionInfo.data.roomparty.stepinfo.step >= 2) {
        visitorTopIcon.setVisibility(View.GONE);
        vipNamePlate.setVisibility(View.GONE);
        roomAvatarPendantImage.setVisibility(View.VISIBLE);
        return;
      }
    }

    if (roomInfoModel == null)
      return;

    // Without an active party pendant, the pendant image is hidden before choosing between the VIP
    // plate and the level icon.
    roomAvatarPendantImage.setVisibility(View.GONE);

    // SVIP wins over VIP: svip 1 with vip 1 gives the SVIP plate, while svip 0 with vip 0 shows
    // the level icon that LevelBackgrounds maps from getRoomlevel().
    if (roomInfoModel.data.hostinfo.getSvip() == 1) {
      visitorTopIcon.setVisibility(View.GONE);
      vipNamePlate.setVisibility(View.VISIBLE);
      vipNamePlate.setSvip();
    } else if (roomInfoModel.data.hostinfo.getVip() == 1) {
      visitorTopIcon.setVisibility(View.GONE);
      vipNamePlate.setVisibility(View.VISIBLE);
      vipNamePlate.setVip();
    } else {
      visitorTopIcon.setVisibility(View.VISIBLE);
      vipNamePlate.setVisibility(View.GONE);
      vipNamePlate.setNotOpen();

      int roomLevel = roomInfoModel.data.hostinfo.getRoomlevel();

      visitorTopIcon.setImageResource(LevelBackgrounds.getRoomLevelIcon(roomLevel));
    }
  }

  /**
   * Bound to the main looper, so the delayed badge update touches views on the UI thread.
   */
  private Handler delayHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // The delayed update runs only when a party event has been received, has party data and has
      // status 0; for example, if no tempActionEvent has arrived yet, the badge stays as it was.
      if (tempActionInfo == null || tempActionInfo.data.roomparty == null || tempActionInfo.data.roomparty.status != 0)
        return;

      RoomInfoModel roomInfoModel = (RoomInfoModel) msg.obj;
      updateBadge(tempActionInfo, roomInfoModel);
    }
  };

}
