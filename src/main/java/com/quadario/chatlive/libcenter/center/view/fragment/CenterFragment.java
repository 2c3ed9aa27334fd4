/*
 * Builds the personal-center screen. It shows the signed-in user's avatar, name, ID and counts,
 * plus a set of entry rows, and sends each tap to another screen or web page. A CenterViewModel
 * scoped to the host activity loads center data and the new-fans count. Two LiveData observers
 * registered in initView copy those results into views, and into fields such as the experience and
 * VIP values that later taps pass on. onResume refreshes the name and avatar from DataBus and
 * reloads the fans count, and a successful payment event reloads center data. Changing the avatar
 * runs showAvatarPicker, openImageSource, onActivityResult, cropAvatar, an OSS upload and
 * uploadAvatar, with pickSource and cameraImagePath carrying state between those steps.
 */
package com.quadario.chatlive.libcenter.center.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.biz2.profile.ProfileRepository;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.blacklist.BlacklistActivity;
import com.quadario.chatlive.libcenter.center.CenterTipsPopup;
import com.quadario.chatlive.libcenter.center.view.dialog.DefaultAvatarDialog;
import com.quadario.chatlive.libcenter.center.viewmodel.CenterViewModel;
import com.quadario.chatlive.libcenter.helpfeedback.view.FeedbackActivity;
import com.quadario.chatlive.libcenter.helpfeedback.view.HelpAndFeedbackActivity;
import com.quadario.chatlive.libcenter.mybill.view.activity.MyBillActivity;
import com.quadario.chatlive.libcenter.mylive.view.activity.MyLiveActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;
import com.quadario.chatlive.libcenter.watchhistory.view.WatchHistoryActivity;
import com.quadario.chatlive.libcenter.widget.UserDefineScrollView;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.VersionCompare;
import com.quadario.libdd.EventStatistics;
import com.quadario.libdd.EventTracker;
import com.quadario.liboss.OssUploader;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.libuikit.BaseFragment;
import com.quadario.libuikit.dialog.CommonDialog;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.storage.UserStorage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import com.quadario.libres.GenderAvatarRes;

/**
 * Implements View.OnClickListener itself, so every clickable view in initView shares the single
 * onClick below, which branches on the view ID.
 */
public class CenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Comes from obtainCenterViewModel, so it is scoped to the host activity, and any fragment of
     * that activity asking for CenterViewModel gets this same instance.
     */
    private CenterViewModel centerViewModel;
    SmartRefreshLayout refreshLayout;

    private SimpleDraweeView avatarView;
    private TextView usernameText;
    private TextView userIdText;
    private RelativeLayout editLayout;
    private TextView visitorCountText;
    private LinearLayout visitorLayout;
    private TextView followCountText;
    private LinearLayout followLayout;
    private TextView fansCountText;
    private LinearLayout fansLayout;

    private RelativeLayout nearLiveLayout;
    private LinearLayout accountLayout;
    private RelativeLayout myLiveLayout;
    private RelativeLayout myBillLayout;
    private RelativeLayout myGradeLayout;
    private LinearLayout vipLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout bindPhoneLayout;
    private TextView newFansNumText;
    /**
     * Experience and level values are kept as strings and start at "0", so a tap on the grade row
     * before any data arrives forwards zeros. Each successful center-data load overwrites them,
     * and onClick passes all eight to Router.openMyGrade.
     */
    private String userExpCurrent = "0";
    private String userLevel = "0";
    private String userExpMin = "0";
    private String hostLevel = "0";
    private String hostExpCurrent = "0";
    private String hostExpMin = "0";
    private String userExpMax = "0";
    private String hostExpMax = "0";

    /**
     * VIP and SVIP state from the last successful load, handed to VipPrivilegeActivity as extras
     * when the VIP card is tapped.
     */
    private String vipExpire = "0";
    private String svipExpire = "0";
    private boolean isVip = false;
    private boolean isSvip = false;
    private String visitorCount = "0";
    UserDefineScrollView scrollView;
    TextView topUsernameText;
    ImageView settingsIcon;
    RelativeLayout toolbarLayout;
    private ImageView activityImage;
    private String language;
    private View inviteFriendLayout;
    private View nearLiveLine;
    private String inviteUrl = "";
    private View myCoverLayout;
    private View myMichatLayout;
    private View myCoverNewBadge;
    private LinearLayout whatNewLayout;
    private ImageView whatNewCloseView;
    /**
     * Current app version name, set by updateWhatNewBadge. Both what's-new taps save it as the
     * last seen version, which hides the banner until the version name rises again.
     */
    private String buttonVersion;

    private static final int REQUEST_CODE_BASE = 100;
    /**
     * Request codes that onActivityResult tells apart in one switch together with
     * UCrop.REQUEST_CROP, so each must differ from the others and from that one.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 272;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 4353;
    private static final int REQUEST_CODE_PERMISSION = 16061;
    /**
     * Last source chosen in the picker dialog (10000 album, 10001 camera), kept so that a
     * permission result can retry the same source.
     */
    private int pickSource;
    /**
     * File path returned by MediaPicker.openCamera, read when the capture result arrives in
     * onActivityResult.
     */
    private String cameraImagePath;
    /**
     * Makes DefaultAvatarDialog show at most once per fragment instance, although center data
     * reloads on pull-to-refresh and on pay events.
     */
    private boolean defaultAvatarDialogShownFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_center;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the base class builds the view, because initView and initData both read
        // this field.
        centerViewModel = obtainCenterViewModel(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getViewLifecycleOwner is only valid once the view exists, so the pay-event observer is
        // registered here and not in onCreateView.
        observePayEvent();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the name and avatar from DataBus each time the screen returns, so a profile
        // edited elsewhere shows without waiting for a full reload.
        updateUserInfo();
        // CENTER_NEW_FANS_TIME holds milliseconds, written when the fans list is opened. Integer
        // division by 1000 sends whole seconds, so a stored "5500" is sent as "5".
        long fansTime = Long.valueOf(StorageManager.getInstance().getString(StorageKey.CENTER_NEW_FANS_TIME));
        centerViewModel.loadNewFansCount("" + fansTime / 1000);
    }

    /**
     * Copies the cached DataBus user into the header. A later successful center-data load writes
     * these same views again from server data.
     */
    private void updateUserInfo() {
        UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
        avatarView.setImageURI(userInfo.avatar);
        topUsernameText.setText(userInfo.nick);
        usernameText.setText(userInfo.nick);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sf_center);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.img_center_icon);
        // Draws the avatar as a circle with a zero-width white border. The placeholder and failure
        // images are both the gender's default avatar, so a missing or broken URL still shows an
        // avatar matching the gender.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())

                .setPlaceholderImage(GenderAvatarRes.getDefaultAvatar(DataBus.getInstance().getUserInfo().getValue().gender))
                .setFailureImage(GenderAvatarRes.getDefaultAvatar(DataBus.getInstance().getUserInfo().getValue().gender))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(getActivity().getResources().getColor(R.color.white), 0))
                .build();
        avatarView.setHierarchy(hierarchy);
        avatarView.setOnClickListener(this);
        usernameText = (TextView) view.findViewById(R.id.tv_center_username);
        userIdText = (TextView) view.findViewById(R.id.tv_center_userid);
        editLayout = (RelativeLayout) view.findViewById(R.id.ll_center_edit);
        editLayout.setOnClickListener(this);
        visitorCountText = (TextView) view.findViewById(R.id.tv_center_visitor);
        visitorLayout = (LinearLayout) view.findViewById(R.id.ll_center_visitor);
        visitorLayout.setOnClickListener(this);
        followCountText = (TextView) view.findViewById(R.id.tv_center_follow);
        followLayout = (LinearLayout) view.findViewById(R.id.ll_center_follow);
        followLayout.setOnClickListener(this);
        fansCountText = (TextView) view.findViewById(R.id.tv_center_fans);
        fansLayout = (LinearLayout) view.findViewById(R.id.ll_center_fans);
        fansLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_car_market).setOnClickListener(this);
        view.findViewById(R.id.ll_guard).setOnClickListener(this);

        nearLiveLayout = (RelativeLayout) view.findViewById(R.id.ll_near_live);
        nearLiveLayout.setOnClickListener(this);
        accountLayout = (LinearLayout) view.findViewById(R.id.ll_my_account);
        accountLayout.setOnClickListener(this);
        myLiveLayout = (RelativeLayout) view.findViewById(R.id.ll_my_live);
        myLiveLayout.setOnClickListener(this);
        myBillLayout = (RelativeLayout) view.findViewById(R.id.ll_my_bill);
        myBillLayout.setOnClickListener(this);
        myGradeLayout = (RelativeLayout) view.findViewById(R.id.ll_my_grade);
        myGradeLayout.setOnClickListener(this);
        vipLayout = (LinearLayout) view.findViewById(R.id.ll_my_vip);
        vipLayout.setOnClickListener(this);
        blackListLayout = (RelativeLayout) view.findViewById(R.id.ll_my_black);
        blackListLayout.setOnClickListener(this);
        helpLayout = (RelativeLayout) view.findViewById(R.id.ll_my_help);
        helpLayout.setOnClickListener(this);
        bindPhoneLayout = (RelativeLayout) view.findViewById(R.id.rl_bind_phone);
        bindPhoneLayout.setOnClickListener(this);
        activityImage = (ImageView) view.findViewById(R.id.iv_activity);
        activityImage.setOnClickListener(this);
        view.findViewById(R.id.rl_contact_us).setOnClickListener(this);
        newFansNumText = (TextView) view.findViewById(R.id.tv_new_fans_num);
        newFansNumText.setOnClickListener(this);

        scrollView = (UserDefineScrollView) view.findViewById(R.id.center_scrollview);
        topUsernameText = (TextView) view.findViewById(R.id.tv_center_top_username);
        settingsIcon = (ImageView) view.findViewById(R.id.img_center_set);
        settingsIcon.setOnClickListener(this);

        toolbarLayout = (RelativeLayout) view.findViewById(R.id.center_toolbar);
        view.findViewById(R.id.rl_big_vip).setOnClickListener(this);
        view.findViewById(R.id.ll_my_income).setOnClickListener(this);
        inviteFriendLayout = view.findViewById(R.id.ll_invite_friend);
        nearLiveLine = view.findViewById(R.id.near_live_line);
        inviteFriendLayout.setOnClickListener(this);
        myCoverLayout = view.findViewById(R.id.ll_mycover);
        myMichatLayout = view.findViewById(R.id.ll_my_michat);
        myCoverNewBadge = view.findViewById(R.id.iv_mycover_new);
        whatNewLayout = (LinearLayout) view.findViewById(R.id.ll_what_new);
        whatNewLayout.setOnClickListener(this);
        whatNewCloseView = (ImageView) view.findViewById(R.id.iv_close_what_new);
        whatNewCloseView.setOnClickListener(this);

        myCoverLayout.setOnClickListener(this);
        myMichatLayout.setOnClickListener(this);
        // Runs on every center-data load, including pull-to-refresh and pay-event reloads.
        centerViewModel.centerData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateCenterData((PersonalCenterModel) o);
            }

            public void updateCenterData(PersonalCenterModel newsDataBean) {
                // The refresh spinner is stopped first, so it ends on success and on both error
                // branches. errCode 0 fills the screen, -1 shows the no-network toast, and any
                // other value shows the server's errMsg.
                refreshLayout.finishRefresh();
                if (newsDataBean != null && newsDataBean.errCode == 0) {
                    PersonalCenterModel.DataBean dataBean = newsDataBean.getData();
                    // Runs before the other fields are set, so the invite row and its divider
                    // update together with the rest of the screen.
                    updateInviteEntry(dataBean);
                    avatarView.setImageURI(dataBean.getUinfo().avatar);
                    userIdText.setText("ID:" + dataBean.getUinfo().uid);
                    topUsernameText.setText(dataBean.getUinfo().nick);
                    usernameText.setText(dataBean.getUinfo().nick);
                    visitorCountText.setText(String.valueOf(dataBean.getNumber().getView()));
                    followCountText.setText(String.valueOf(dataBean.getNumber().getFollow()));
                    fansCountText.setText(String.valueOf(dataBean.getNumber().getFans()));
                    visitorCount = "" + dataBean.getNumber().getView();

                    userExpCurrent = dataBean.getNumber().getUserexp().getCurrent();
                    userLevel = "" + dataBean.getNumber().getUserexp().getLevel();
                    userExpMin = "" + dataBean.getNumber().getUserexp().getMin();
                    userExpMax = "" + dataBean.getNumber().getUserexp().getMax();

                    hostExpCurrent = "" + dataBean.getNumber().getHostexp().getCurrent();
                    hostLevel = "" + dataBean.getNumber().getHostexp().getLevel();
                    hostExpMin = "" + dataBean.getNumber().getHostexp().getMin();
                    hostExpMax = "" + dataBean.getNumber().getHostexp().getMax();
                    vipExpire = dataBean.getDetail().getVip_end();
                    svipExpire = dataBean.getDetail().getSvip_end();

                    // A flag counts as set only when the string is exactly "1"; any other value
                    // clears it.
                    isVip = dataBean.getUinfo().vip.equals("1");
                    isSvip = dataBean.getUinfo().svip.equals("1");
                    // The hidden flag is copied into the shared DataBus user and written back
                    // through setUserInfo, so code that reads the shared user sees the server
                    // value.
                    UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
                    userInfo.ishide = dataBean.getUinfo().ishide;
                    DataBus.getInstance().setUserInfo(userInfo);
                    // This only ever makes the bind-phone row visible. The layout starts it gone,
                    // so it shows only to a user without a phone.
                    if (TextUtils.isEmpty(dataBean.getUinfo().phone)) {
                        bindPhoneLayout.setVisibility(View.VISIBLE);
                    }
                    // Shown only when the server reports defavt as 1, and the flag stops it from
                    // showing again on later loads of the same fragment.
                    if (!defaultAvatarDialogShownFlag && dataBean.getUinfo().defavt == 1) {
                        new DefaultAvatarDialog(getActivity()).show();
                        defaultAvatarDialogShownFlag = true;
                    }
                    // The cover badge needs two conditions: the cover row itself must be visible
                    // (unionid non-zero), and this uid's storage must not yet hold
                    // HAS_ENTER_MYCOVER. The storage is per uid, so each account sees the badge
                    // until it opens the cover page.
                    myCoverNewBadge.setVisibility(
                            (!UserStorage.getInstance(getContext(), dataBean.getUinfo().uid).getBoolean(StorageKey.HAS_ENTER_MYCOVER))
                                    && dataBean.getUinfo().unionid != 0 ? View.VISIBLE : View.GONE);
                    // The cover row and the data row are both hidden when unionid is 0, and both
                    // shown otherwise.
                    myCoverLayout.setVisibility(dataBean.getUinfo().unionid == 0 ? View.GONE : View.VISIBLE);
                    myMichatLayout.setVisibility(dataBean.getUinfo().unionid == 0 ? View.GONE : View.VISIBLE);
                } else if (newsDataBean != null && newsDataBean.errCode == -1) {
                    ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.toast_no_net));
                } else {
                    ToastUtil.show(getActivity(), newsDataBean.errMsg);
                }
            }
        });

        // Shows the new-fans badge. A count of 0 hides it, 1 to 99 show the number, and anything
        // larger is capped, so 42 shows "42" and 150 shows "99+".
        centerViewModel.newFansCount.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateUnreadCount((Integer) o);
            }

            public void updateUnreadCount(Integer unreadCount) {
                if (unreadCount == 0) {
                    newFansNumText.setVisibility(View.GONE);
                } else if (unreadCount > 99) {
                    newFansNumText.setVisibility(View.VISIBLE);
                    newFansNumText.setText("99+");
                } else {
                    newFansNumText.setVisibility(View.VISIBLE);
                    newFansNumText.setText(String.valueOf(unreadCount));
                }
            }
        });

        scrollView.setOnScrollListener(new UserDefineScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int y) {
                // Alpha is the scroll offset divided by the toolbar height, rounded to two
                // decimals with rounding mode 4 (BigDecimal.ROUND_HALF_UP). With y = 45 and a
                // height of 120 that is 0.375, which becomes 0.38, so the top name fades in as the
                // content scrolls under the toolbar.
                float bl = (float) y / toolbarLayout.getHeight();
                double valueAlpha = new BigDecimal(bl).setScale(2, 4).doubleValue();
                topUsernameText.setAlpha((float) valueAlpha);
            }
        });
        // The CENTER_TIPS flag is set right after the popup is shown, so the tip anchored under
        // the edit row appears only once for this storage. Tapping it opens the tips page.
        if (!StorageManager.getInstance().getBoolean(StorageKey.CENTER_TIPS)) {
            CenterTipsPopup centerTipsPopup = new CenterTipsPopup(getActivity(), 1, new CenterTipsPopup.TipClickListener() {
                @Override
                public void onTipClick() {
                    Router.openCenterTipsPage();
                }
            });
            centerTipsPopup.showAsDropDown(editLayout);
            StorageManager.getInstance().putBoolean(StorageKey.CENTER_TIPS, true);
        }
        updateWhatNewBadge();
    }
    @Override
    protected void initData() {
        super.initData();
        // The same field list is requested here, on refresh and after a payment. The observer
        // reads the number and detail parts of the response.
        centerViewModel.loadCenterData("number,balance,detail");
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                centerViewModel.loadCenterData("number,balance,detail");
            }
        });
        // Picks a localized activity banner for "zh", "ru", "zhtw" and "vi". Any other value,
        // including null, falls through to the English image, because the comparisons call equals
        // on the constant.
        language = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        if ("zh".equals(language)) {
            activityImage.setImageResource(R.drawable.center_activity_zh);
        } else if ("ru".equals(language)) {
            activityImage.setImageResource(R.drawable.center_activity_ru);
        } else if ("zhtw".equals(language)) {
            activityImage.setImageResource(R.drawable.center_activity_tw);
        } else if ("vi".equals(language)) {
            activityImage.setImageResource(R.drawable.center_activity_vi);
        } else {
            activityImage.setImageResource(R.drawable.center_activity_en);
        }
    }

    /**
     * On the first run nothing is stored yet, so the current version is saved and no banner shows.
     * Later the banner shows only when the running version compares greater than the stored one,
     * for example a stored "2.1.0" and a running "2.2.0". Only the two what's-new taps move the
     * stored value forward.
     */
    private void updateWhatNewBadge() {
        String latestButtonVersion = StorageManager.getInstance().getString(StorageKey.CENTER_BUTTON_VERSION);
        buttonVersion = AppInfoUtil.getVersionName(getContext());
        if (TextUtils.isEmpty(latestButtonVersion)) {
            StorageManager.getInstance().putString(StorageKey.CENTER_BUTTON_VERSION, buttonVersion);
        } else {
            if (VersionCompare.compare(buttonVersion, latestButtonVersion) > 0) {
                whatNewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Branches on resource IDs with an if-else chain, because IDs in a library module are not
        // compile-time constants and cannot be switch case labels.
        int viewId = view.getId();
        if (viewId == R.id.img_center_set) {
            Router.openSettings();
        } else if (viewId == R.id.img_center_icon) {
            showAvatarPicker();
        } else if (viewId == R.id.ll_center_edit) {
            // Editing the profile needs a logged-in user; otherwise the tap does nothing.
            if (DataBus.getInstance().isLoggedIn()) {
                Router.openEditProfile(DataBus.getInstance().getUserInfo().getValue().uid);
                EventStatistics.onEvent("enterEditHomePage");
            }
        } else if (viewId == R.id.ll_center_visitor) {
            // Visitors, follows and fans share one activity, which is told what to show by the
            // "type" extra: "visitor", "follow" or "fans".
            Intent intent1 = new Intent(getActivity(), VisitorFollowFansActivity.class);
            intent1.putExtra("type", "visitor");
            startActivity(intent1);
        } else if (viewId == R.id.ll_center_follow) {
            Intent intent2 = new Intent(getActivity(), VisitorFollowFansActivity.class);
            intent2.putExtra("type", "follow");
            startActivity(intent2);
        } else if (viewId == R.id.ll_center_fans) {
            // Stamps the current time as the last fans visit, so the next onResume asks only for
            // fans gained after it and the badge count resets. The badge tap below does the same
            // and also logs fromSource "1".
            StorageManager.getInstance().putString(StorageKey.CENTER_NEW_FANS_TIME, "" + System.currentTimeMillis());
            Intent intent3 = new Intent(getActivity(), VisitorFollowFansActivity.class);
            intent3.putExtra("type", "fans");
            startActivity(intent3);
        } else if (viewId == R.id.tv_new_fans_num) {
            StorageManager.getInstance().putString(StorageKey.CENTER_NEW_FANS_TIME, "" + System.currentTimeMillis());
            Intent intent4 = new Intent(getActivity(), VisitorFollowFansActivity.class);
            intent4.putExtra("type", "fans");
            startActivity(intent4);
            HashMap<String, String> map = new HashMap<>();
            map.put("fromSource", "1");
            EventStatistics.onEventWithParams("enterfanslistpage", map);

        } else if (viewId == R.id.ll_car_market) {
            Router.openWebPage(UrlConstants.CAR_MARKET_URL, true);
        } else if (viewId == R.id.ll_near_live) {
            Intent intent7 = new Intent(getActivity(), WatchHistoryActivity.class);
            startActivity(intent7);
        } else if (viewId == R.id.ll_my_account) {
            // The tracker's source is set to "4" before the report, so the event is attributed to
            // this screen.
            EventTracker.getInstance().setFromSource("4");
            EventTracker.getInstance().reportEvent(getActivity(), "coinPaymentInterfaceClick", null);
            Router.openRecharge("1");

        } else if (viewId == R.id.ll_my_live) {
            Intent intent = new Intent(getActivity(), MyLiveActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.ll_my_bill) {
            Intent intent1 = new Intent(getActivity(), MyBillActivity.class);
            startActivity(intent1);
        } else if (viewId == R.id.ll_my_grade) {
            // The eight values must be passed in this order to match the parameters of
            // openMyGrade. They hold the last loaded data, or "0" before any load.
            Router.openMyGrade(userExpCurrent, hostExpCurrent, userLevel, userExpMin, hostLevel, hostExpMin, userExpMax, hostExpMax);
        } else if (viewId == R.id.ll_my_vip) {
            // The VIP card tap is logged twice, once through EventStatistics with the uid and once
            // through EventTracker, both with source "9". The card then opens with the last loaded
            // VIP and SVIP state.
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", DataBus.getInstance().getUid());
            map.put("fromSource", "9");
            EventStatistics.onEventWithParams("vipMemberCardClick", map);
            EventTracker.getInstance().setFromSource("9");
            EventTracker.getInstance().reportEvent(getActivity(), "vipMemberCardClick", null);
            Intent intent = new Intent(getActivity(), VipPrivilegeActivity.class);
            intent.putExtra("vipExpire", vipExpire);
            intent.putExtra("svipExpire", svipExpire);
            intent.putExtra("isVip", isVip);
            intent.putExtra("isSvip", isSvip);
            intent.putExtra("fromSource", "9");
            getActivity().startActivity(intent);

        } else if (viewId == R.id.ll_my_black) {
            Intent intent = new Intent(getActivity(), BlacklistActivity.class);
            getActivity().startActivity(intent);
        } else if (viewId == R.id.ll_my_help) {
            // One of two help screens is chosen depending on AppInfoUtil.isXiangqin().
            if (AppInfoUtil.isXiangqin()) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));

            } else {
                startActivity(new Intent(getActivity(), HelpAndFeedbackActivity.class));
            }
        } else if (viewId == R.id.ll_my_income) {
            Router.openWebPage(UrlConstants.MY_INCOME_URL, true);
        } else if (viewId == R.id.rl_big_vip) {
            Router.openWebPage(UrlConstants.BIG_VIP_URL, true);
        } else if (viewId == R.id.iv_activity) {
            Router.openActivityCenter(0);
        } else if (viewId == R.id.ll_guard) {
            Router.openWebPage(UrlConstants.GUARD_URL, true);
        } else if (viewId == R.id.rl_contact_us) {
            Router.openWebPage(UrlConstants.CONTACT_US_URL, true);
        } else if (viewId == R.id.ll_invite_friend) {
            EventStatistics.onEvent("enterInviteFriendsPage");
            // Opens the link saved by updateInviteEntry. This row is visible only after such a
            // link has arrived.
            Router.openWebPage(inviteUrl, true);
        } else if (viewId == R.id.rl_bind_phone) {
            Router.openBindPhone(5, "1");
        } else if (viewId == R.id.ll_mycover) {
            Router.openEditCover(true, "2");
            // Marks the cover page as entered for the current uid and hides the badge at once. The
            // same flag keeps the badge hidden on later loads.
            UserStorage.getInstance(getContext(),
                    DataBus.getInstance().getUid()
            ).putBoolean(StorageKey.HAS_ENTER_MYCOVER, true);
            myCoverNewBadge.setVisibility(View.GONE);
        } else if (viewId == R.id.ll_my_michat) {
            EventStatistics.onEvent("enterDatapage");
            Router.openWebPage(UrlConstants.MY_DATA_URL, true);
        } else if (viewId == R.id.ll_what_new) {
            // Opening the page and closing the banner both save buttonVersion, so the banner stays
            // hidden until a newer version runs. Only this tap opens the page and logs the event.
            Router.openWebPage(UrlConstants.WHAT_NEW_URL, true);
            whatNewLayout.setVisibility(View.GONE);
            StorageManager.getInstance().putString(StorageKey.CENTER_BUTTON_VERSION, buttonVersion);
            HashMap<String, String> map = new HashMap<>();
            map.put("fromSource", "1");
            EventStatistics.onEventWithParams("enternefunctionpage", map);
        } else if (viewId == R.id.iv_close_what_new) {
            whatNewLayout.setVisibility(View.GONE);
            StorageManager.getInstance().putString(StorageKey.CENTER_BUTTON_VERSION, buttonVersion);
        }
    }

    /**
     * Static so other code can reach the same activity-scoped instance that this fragment uses.
     */
    public static CenterViewModel obtainCenterViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CenterViewModel.class);
    }


    /**
     * Builds a three-button dialog. Album passes 10000 and camera passes 10001 to openImageSource;
     * cancel only dismisses the dialog.
     */
    private void showAvatarPicker() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setFirstButton(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openImageSource(10000);
                dialog.dismiss();
            }
        });
        builder.setSecondButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openImageSource(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void openImageSource(final int source) {
        // Stored before the permission request, so that a result on REQUEST_CODE_PERMISSION can
        // retry the same source through onActivityResult.
        pickSource = source;
        com.zhihu.matisse.MediaPicker.askPermissions(this, REQUEST_CODE_PERMISSION, new com.zhihu.matisse.MediaPicker.PermissionCallback() {
            @Override
            public void onGranted() {
                // Once permission is granted, the album picks exactly one image, with the
                // configured avatar minimum width used for both size arguments. The camera returns
                // a path that is kept for the capture result. A denial, or any other source value,
                // does nothing.
                if (10000 == source) {
                    com.zhihu.matisse.MediaPicker.pickImages(CenterFragment.this, 1, REQUEST_CODE_PICK_IMAGE,
                            DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidthAvatar,
                            DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidthAvatar);
                } else if (10001 == source) {
                    CenterFragment.this.cameraImagePath = com.zhihu.matisse.MediaPicker.openCamera(CenterFragment.this, REQUEST_CODE_CAPTURE_IMAGE);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles four request codes; results for any other code are ignored after the base call.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // 重新尝试打开之前选择的图片来源
                openImageSource(pickSource);
                break;
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> imageUris = com.zhihu.matisse.Matisse.obtainResult(data);
                    List<String> imagePaths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                    // The crop starts only when both result lists are non-empty and the same size,
                    // and it uses the first path.
                    if (null != imageUris && imageUris.size() > 0 && null != imagePaths && imagePaths.size() == imageUris.size()) {
                        cropAvatar(imagePaths.get(0));
                    }
                }
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the path saved when the camera was opened, because the capture result
                    // is not read from the returned Intent here.
                    cropAvatar(cameraImagePath);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file's local path is uploaded under the "avatar" folder
                    // argument. On success the returned URL goes to uploadAvatar with type 1. On
                    // failure the error text is shown, or the no-network string when that text is
                    // empty.
                    Uri uri = UCrop.getOutput(data);
                    String path = new File(uri.getPath()).toString();
                    OssUploader.getInstance().upload(getActivity().getApplicationContext(), path, "avatar", new OssUploadCallback() {

                        @Override
                        public void onSuccess(String objectKey, String imgUrl, String localPath) {
                            uploadAvatar(1, imgUrl);
                        }

                        @Override
                        public void onProgress(float percent, String objectKey) {

                        }

                        @Override
                        public void onFailure(String err, String objectKey) {
                            ToastUtil.show(getContext(), TextUtils.isEmpty(err) ? getString(R.string.no_net) :
                                    err);
                        }
                    });
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // A crop error only shows a toast; the avatar is left unchanged.
                    Toast.makeText(getActivity(), R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes the crop to a new file in the public DCIM folder named after the current
     * milliseconds, such as "5500.jpg". The crop is forced square and capped at 1000 by 1000
     * pixels. Starting it with this fragment routes the result back here as UCrop.REQUEST_CROP.
     */
    private void cropAvatar(String imagePath) {
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Uri destinationUri = Uri.fromFile(new File(dcimFile, System.currentTimeMillis() + ".jpg"));
        UCrop.of(Uri.fromFile(new File(imagePath)), destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .start(getActivity(), CenterFragment.this);
    }

    /**
     * Sends the profile edit with the given type and URL. The avatar view updates only after the
     * server accepts it and only for type 1, so the shown avatar does not run ahead of the server.
     * A failure shows the server message, or the no-network string when the message is empty.
     */
    private void uploadAvatar(final int type, final String path) {
        ProfileRepository.getInstance().editProfile(null, type, path, new ResponseCallback<EditProfileModel>() {
            @Override
            public void onSuccess(String s, EditProfileModel avatarModel) {
                if (type == 1) {
                    avatarView.setImageURI(path);
                }
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                ToastUtil.show(getContext(), TextUtils.isEmpty(errorMessage) ? getString(R.string.no_net) :
                        errorMessage);
            }
        });
    }

    private void observePayEvent() {
        // This observer is bound to this fragment's view lifecycle. It is added each time the
        // view is created and removed when that view is destroyed.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object object) {
                handlePayEvent((PayEvent) object);
            }

            public void handlePayEvent(PayEvent payEvent) {
                // Only a successful payment reloads center data, which refreshes balance-related
                // and VIP fields; failed payments are ignored.
                if (payEvent.payStatus) {
                    centerViewModel.loadCenterData("number,balance,detail");
                }
            }
        });
    }

    private void updateInviteEntry(PersonalCenterModel.DataBean newsDataBean) {
        // The invite entry shows only when a link is present. inviteUrl keeps the last
        // non-empty link, because it is not cleared when later data has none.
        if (newsDataBean == null || newsDataBean.getUinfo() == null || TextUtils.isEmpty(newsDataBean.getUinfo().inviteurl)) {
            // 没有邀请数据：隐藏邀请入口，显示分割线
            inviteFriendLayout.setVisibility(View.GONE);
            nearLiveLine.setVisibility(View.VISIBLE);
        } else {
            // 有邀请数据：记录邀请链接，显示邀请入口，隐藏分割线
            inviteUrl = newsDataBean.getUinfo().inviteurl;
            inviteFriendLayout.setVisibility(View.VISIBLE);
            nearLiveLine.setVisibility(View.GONE);
        }
    }
}
