/*
 * Runs a voice room screen for two kinds of user: a host who has just started a room, or a viewer
 * who joins one. onCreate picks the path once, from whether startVoiceRoomData is set. It then
 * binds views, fetches the view models, registers LiveData observers and only after that starts
 * loading, so every result lands in an observer that already exists. From then on, room info,
 * start success, kick-out, finish and gift events drive the screen and decide when it closes and
 * which end screen opens. Leaving goes through onBackPressed and a confirm dialog. Actions that
 * need the microphone (applyM, responseInvite) first obtain RECORD_AUDIO through a lazily built
 * RxPermissions, and onDestroy disposes their pending subscriptions.
 */
package com.quadario.chatlive.voiceroom.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.biz2.model.turnplate.RoomFunStatusModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomChangeBgModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomFinishModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomNoticeModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.image.glide.GlideImageRequest;
import com.quadario.chatlive.live.view.activity.LiveEndActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamEndActivity;
import com.quadario.chatlive.stream.view.layout.EnterGifLayout;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.view.layout.VoiceRoomMemberBottomToolsLayout;
import com.quadario.chatlive.voiceroom.view.layout.VoiceRoomOwnerBottomToolsLayout;
import com.quadario.chatlive.voiceroom.view.layout.VoiceTurnPlateLayout;
import com.quadario.chatlive.voiceroom.viewmodel.LuckyTurnplateViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.layout.GiftBannerLayout;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.dialog.CommonDialog;
import com.quadario.libuikit.dialog.builder.DialogFactory;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.base.utils.LiveViewModels;

/**
 * View fields are filled in onCreate and initView and stay null until then, so the lifecycle
 * callbacks and observers that touch them rely on onCreate having run.
 */
public final class VoiceRoomActivity extends BaseLiveStreamActivity {
   /**
    * Map from view id to View, used by findCachedViewById. It is created on first lookup and
    * emptied by clearFindViewByIdCache.
    */
   private HashMap viewCache;
   /**
    * Non-null only when the activity was opened with start data. onCreate turns that into
    * isFromStartLive, and the host finish observer reads the start time, user info, person count
    * and channel id from it.
    */
   public StartVoiceRoomModel.DataBean startVoiceRoomData;
   public VoiceRoomControlViewModel voiceRoomControlViewModel;
   public VoiceRoomViewModel voiceRoomViewModel;
   public IMViewModel imViewModel;
   public OpenGuardViewModel openGuardViewModel;
   public LuckyTurnplateViewModel luckyTurnplateViewModel;
   private ImmersionBar mImmersionBar;
   private TextView tvPost;
   private TextView mTvInCome;
   private ImageView ivBg;
   private FrameLayout mFlBottomtoolsContainer;
   private EnterGifLayout enterGifLayout;
   private GiftPlayView giftPlayView;
   private EnterRoomForegroundView enterRoomForegroundView;
   private GiftBannerLayout giftBannerLayout;
   private VoiceTurnPlateLayout voiceTurnPlateLayout;
   /**
    * Chooses between the host-start path and the join path. It is fixed in onCreate before
    * initObserve runs, because initObserve registers either the kick-out observer or the finish
    * observer based on it.
    */
   private boolean isFromStartLive;
   /**
    * onCreate copies this into setRoomId. getRoomId then serves as the host id for room info, IM
    * system messages, guard info, the event bus join and the choice of bottom toolbar.
    */
   public String mHostId = "";
   /**
    * Sent as the fromSource parameter of the enterGroupChatRoom event in onCreate.
    */
   public String fromSource = "";
   /**
    * Room info error code that makes the activity toast a no-permission message and close instead
    * of showing the room.
    */
   private final int ERROR_NO_IN_BLACKLIST;
   /**
    * Holds the RECORD_AUDIO request subscriptions from applyM and responseInvite. onDestroy
    * disposes it so no permission result reaches a destroyed activity.
    */
   private final CompositeDisposable mCompositeDisposable;
   /**
    * Kotlin Lazy around RxPermissions. It is built on the first getPermissions call rather than in
    * the constructor, which runs before the activity is created.
    */
   private final Lazy permissions;
   /**
    * Latest notice text. It is written by both the room notice LiveData and the fun status
    * LiveData, so whichever arrives last wins, and it is handed to EditPostActivity when the post
    * view is clicked.
    */
   private String roomNotice;
   /**
    * Attached to the socket room state once, in initObserve. Replacing it later through
    * setRoomGiftObserver does not change the observer already attached there.
    */
   private Observer<RoomGift> roomGiftObserver;

   /**
    * Only sets field defaults. Views and view models stay null until onCreate fills them.
    */
   public VoiceRoomActivity() {
      this.ERROR_NO_IN_BLACKLIST = 1002005;
      this.mCompositeDisposable = new CompositeDisposable();
      this.permissions = LazyKt.lazy(new Function0<RxPermissions>() {
         @Override
         public RxPermissions invoke() {
            return this.createRxPermissions();
         }

         public final RxPermissions createRxPermissions() {
            return new RxPermissions(VoiceRoomActivity.this);
         }
      });
      this.roomNotice = "";
      this.roomGiftObserver = new Observer() {
         @Override
         public void onChanged(Object o) {
            this.handleGift((RoomGift)o);
         }

         // Looks the gift up in the config by giftid and plays it only when the config marks
         // supergift as "1". Unknown gift ids and ordinary gifts are ignored here. The banner is
         // shown when the animation starts and hidden when it ends, so it is visible for the
         // length of the animation.
         public final void handleGift(RoomGift gift) {
            DataBus dataBus = DataBus.getInstance();
            GiftListModel.DataBean giftBean = dataBus.getConfigManager().getGift(gift.giftid);
            if(giftBean != null && Intrinsics.areEqual((Object)giftBean.supergift, (Object)"1")) {
               VoiceRoomActivity.this.giftPlayView.play(gift, 3, new GiftAnimationListener() {
                  @Override
                  public void onStart(GiftAnimatorData animatorData) {
                     VoiceRoomActivity.this.showGiftBanner(animatorData.gift);
                  }

                  @Override
                  public void onEnd(String giftId) {
                     VoiceRoomActivity.this.hideGiftBanner();
                  }
               });
            }

         }
      };
   }

   public final void setVoiceRoomControlViewModel(VoiceRoomControlViewModel viewModel) {
      this.voiceRoomControlViewModel = viewModel;
   }

   public final VoiceRoomControlViewModel getVoiceRoomControlViewModel() {
      return this.voiceRoomControlViewModel;
   }

   public final void setVoiceRoomViewModel(VoiceRoomViewModel viewModel) {
      this.voiceRoomViewModel = viewModel;
   }

   public final VoiceRoomViewModel getVoiceRoomViewModel() {
      return this.voiceRoomViewModel;
   }

   public final void setImViewModel(IMViewModel viewModel) {
      this.imViewModel = viewModel;
   }

   public final IMViewModel getImViewModel() {
      return this.imViewModel;
   }

   public final void setOpenGuardViewModel(OpenGuardViewModel viewModel) {
      this.openGuardViewModel = viewModel;
   }

   public final OpenGuardViewModel getOpenGuardViewModel() {
      return this.openGuardViewModel;
   }

   public final void setLuckyTurnplateViewModel(LuckyTurnplateViewModel viewModel) {
      this.luckyTurnplateViewModel = viewModel;
   }

   public final LuckyTurnplateViewModel getLuckyTurnplateViewModel() {
      return this.luckyTurnplateViewModel;
   }

   public final int getERROR_NO_IN_BLACKLIST() {
      return this.ERROR_NO_IN_BLACKLIST;
   }

   public final void setRoomNotice(String roomNotice) {
      this.roomNotice = roomNotice;
   }

   public final String getRoomNotice() {
      return this.roomNotice;
   }

   public final void setFromStartLive(boolean fromStartLive) {
      this.isFromStartLive = fromStartLive;
   }

   public final boolean isFromStartLive() {
      return this.isFromStartLive;
   }

   public final void setRoomGiftObserver(Observer<RoomGift> observer) {
      this.roomGiftObserver = observer;
   }

   public final Observer<RoomGift> getRoomGiftObserver() {
      return this.roomGiftObserver;
   }

   /**
    * Forwards every result to the control view model after the base class has seen it. This
    * includes the return from the app settings screen that the microphone permission dialogs open.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.voiceRoomControlViewModel.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs before setRoomId and the isFromStartLive check, which read mHostId and
      // startVoiceRoomData as the injection leaves them.
      com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
      this.setRoomId(this.mHostId);
      // Example: opened with start data, this is true, so initData calls doInit with that data and
      // initObserve registers the finish observer. Opened with only a host id, it is false, so
      // room info is requested and the kick-out observer is registered instead.
      this.isFromStartLive = this.startVoiceRoomData != null;
      this.setContentView(R.layout.activity_voice_room);
      FirebaseStatistics.onEventPair("enterGroupChatRoom", new Pair<String, String>("fromSource", this.fromSource));
      // ivBg is bound before any observer is registered, because both the background-change and
      // room-info observers load images into it.
      View view = this.findViewById(R.id.iv_bg);
      this.ivBg = (ImageView)view;
      // Views come first, then view models, then observers, then loads. In this order initObserve
      // finds non-null view models, and nothing that initData starts can report back before its
      // observer is in place.
      this.initView();
      this.initViewModel();
      this.initObserve();
      this.initData();
      // Each background change replaces the room image with the new URL, center-cropped, over
      // whatever the room info loaded earlier.
      this.voiceRoomViewModel.getChangeBg().observe(this, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleBgChange((VoiceRoomChangeBgModel)o);
         }

         public final void handleBgChange(VoiceRoomChangeBgModel model) {
            GlideImageLoader.with(VoiceRoomActivity.this).load(model.imgUrl).centerCrop().into(VoiceRoomActivity.this.ivBg);
         }
      });
      View containerView = this.findViewById(R.id.fl_bottomtools_container);
      this.mFlBottomtoolsContainer = (FrameLayout)containerView;
      TextView postView = (TextView)this.findViewById(R.id.tv_voice_room_post);
      this.tvPost = postView;
      // The post view may be absent from the layout, so the click handler is attached only when it
      // exists.
      if(postView != null) {
         postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
               EditPostActivity.Companion companion;
               VoiceRoomActivity activity;
               // Host and viewer both open the notice screen with the current roomNotice. The host
               // passes true and logs roleType 1; everyone else passes false and logs roleType 2.
               if(VoiceRoomActivity.this.getVoiceRoomViewModel().isHost()) {
                  FirebaseStatistics.onEventPair("clickGroupRoomNotice", new Pair<String, String>("roleType", "1"));
                  companion = EditPostActivity.Companion;
                  activity = VoiceRoomActivity.this;
                  companion.intentActitivity(activity, activity.getRoomNotice(), true);
               } else {
                  FirebaseStatistics.onEventPair("clickGroupRoomNotice", new Pair<String, String>("roleType", "2"));
                  companion = EditPostActivity.Companion;
                  activity = VoiceRoomActivity.this;
                  companion.intentActitivity(activity, activity.getRoomNotice(), false);
               }

            }
         });
      }

      ((ImageView)this.findViewById(R.id.iv_close_master_play)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // Closing reuses onBackPressed, so the close button follows the same confirm-or-leave
            // rules as the back key.
            FirebaseStatistics.onEvent("clickCloseVoiceRoom");
            VoiceRoomActivity.this.onBackPressed();
         }
      });
      // Bound after initObserve and possibly null, which is why every observer that uses it checks
      // for null first.
      this.voiceTurnPlateLayout = (VoiceTurnPlateLayout)this.findViewById(R.id.voiceTurnPlateLayout);
      // Needs mFlBottomtoolsContainer, which is bound above.
      this.addBottomToolsView();
   }

   /**
    * setGiftViews links enterGifLayout to the gift player and the foreground view, so all three
    * must be bound before that call.
    */
   private final void initView() {
      this.mTvInCome = (TextView)this.findViewById(R.id.tv_master_room_show_money);
      View view = this.findViewById(R.id.ll_high_level_in_room);
      this.enterGifLayout = (EnterGifLayout)view;
      view = this.findViewById(R.id.animation_container);
      this.giftPlayView = (GiftPlayView)view;
      view = this.findViewById(R.id.enter_room_foreground_view);
      this.enterRoomForegroundView = (EnterRoomForegroundView)view;
      view = this.findViewById(R.id.giftBannerLayout);
      this.giftBannerLayout = (GiftBannerLayout)view;
      this.enterGifLayout.setGiftViews(this.giftPlayView, this.enterRoomForegroundView);
   }

   /**
    * Obtains the five view models through LiveViewModels with this activity as owner. Observers
    * and click handlers reach them through these fields afterwards.
    */
   private final void initViewModel() {
      FragmentActivity activity = this;
      ViewModel viewModel = LiveViewModels.getViewModel(activity, VoiceRoomControlViewModel.class);
      this.voiceRoomControlViewModel = (VoiceRoomControlViewModel)viewModel;
      viewModel = LiveViewModels.getViewModel(activity, VoiceRoomViewModel.class);
      this.voiceRoomViewModel = (VoiceRoomViewModel)viewModel;
      viewModel = LiveViewModels.getViewModel(activity, IMViewModel.class);
      this.imViewModel = (IMViewModel)viewModel;
      viewModel = LiveViewModels.getViewModel(activity, OpenGuardViewModel.class);
      this.openGuardViewModel = (OpenGuardViewModel)viewModel;
      viewModel = LiveViewModels.getViewModel(activity, LuckyTurnplateViewModel.class);
      this.luckyTurnplateViewModel = (LuckyTurnplateViewModel)viewModel;
   }

   /**
    * Registers every observer with this activity as lifecycle owner. Which end-of-room observer is
    * registered depends on isFromStartLive, so that flag must already be set.
    */
   private final void initObserve() {
      MutableLiveData<VoiceRoomInfoModel> roomInfo = this.voiceRoomControlViewModel.getRoomInfo();
      LifecycleOwner owner = this;
      roomInfo.observe(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleRoomInfo((VoiceRoomInfoModel)o);
         }

         // Decision order: error code 1002005 toasts and closes, and a playStatus of "0" shows the
         // down-live tip and closes. Otherwise, on the join path, a viewer whose uid equals the
         // room uid also gets the tip and closes. Every other case loads the room photo as
         // background, initialises the room view model and refreshes the turnplate. Example: an
         // owner reopening their own running room outside the start flow has isFromStartLive false
         // and a matching uid, so the screen closes.
         public final void handleRoomInfo(VoiceRoomInfoModel model) {
            if(model.errCode == VoiceRoomActivity.this.getERROR_NO_IN_BLACKLIST()) {
               ToastUtil.show(VoiceRoomActivity.this, VoiceRoomActivity.this.getString(R.string.you_have_no_permission_to_enter_this_room));
               VoiceRoomActivity.this.finish();
               return;
            }

            VoiceRoomInfoModel.DataBean data = model.getData();
            if(!Intrinsics.areEqual((Object)data.getPlayStatus(), (Object)"0")) {
               if(!VoiceRoomActivity.this.isFromStartLive()) {
                  String uid = model.getData().getUid();
                  DataBus dataBus = DataBus.getInstance();
                  if(Intrinsics.areEqual((Object)uid, (Object)dataBus.getUid())) {
                     VoiceRoomActivity.this.showDownLiveTipAndFinish();
                     return;
                  }
               }

               GlideImageRequest request = GlideImageLoader.with(VoiceRoomActivity.this);
               StartVoiceRoomModel.DataBean.PhotoBean photo = model.getData().getPhoto();
               request.load(photo.getImgurl()).centerCrop().into(VoiceRoomActivity.this.ivBg);
               // Here doInit gets the room info model. On the host path, initData calls it with
               // the start data instead.
               VoiceRoomActivity.this.getVoiceRoomViewModel().doInit(VoiceRoomActivity.this, model);
               VoiceTurnPlateLayout turnPlateLayout = VoiceRoomActivity.this.voiceTurnPlateLayout;
               if(turnPlateLayout != null) {
                  turnPlateLayout.refresh();
               }

               return;
            }

            VoiceRoomActivity.this.showDownLiveTipAndFinish();
         }
      });
      this.voiceRoomViewModel.getStartLiveSuccess().observeEvent(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleStartSuccess((kotlin.Unit)o);
         }

         // Acts only on the host path. After the start succeeds it joins the IM group, loads
         // system messages as "host" and requests room info. That result then runs the room info
         // observer with isFromStartLive true, which skips the owner uid check.
         public final void handleStartSuccess(kotlin.Unit result) {
            if(VoiceRoomActivity.this.isFromStartLive()) {
               VoiceRoomActivity.this.getImViewModel().joinGroupDelayed();
               VoiceRoomActivity.this.getImViewModel().loadSystemMessages(VoiceRoomActivity.this.getRoomId(), "host");
               VoiceRoomControlViewModel controlViewModel = VoiceRoomActivity.this.getVoiceRoomControlViewModel();
               String hostId = VoiceRoomActivity.this.getRoomId();
               controlViewModel.loadRoomInfo(hostId);
            }

         }
      });
      this.imViewModel.refreshEvent.observeEvent(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleRefresh((Void)o);
         }

         // Every branch ends in followHost: directly when notifications are enabled, otherwise
         // from either button of the notification dialog.
         public final void handleRefresh(Void unused) {
            if(!NotificationUtils.isNotificationEnabled(VoiceRoomActivity.this)) {
               VoiceRoomActivity.this.showTurnOnNotificationDialog();
            } else {
               VoiceRoomActivity.this.getImViewModel().followHost();
            }

         }
      });
      this.voiceRoomViewModel.getRoomNotice().observe(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleNotice((VoiceRoomNoticeModel)o);
         }

         public final void handleNotice(VoiceRoomNoticeModel model) {
            VoiceRoomActivity activity = VoiceRoomActivity.this;
            String content = model.content;
            activity.setRoomNotice(content);
         }
      });
      this.voiceRoomViewModel.getApplyLive().observe(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleState((BooleanStateModel)o);
         }

         // Only failures are surfaced: a non-zero errCode shows errMsg as a toast, and success is
         // silent.
         public final void handleState(BooleanStateModel model) {
            if(model.errCode != 0) {
               ToastUtil.show(VoiceRoomActivity.this, model.errMsg);
            }

         }
      });
      // Viewers watch for being kicked out and hosts watch for the room finishing. Each path opens
      // a different end screen.
      if(!this.isFromStartLive) {
         this.voiceRoomViewModel.getKickOutRoom().observe(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
               handleUserChange((VoiceRoomUserChangeModel)o);
            }

            // Builds the viewer end screen from the last room info. When none has arrived, every
            // host field is passed as null. The follow flag is "1" only when followed holds true,
            // so both null and false give "0".
            public final void handleUserChange(VoiceRoomUserChangeModel model) {
               VoiceRoomInfoModel roomInfoValue = VoiceRoomActivity.this.getVoiceRoomControlViewModel().getRoomInfo().getValue();
               VoiceRoomInfoModel.DataBean data;
               if(roomInfoValue != null) {
                  data = roomInfoValue.getData();
               } else {
                  data = null;
               }

               VoiceRoomActivity activity = VoiceRoomActivity.this;
               String title = activity.getString(R.string.voice_room_party_end);
               String personNum = data != null ? data.getPersonNum() : null;
               String avatar = data != null ? data.getAvatar() : null;
               String nick = data != null ? data.getNick() : null;
               String uid = data != null ? data.getUid() : null;
               MutableLiveData<Boolean> followState = VoiceRoomActivity.this.getImViewModel().followed;
               LiveEndActivity.startWithTitle(activity, title, personNum, avatar, nick, uid, data != null ? data.gender : null, Intrinsics.areEqual((Boolean)followState.getValue(), Boolean.valueOf(true)) ? "1" : "0");
               VoiceTurnPlateLayout turnPlateLayout = VoiceRoomActivity.this.voiceTurnPlateLayout;
               // The finish_turnplate signal is posted only while the turnplate is visible.
               if(turnPlateLayout != null && turnPlateLayout.getVisibility() == View.VISIBLE) {
                  MutableLiveData<Object> finishEvent = LiveDataBus.getInstance().with("finish_turnplate");
                  finishEvent.setValue(null);
               }

               VoiceRoomActivity.this.finish();
            }
         });
      } else {
         this.voiceRoomViewModel.getFinishLive().observe(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
               handleFinish((VoiceRoomFinishModel)o);
            }

            // Gathers the host summary for StreamEndActivity. The duration is now minus the start
            // time in milliseconds, formatted as HH:mm:ss in GMT so it reads as elapsed time: a
            // start 3,723,000 ms ago gives "01:02:03". Without start data the start time is 0. A
            // non-numeric start time makes Long.parseLong throw NumberFormatException.
            public final void handleFinish(VoiceRoomFinishModel model) {
               long currentTimeMillis = System.currentTimeMillis();
               StartVoiceRoomModel.DataBean startData = VoiceRoomActivity.this.startVoiceRoomData;
               long startTime = 0L;
               String startTimeText;
               long parsedStartTime;
               if(startData != null && (startTimeText = startData.getStartTime()) != null) {
                  parsedStartTime = Long.parseLong(startTimeText);
               } else {
                  parsedStartTime = 0L;
               }

               long duration = currentTimeMillis - parsedStartTime;
               SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
               format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
               String liveTime = format.format(Long.valueOf(duration));
               VoiceRoomActivity activity = VoiceRoomActivity.this;
               TextView inComeView = activity.mTvInCome;
               // Income is whatever text the income view shows at the moment the room finishes.
               String inComeText = String.valueOf(inComeView != null ? inComeView.getText() : null);
               String income = inComeText == null ? "" : inComeText;
               VoiceRoomFinishModel.DataBean finishData = model.getData();
               String newFans = String.valueOf(finishData.getNewFans());
               StartVoiceRoomModel.DataBean avatarSource = VoiceRoomActivity.this.startVoiceRoomData;
               StartVoiceRoomModel.DataBean.UinfoBean avatarInfo;
               String avatar;
               if(avatarSource != null && (avatarInfo = avatarSource.getuInfo()) != null) {
                  avatar = avatarInfo.getAvatar();
               } else {
                  avatar = null;
               }

               StartVoiceRoomModel.DataBean nickSource = VoiceRoomActivity.this.startVoiceRoomData;
               StartVoiceRoomModel.DataBean.UinfoBean nickInfo;
               String nick;
               if(nickSource != null && (nickInfo = nickSource.getuInfo()) != null) {
                  nick = nickInfo.getNick();
               } else {
                  nick = null;
               }

               StartVoiceRoomModel.DataBean uidSource = VoiceRoomActivity.this.startVoiceRoomData;
               String uid = uidSource != null ? uidSource.getUid() : null;
               // Gender comes from the room view model's room info, unlike the other host fields,
               // which come from the start data.
               VoiceRoomInfoModel roomInfoModel = VoiceRoomActivity.this.getVoiceRoomViewModel().getVoiceRoomInfo();
               VoiceRoomInfoModel.DataBean roomData;
               String gender;
               if(roomInfoModel != null && (roomData = roomInfoModel.getData()) != null) {
                  gender = roomData.gender;
               } else {
                  gender = null;
               }

               StartVoiceRoomModel.DataBean personNumSource = VoiceRoomActivity.this.startVoiceRoomData;
               String personNum = personNumSource != null ? personNumSource.getPersonNum() : null;
               StartVoiceRoomModel.DataBean startTimeSource = VoiceRoomActivity.this.startVoiceRoomData;
               // The start time is parsed again here and passed raw to the end screen, alongside
               // the formatted duration.
               if(startTimeSource != null) {
                  String startTimeValue = startTimeSource.getStartTime();
                  if(startTimeValue != null) {
                     startTime = Long.parseLong(startTimeValue);
                  }
               }

               StartVoiceRoomModel.DataBean channelSource = VoiceRoomActivity.this.startVoiceRoomData;
               // The channel id comes from the start data and is null without it.
               StreamEndActivity.start(activity, StreamEndActivity.TYPE_PARTY, income, newFans, liveTime, avatar, nick, uid, gender, personNum, startTime, channelSource != null ? channelSource.getChannelId() : null);
               VoiceTurnPlateLayout turnPlateLayout = VoiceRoomActivity.this.voiceTurnPlateLayout;
               if(turnPlateLayout != null && turnPlateLayout.getVisibility() == View.VISIBLE) {
                  MutableLiveData<Object> finishEvent = LiveDataBus.getInstance().with("finish_turnplate");
                  finishEvent.setValue(null);
               }

               VoiceRoomActivity.this.finish();
            }
         });
      }

      // Guard info is loaded on both paths, with the room id as host id.
      this.openGuardViewModel.loadGuardInfo(this.getRoomId());
      IMSocketBase socket = IMSocketBase.getInstance();
      // Super-gift playback listens to the socket room state keyed by the IM user id. observeEvent
      // receives the observer object held in roomGiftObserver at this moment.
      socket.getRoomState(this.imViewModel.getUserId()).liveData.observeEvent(owner, this.roomGiftObserver);
      this.luckyTurnplateViewModel.getRoomFunStatusLiveData().observe(owner, new Observer() {
         @Override
         public void onChanged(Object o) {
            handleFunStatus((RoomFunStatusModel)o);
         }

         public final void handleFunStatus(RoomFunStatusModel model) {
            // The fun status also carries a room notice, which overwrites roomNotice in the same
            // way as the notice LiveData.
            String content = model.getData().getRoomnotice().getContent();
            VoiceRoomActivity.this.setRoomNotice(content);
         }
      });
   }

   /**
    * Shared exit for a room that is not live, or for an owner opening their room as a viewer: it
    * toasts the down-live text, then closes.
    */
   private final void showDownLiveTipAndFinish() {
      ToastUtil.show(this, R.string.down_live_title);
      this.finish();
   }

   /**
    * Runs after the observers exist. The host path initialises directly from the start data and
    * waits for start success before IM and room info. The viewer path joins the IM group, loads
    * system messages as "user" and requests room info at once.
    */
   private final void initData() {
      if(this.isFromStartLive) {
         VoiceRoomViewModel viewModel = this.voiceRoomViewModel;
         LifecycleOwner owner = this;
         StartVoiceRoomModel.DataBean startData = this.startVoiceRoomData;
         viewModel.doInit(owner, startData);
      } else {
         this.imViewModel.joinGroupDelayed();
         this.imViewModel.loadSystemMessages(this.getRoomId(), "user");
         VoiceRoomControlViewModel controlViewModel = this.voiceRoomControlViewModel;
         String hostId = this.getRoomId();
         controlViewModel.loadRoomInfo(hostId);
      }

      // Both paths join the room on the event bus by room id.
      this.voiceRoomViewModel.getEventBus().joinRoom(this.getRoomId());
   }

   /**
    * Picks the toolbar by comparing the logged-in uid with the room id: equal means owner tools,
    * otherwise member tools. removeAllViews runs first, so the container holds a single toolbar.
    * The matching guide is shown while that user's stored guide flag reads false.
    */
   private final void addBottomToolsView() {
      DataBus dataBus = DataBus.getInstance();
      if(Intrinsics.areEqual((Object)dataBus.getUid(), (Object)this.getRoomId())) {
         this.mFlBottomtoolsContainer.removeAllViews();
         this.mFlBottomtoolsContainer.addView(new VoiceRoomOwnerBottomToolsLayout(this));
         Context applicationContext = this.getApplicationContext();
         DataBus userBus = DataBus.getInstance();
         if(!UserStorage.getInstance(applicationContext, userBus.getUid()).getBoolean(StorageKey.START_VOICE_ROOM_OWNER_GUIDE)) {
            (new OwnerVoiceRoomGuide(this)).showGuide();
         }
      } else {
         this.mFlBottomtoolsContainer.removeAllViews();
         this.mFlBottomtoolsContainer.addView(new VoiceRoomMemberBottomToolsLayout(this));
         Context applicationContext = this.getApplicationContext();
         DataBus userBus = DataBus.getInstance();
         if(!UserStorage.getInstance(applicationContext, userBus.getUid()).getBoolean(StorageKey.START_VOICE_ROOM_MEMBER_GUIDE)) {
            (new MemberVoiceRoomGuide(this)).showGuide();
         }
      }

   }

   /**
    * Sets a transparent status bar with light icons, fits system windows and resizes for the
    * keyboard. The bar is kept in mImmersionBar so onDestroy can release it.
    */
   public final void initImmersionBar() {
      ImmersionBar immersionBar = ImmersionBar.with(this);
      this.mImmersionBar = immersionBar;
      if(immersionBar != null) {
         immersionBar.transparentStatusBar().statusBarDarkFont(false).fitsSystemWindows(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
      }

   }

   /**
    * Sets the gift data before making the banner visible, so it appears with the current gift.
    */
   private final void showGiftBanner(RoomGift roomGift) {
      this.giftBannerLayout.setData(roomGift);
      this.giftBannerLayout.setVisibility(View.VISIBLE);
   }

   private final void hideGiftBanner() {
      this.giftBannerLayout.setVisibility(View.GONE);
   }

   /**
    * Gift and entrance animations resume here and pause in onStop, so they do not run while the
    * screen is hidden.
    */
   @Override
   protected void onResume() {
      super.onResume();
      this.giftPlayView.resume();
      this.enterGifLayout.resumeGift();
   }

   @Override
   protected void onStop() {
      super.onStop();
      this.giftPlayView.pause();
      this.enterGifLayout.pauseGift();
   }

   /**
    * Releases the immersion bar, leaves the IM group and disposes pending permission requests, all
    * before the base class teardown.
    */
   @Override
   protected void onDestroy() {
      ImmersionBar immersionBar = this.mImmersionBar;
      if(immersionBar != null && immersionBar != null) {
         immersionBar.destroy();
      }

      this.mImmersionBar = null;
      this.imViewModel.quitGroup();
      this.mCompositeDisposable.dispose();
      super.onDestroy();
   }

   /**
    * Cases: a viewer in a room that is not live leaves at once. The host, or a viewer while the
    * room is live, gets the confirm dialog.
    */
   @Override
   public void onBackPressed() {
      if(!this.voiceRoomViewModel.isHost()) {
         if(!this.voiceRoomViewModel.isLive()) {
            super.onBackPressed();
            return;
         }
      }

      this.showReConfirmDialog();
   }

   /**
    * The message depends on role. Confirming as host calls leaveLive and does not finish here.
    * Confirming as viewer resets the audience state, opens LiveEndActivity with the last room info
    * and follow flag ("1" only when followed is true), then closes.
    */
   private final void showReConfirmDialog() {
      String message = this.getString(this.voiceRoomViewModel.isHost() ? R.string.dissolve_voice_room_tip : R.string.ensure_level_voice_party);
      CommonDialog dialog = new CommonDialog();
      CommonDialog.setPositiveButton$default(CommonDialog.setNegativeButton$default(CommonDialog.setMessage$default(dialog, message, 0, 2, null), this.getString(R.string.cancel), 0, ReConfirmCancelListener.INSTANCE, 2, null), this.getString(R.string.alert_dialog_ok), 0, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialogInterface, int which) {
            if(VoiceRoomActivity.this.getVoiceRoomViewModel().isHost()) {
               VoiceRoomActivity.this.getVoiceRoomViewModel().leaveLive();
            } else {
               VoiceRoomActivity.this.getVoiceRoomViewModel().initAudience();
               VoiceRoomInfoModel roomInfoValue = VoiceRoomActivity.this.getVoiceRoomControlViewModel().getRoomInfo().getValue();
               String noGender = null;
               VoiceRoomInfoModel.DataBean data;
               if(roomInfoValue != null) {
                  data = roomInfoValue.getData();
               } else {
                  data = null;
               }

               VoiceRoomActivity activity = VoiceRoomActivity.this;
               String title = activity.getString(R.string.voice_room_party_end);
               String personNum = data != null ? data.getPersonNum() : null;
               String avatar = data != null ? data.getAvatar() : null;
               String nick = data != null ? data.getNick() : null;
               String uid = data != null ? data.getUid() : null;
               String gender = data != null ? data.gender : noGender;
               MutableLiveData<Boolean> followState = VoiceRoomActivity.this.getImViewModel().followed;
               LiveEndActivity.startWithTitle(activity, title, personNum, avatar, nick, uid, gender, Intrinsics.areEqual((Boolean)followState.getValue(), Boolean.valueOf(true)) ? "1" : "0");
               VoiceRoomActivity.this.finish();
            }

         }
      }, 2, null);
      DialogFactory.createCenterDialog$default(this, dialog, null, 4, null).show();
   }

   /**
    * The dialog is non-cancelable, so the user must pick a button. Both buttons follow the host,
    * and turn on also opens the notification settings with NotificationEnableCallback.
    */
   private final void showTurnOnNotificationDialog() {
      Context context = this;
      Dialog dialog = new Dialog(context, R.style.DiyDialog);
      dialog.setCancelable(false);
      View view = View.inflate(context, R.layout.pl_live_dialog_turn_on_notifaction, null);
      ImageView closeView = (ImageView)view.findViewById(R.id.close);
      Button turnOnButton = (Button)view.findViewById(R.id.btn_turn_on);
      closeView.setOnClickListener(new NotificationDialogCloseListener(dialog));
      turnOnButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            dialog.dismiss();
            VoiceRoomActivity.this.getImViewModel().followHost();
            NotificationUtils.openNotificationSettings(VoiceRoomActivity.this, NotificationEnableCallback.INSTANCE);
         }
      });
      closeView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            dialog.dismiss();
            VoiceRoomActivity.this.getImViewModel().followHost();
         }
      });
      dialog.setContentView(view);
      dialog.show();
   }

   // Default-argument bridge: bit 0 of the mask means sort was left out.
   public static void applyM$default(VoiceRoomActivity activity, Integer sort, int mask, Object marker) {
      // Example: mask 1 calls applyM(null) whatever sort was passed, while mask 0 passes sort
      // through unchanged.
      if((mask & 1) != 0) {
         sort = null;
      }

      activity.applyM(sort);
   }

   /**
    * Runs the view model sort only while RECORD_AUDIO is granted. Otherwise it requests the
    * permission: a grant runs sort, and a denial that still allows a rationale shows a dialog
    * whose allow button calls applyM again, re-requesting. A denial without rationale offers the
    * app details settings screen instead, and its return goes through onActivityResult.
    */
   public final void applyM(final Integer sort) {
      if(this.getPermissions().isGranted("android.permission.RECORD_AUDIO")) {
         this.voiceRoomViewModel.sort(sort);
      } else {
         this.mCompositeDisposable.add(this.getPermissions().requestEachCombined("android.permission.RECORD_AUDIO").subscribe(new Consumer<Permission>() {
            @Override
            public final void accept(Permission permission) {
               if(permission.granted) {
                  VoiceRoomActivity.this.getVoiceRoomViewModel().sort(sort);
               } else if(permission.shouldShowRequestPermissionRationale) {
                  com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(VoiceRoomActivity.this);
                  builder.setMessage(VoiceRoomActivity.this.getString(R.string.permission_camera_record));
                  builder.setNegativeButton(R.string.cancel, MicRationaleCancelListener.INSTANCE);
                  builder.setPositiveButton(VoiceRoomActivity.this.getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        VoiceRoomActivity.this.applyM(sort);
                     }
                  });
                  builder.create().show();
               } else {
                  com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(VoiceRoomActivity.this);
                  builder.setMessage(VoiceRoomActivity.this.getString(R.string.permission_camera_record));
                  builder.setNegativeButton(R.string.cancel, MicSettingsCancelListener.INSTANCE);
                  builder.setPositiveButton(VoiceRoomActivity.this.getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package URI with this app's package name targets the app's own
                        // details page.
                        intent.setData(Uri.parse("package:" + VoiceRoomActivity.this.getPackageName()));
                        // Started for result, so the return reaches onActivityResult and from
                        // there the control view model.
                        VoiceRoomActivity.this.startActivityForResult(intent, 16061);
                     }
                  });
                  builder.create().show();
               }

            }
         }));
      }

   }

   /**
    * Same permission flow as applyM, but it answers the invite. A grant logs JionGroupChat with
    * fromSource "3" and calls responseInviteLive(1). Cancel in either dialog calls
    * responseInviteLive(0), so a refusal is still reported.
    */
   public final void responseInvite() {
      if(this.getPermissions().isGranted("android.permission.RECORD_AUDIO")) {
         FirebaseStatistics.onEventPair("JionGroupChat", new Pair<String, String>("fromSource", "3"));
         this.voiceRoomViewModel.responseInviteLive(1);
      } else {
         this.mCompositeDisposable.add(this.getPermissions().requestEachCombined("android.permission.RECORD_AUDIO").subscribe(new Consumer<Permission>() {
            @Override
            public final void accept(Permission permission) {
               if(permission.granted) {
                  FirebaseStatistics.onEventPair("JionGroupChat", new Pair<String, String>("fromSource", "3"));
                  VoiceRoomActivity.this.getVoiceRoomViewModel().responseInviteLive(1);
               } else if(permission.shouldShowRequestPermissionRationale) {
                  com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(VoiceRoomActivity.this);
                  builder.setMessage(VoiceRoomActivity.this.getString(R.string.permission_camera_record));
                  builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        VoiceRoomActivity.this.getVoiceRoomViewModel().responseInviteLive(0);
                     }
                  });
                  builder.setPositiveButton(VoiceRoomActivity.this.getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        VoiceRoomActivity.this.responseInvite();
                     }
                  });
                  builder.create().show();
               } else {
                  com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(VoiceRoomActivity.this);
                  builder.setMessage(VoiceRoomActivity.this.getString(R.string.permission_camera_record));
                  builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        VoiceRoomActivity.this.getVoiceRoomViewModel().responseInviteLive(0);
                     }
                  });
                  builder.setPositiveButton(VoiceRoomActivity.this.getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + VoiceRoomActivity.this.getPackageName()));
                        VoiceRoomActivity.this.startActivityForResult(intent, 16061);
                     }
                  });
                  builder.create().show();
               }

            }
         }));
      }

   }

   /**
    * Looks a view up once and caches it by id. A lookup that finds nothing is stored as null,
    * which get cannot tell apart from a miss, so missing views are searched again on every call.
    */
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   /**
    * The first call builds RxPermissions for this activity, and later calls return the same
    * instance.
    */
   public final RxPermissions getPermissions() {
      Lazy lazy = this.permissions;
      return (RxPermissions)lazy.getValue();
   }

   /**
    * Empties the cache so later lookups go back to findViewById. The map itself is kept for reuse.
    */
   public void clearFindViewByIdCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }
}
