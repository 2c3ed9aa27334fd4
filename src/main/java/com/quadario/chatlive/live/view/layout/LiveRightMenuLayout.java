/*
 * Builds the live room's side menu: host avatar and title, screenshot sharing, video quality
 * refresh, task, car market and VIP center entries. Room info and pushed host notices both write
 * the title, so whichever arrives last is shown. A screenshot tap disables its entry and calls
 * triggerReload. The path later delivered on toastEvent opens a ShareDialog, which either uploads
 * the file and publishes it (the outcome returns through publishResult) or sends a share request
 * to a friend. Facebook share results reach the dialog's CallbackManager through
 * controllerViewModel.activityResults.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.biz2.model.im.RoomHostNotice;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.live.viewmodel.PublishDynamicViewModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libshare.view.dialog.ShareDialog;
import com.quadario.libsocket.api.IMSocketBase;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveRightMenuLayout extends RelativeLayout {
  private LiveControllerViewModel controllerViewModel;
  private LiveRoomViewModel roomViewModel;
  private IMViewModel imViewModel;

  private RoundedImageView avatarView;
  private TextView titleView;
  private LinearLayout screenshotLayout;
  private CallbackManager callbackManager;
  private PublishDynamicViewModel publishViewModel;
  private TextView menuTextView;
  private LinearLayout vipCenterLayout;

  public LiveRightMenuLayout(Context context) {
    this(context, null);
  }

  public LiveRightMenuLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LiveRightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout(context);
  }

  /**
   * Observers use views from findViews and view models from initViewModels, so this order must be
   * kept.
   */
  private void initLayout(Context context) {
    initViewModels(context);
    inflate(context, R.layout.pl_live_layout_live_menu, this);
    findViews(context);
    observeViewModels(context);
  }

  private void initViewModels(Context context) {
    controllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    roomViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveRoomViewModel.class);
    imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
    publishViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PublishDynamicViewModel.class);
  }

  private void observeViewModels(Context hostContext) {
    controllerViewModel.getRoomInfo().observe((LifecycleOwner) hostContext, new Observer<RoomInfoModel>() {
      @Override
      public void onChanged(RoomInfoModel roomInfoModel) {
        updateHostInfo(roomInfoModel);
      }

      public void updateHostInfo(RoomInfoModel roomInfoModel) {
        // Null room info or data is ignored; title and avatar are each updated only when their
        // part of the data is present.
        if (roomInfoModel == null || roomInfoModel.data == null) {
          return;
        }
        if (roomInfoModel.data.roominfo != null) {
          titleView.setText(roomInfoModel.data.roominfo.title);
        }

        if (roomInfoModel.data.hostinfo != null) {
          // The avatar always falls back to the man default icon, unlike LiveHostView, which picks
          // the default by gender.
          com.bumptech.glide.Glide.with(hostContext).load(roomInfoModel.data.hostinfo.getAvatar()).apply(new RequestOptions().error(R.drawable.default_icon_man).placeholder(R.drawable.default_icon_man).centerCrop()).into(avatarView);
        }
      }
    });

    publishViewModel.publishResult.observe((LifecycleOwner) hostContext, new Observer() {
      @Override
      public void onChanged(Object o) {
        showPublishResult((AdResponseModel) o);
      }

      public void showPublishResult(AdResponseModel r) {
        // errCode 0 is treated as success: a toast plus a PublishDynamicEvent(true) posted on the
        // publish_dynamic bus. Any other code only shows the failure toast.
        if (r.errCode == 0) {
          ToastUtil.show(hostContext, hostContext.getString(R.string.pl_libshare_share_suc));
          EventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class).setValue(new PublishDynamicEvent(true));
        } else {
          ToastUtil.show(hostContext, hostContext.getString(R.string.pl_libshare_share_fail));
        }
      }
    });

    // Created before the activityResults observer and before any ShareDialog, so both use this
    // same manager.
    callbackManager = CallbackManager.Factory.create();
    // Forwards activity results to the Facebook share callback
    controllerViewModel.activityResults.observe(((LifecycleOwner) hostContext), new Observer() {
      @Override
      public void onChanged(Object o) {
        forwardResult((ActivityResult) o);
      }

      public void forwardResult(ActivityResult r) {
        callbackManager.onActivityResult(r.requestCode, r.resultCode, r.data);
      }
    });

    // The event carries the screenshot path; an empty or null path is a failed capture. Either
    // way the entry is made clickable again.
    controllerViewModel.toastEvent.subscribe((LifecycleOwner) hostContext, new Observer() {
      @Override
      public void onChanged(Object o) {
        onScreenshot((String) o);
      }

      public void onScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
          screenshotLayout.setClickable(true);
          ToastUtil.show(hostContext, hostContext.getString(R.string.screen_shot_fail));
          return;
        }
        if (!screenshotLayout.isClickable()) {
          screenshotLayout.setClickable(true);
        }
        shareRoomScreenshot(path);
      }
    });
  }

  private void findViews(Context context) {
    avatarView = (RoundedImageView) findViewById(R.id.riv_master_announcement_icon);
    titleView = (TextView) findViewById(R.id.tv_host_title);
    screenshotLayout = (LinearLayout) findViewById(R.id.ll_screenshot);
    vipCenterLayout = findViewById(R.id.ll_vip_center);
    menuTextView = findViewById(R.id.tv_host_menu_text);
    findViewById(R.id.ll_car_market).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.openWebPage(UrlConstants.CAR_MARKET_URL, true);
      }
    });
    findViewById(R.id.ll_menu_task).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.openTask(0);
      }
    });
    findViewById(R.id.ll_video_quality).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes the menu first, then fires refreshEvent.
        controllerViewModel.dismissEvent.call();
        controllerViewModel.refreshEvent.call();
      }
    });
    screenshotLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Screenshots need Lollipop or later; on older systems only a warning message is sent.
        // Otherwise the entry stays unclickable until toastEvent delivers a result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          screenshotLayout.setClickable(false);
          controllerViewModel.dismissEvent.call();
          roomViewModel.triggerReload();
        } else {
          controllerViewModel.messageEvent.send(getContext().getString(R.string.system_version_warning));
        }
      }
    });
    vipCenterLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports source "8" to Firebase with the current uid, sets the tracker's source to "8"
        // before its report, then opens the VIP page with the same source.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("fromSource", "8");
        FirebaseStatistics.onEventWithParams("vipMemberCardClick", params);

        EventTracker.getInstance().setFromSource("8");
        EventTracker.getInstance().reportEvent(getContext(), "vipMemberCardClick", null);

        Router.openVipPage(0, "8");
      }
    });
    // Selected state lets the menu text scroll if the layout gives it marquee ellipsizing.
    menuTextView.setSelected(true);
  }

  public void shareRoomScreenshot(String path) {
    // The current room info supplies the share URL; the dialog gets the screenshot path and the
    // shared CallbackManager.
    RoomInfoModel response = controllerViewModel.getRoomInfo().getValue();
    new ShareDialog(getContext()).setListener(new ShareDialog.ShareListener() {
      @Override
      public void onPublishDynamic(int platform) {
        // Uploads the screenshot, then publishes it as a dynamic
        String finalPath = path;
        // The local path is passed as both the name and the path argument of the upload.
        OssUploader.getInstance().upload(getContext(), finalPath, finalPath, new OssUploadCallback() {
          @Override
          public void onSuccess(String fileName, String filePath, String resultKey) {
            ArrayList<String> list = new ArrayList<>();
            list.add(filePath);
            GsonUtils.toJson(list);
            // The uploaded file path is sent as a one-element JSON array; success or failure comes
            // back through the publishResult observer.
            publishViewModel.publishDynamic("", GsonUtils.toJson(list), "");
          }

          @Override
          public void onProgress(float progress, String key) {
          }

          @Override
          public void onFailure(String fileName, String error) {
            // An upload failure shows the same toast as a failed publish.
            ToastUtil.show(getContext(), getContext().getString(R.string.pl_libshare_share_fail));
          }
        });
      }

      @Override
      public void onShareToFriend(String userId) {
        // Sharing to a friend sends the chosen user id together with the room's user id through
        // IMViewModel.
        imViewModel.sendShareRequest(userId, roomViewModel.getUserId());
      }
    }).setShareData(path, "", response.data.roominfo.shareUrl, "", callbackManager).show();
  }

  Observer<RoomHostNotice> noticeObserver = new Observer<RoomHostNotice>() {
    @Override
    public void onChanged(RoomHostNotice response) {
      showNotice(response);
    }

    public void showNotice(RoomHostNotice roomHostNotice) {
      // A pushed host notice replaces the room title until the next room info update sets it back.
      titleView.setText(roomHostNotice.content);
    }
  };

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered only while attached; detach looks up the room state by the same user id to remove
    // it.
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).hostNoticeEvent.addObserver(noticeObserver);
  }

  @Override
  protected void onDetachedFromWindow() {
    IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).hostNoticeEvent.removeObserver(noticeObserver);
    super.onDetachedFromWindow();
  }
}
