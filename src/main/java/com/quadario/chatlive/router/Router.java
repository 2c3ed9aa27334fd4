package com.quadario.chatlive.router;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcelable;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.databus.DeepLinkRouter;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.libcenter.center.viewmodel.CenterViewModel;
import com.quadario.chatlive.libcenter.grade.GradeActivity;
import com.quadario.chatlive.libcenter.helpfeedback.view.FeedbackActivity;
import com.quadario.chatlive.libcenter.editinfo.view.EditProfileActivity;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.liblogin.activity.CurrentPhoneActivity;
import com.quadario.liblogin.activity.PhoneLoginORRegisterActivity;
import com.quadario.libsetting.activity.SettingAccountSafeActivity;
import com.quadario.libsetting.activity.SettingNotifyTipActivity;
import com.quadario.main.encounter.view.activity.SomeOneLikeYouActivity;
import com.quadario.main.levelup.activity.LevelUpActivity;
import com.quadario.chatlive.biz2.model.im.UserLevelUp;
import com.quadario.main.message.view.activity.SystemMessageActivity;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.intimacy.view.activity.IntimacyFriendListActivity;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldDialog;
import com.quadario.chatlive.libcenter.myaccount.view.activity.FirstRechargeBagDialog;
import com.quadario.chatlive.libcenter.myaccount.view.activity.MyAccountActivity;
import com.quadario.chatlive.libcenter.mybill.view.activity.MyBillActivity;
import com.quadario.chatlive.libcenter.svipupgrade.VIPUpgradeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.quadario.chatlive.libvideocall.floatwindow.LiveRouterInterceptor;
import com.quadario.chatlive.libvideocall.view.BaseCallActivity;
import com.quadario.chatlive.libvideocall.view.CallEndActivity;
import com.quadario.chatlive.libvideocall.view.VideoCallReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;
import com.quadario.chatlive.libvideocall.view.VoiceReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VoiceSendActivity;
import com.quadario.chatlive.live.IntimacyTaskActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.router.path.RoutePaths;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.libvideo.ui.VideoEditActivity;
import com.quadario.liblogin.activity.ChangePhoneNextActivity;
import com.quadario.liblogin.activity.CheckOldPhoneActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.main.discover.view.activity.CountrySelectActivity;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.activity.PictureBrowserActivity;
import com.quadario.main.discover.view.activity.SearchUserActivity;
import com.quadario.main.encounter.view.activity.EditorCoverActivity1;
import com.quadario.main.encounter.view.activity.MyMatchActivity;
import com.quadario.main.live.view.activity.MultiCountryHostListActivity;
import com.quadario.main.live.view.activity.PartyMorePeopleActivity;
import com.quadario.main.live.view.activity.RankActivity;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;
import com.quadario.main.live.view.activity.SingleCountryHostListActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.report.view.ReportUserActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.view.activity.PrivateAlbumActivity;
import com.quadario.main.user.view.activity.PrivateAlbumUploadActivity;
import com.quadario.main.webview.activity.WebViewActivity;

import java.util.ArrayList;

/**
 * Opens the app's screens with the extras each screen reads. Started from the activity on top
 * when there is one, else from the application (as a new task).
 */
public final class Router {

    private Router() {
    }

    /** The screen on top, else the application, which starts screens in a new task as it must. */
    private static Context context() {
        Activity top = DataBus.getInstance().getTopActivity();
        return top != null ? top : new ContextWrapper(DataBus.getInstance().getAppContext()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(context(), screen);
    }

    private static void start(Intent intent) {
        Context context = context();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            start(intent);
        }
    }

    // ---- users ----

    /** The personal page of the user. */
    public static void openProfile(String uid) {
        start(intent(PersonalCenterActivity.class).putExtra("uid", uid));
    }

    /**
     * The chat with the user; ml is the user's ml flag, autoSayHello sends a greeting on opening.
     */
    public static void openChat(String uid, String name, String icon, String gender, int ml, boolean autoSayHello) {
        start(intent(ChatActivity.class)
                .putExtra("friendId", uid)
                .putExtra("friendName", name)
                .putExtra("friendIcon", icon)
                .putExtra("friendGender", gender)
                .putExtra("friendML", ml)
                .putExtra("auto_say_hello", autoSayHello));
    }

    /** Reports the user or post id; type "0" a user, "1" a post. */
    public static void openReport(String id, String type) {
        start(intent(ReportUserActivity.class)
                .putExtra(ReportUserActivity.EXTRA_REPORT_ID, id)
                .putExtra(ReportUserActivity.EXTRA_TYPE, type));
    }

    /** Visitors, follows or fans of the current user: type "visitor", "follow" or "fans". */
    public static void openUserList(String type) {
        start(intent(VisitorFollowFansActivity.class).putExtra("type", type));
    }

    public static void openMyMatch() {
        start(intent(MyMatchActivity.class));
    }

    public static void openCloseFriends() {
        start(intent(IntimacyFriendListActivity.class));
    }

    /** The intimacy tasks with the host; fromType tells where it was opened from. */
    public static void openIntimacy(String hostId, int fromType) {
        start(intent(IntimacyTaskActivity.class).putExtra("hostId", hostId).putExtra("fromType", fromType));
    }

    // ---- rooms ----

    /** The live room of the host; pullAddr may be empty. */
    public static void openLiveRoom(String uid, String pullAddr, String fromSource) {
        final Intent room = intent(LiveRoomActivity.class)
                .putExtra("uid", uid)
                .putExtra("pushurl", pullAddr)
                .putExtra("fromSource", fromSource);
        // The room's route passes the interceptor, which refuses it while a call runs in its float window.
        new LiveRouterInterceptor().process(new Postcard(RoutePaths.LiveRoomPath, null), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                start(room);
            }

            @Override
            public void onInterrupt(Throwable exception) {
            }
        });
    }

    /** The voice room of the host. */
    public static void openVoiceRoom(String hostId, String fromSource) {
        start(intent(VoiceRoomActivity.class).putExtra("mHostId", hostId).putExtra("fromSource", fromSource));
    }

    /**
     * Invites to the voice room of roomUid by message: the link is handed to the apps that send
     * text, in a chooser.
     */
    public static void sendInvite(String roomUid, String shareUrl) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl);
        start(Intent.createChooser(send, null));
    }

    /** Starts broadcasting: streamType "live" or "party". */
    public static void openCreateLive(String streamType) {
        start(intent(StreamActivity.class).putExtra("streamType", streamType));
    }

    public static void openParty() {
        start(intent(PartyMorePeopleActivity.class));
    }

    public static void openSearch() {
        SearchUserAndHistoryActivity.start(context());
    }

    public static void openLeaderboard() {
        RankActivity.start(context());
    }

    public static void openLiveCountry() {
        start(intent(MultiCountryHostListActivity.class));
    }

    public static void openCountryDetail(String title, String countryCode) {
        SingleCountryHostListActivity.start(context(), title, countryCode);
    }

    // ---- calls ----

    private static Intent callIntent(Class<?> screen, String uid, String nick, String icon, String gender, boolean friendIsMl,
                                     int freeTime, int freeTimes, boolean isRecover, String videoUrl, int vip, int svip,
                                     int level, int isNew) {
        return intent(screen)
                .putExtra(BaseCallActivity.EXTRA_FRIEND_ID, uid)
                .putExtra(BaseCallActivity.EXTRA_FRIEND_NAME, nick)
                .putExtra(BaseCallActivity.EXTRA_FRIEND_ICON, icon)
                .putExtra(BaseCallActivity.EXTRA_FRIEND_GENDER, gender)
                .putExtra(BaseCallActivity.EXTRA_FRIEND_IS_ML, friendIsMl)
                .putExtra(BaseCallActivity.EXTRA_FREE_TIME, freeTime)
                .putExtra(BaseCallActivity.EXTRA_FREE_TIMES, freeTimes)
                .putExtra(BaseCallActivity.EXTRA_IS_RECOVER, isRecover)
                .putExtra(BaseCallActivity.EXTRA_VIDEO_URL, videoUrl)
                .putExtra(BaseCallActivity.EXTRA_VIP, vip)
                .putExtra(BaseCallActivity.EXTRA_SVIP, svip)
                .putExtra(BaseCallActivity.EXTRA_LEVEL, level)
                .putExtra(BaseCallActivity.EXTRA_IS_NEW, isNew);
    }

    /** Calls the user by video. */
    public static void openVideoCall(String uid, String nick, String icon, String gender, boolean friendIsMl, int freeTime,
                                     int freeTimes, boolean isRecover, String videoUrl, int vip, int svip, int level, int isNew) {
        start(callIntent(VideoCallSendActivity.class, uid, nick, icon, gender, friendIsMl, freeTime, freeTimes, isRecover, videoUrl, vip, svip, level, isNew));
    }

    /** Calls the user by video from a place of the app (fromSource); the user's video plays while it rings. */
    public static void openVideoCall(String uid, String nick, String icon, String gender, boolean friendIsMl, String fromSource, String videoUrl) {
        start(callIntent(VideoCallSendActivity.class, uid, nick, icon, gender, friendIsMl, 0, 0, false, videoUrl, 0, 0, -1, 0)
                .putExtra(BaseCallActivity.EXTRA_FORM_SOURCE, fromSource));
    }

    /** Calls the user by voice from a place of the app (fromSource); the user's video plays while it rings. */
    public static void openVoiceCall(String uid, String nick, String icon, String gender, boolean friendIsMl, String fromSource, String videoUrl) {
        start(callIntent(VoiceSendActivity.class, uid, nick, icon, gender, friendIsMl, 0, 0, false, videoUrl, 0, 0, -1, 0)
                .putExtra(BaseCallActivity.EXTRA_FORM_SOURCE, fromSource));
    }

    /** Calls the user by voice. */
    public static void openVoiceCall(String uid, String nick, String icon, String gender, boolean friendIsMl, int freeTime,
                                     int freeTimes, boolean isRecover, String videoUrl, int vip, int svip, int level, int isNew) {
        start(callIntent(VoiceSendActivity.class, uid, nick, icon, gender, friendIsMl, freeTime, freeTimes, isRecover, videoUrl, vip, svip, level, isNew));
    }

    /** A video call from the user rings. */
    public static void openIncomingVideoCall(String uid, String nick, String icon, String gender, boolean friendIsMl, int freeTime,
                                             int freeTimes, boolean isRecover, String videoUrl, int vip, int svip, int level, int isNew) {
        start(callIntent(VideoCallReceiveActivity.class, uid, nick, icon, gender, friendIsMl, freeTime, freeTimes, isRecover, videoUrl, vip, svip, level, isNew));
    }

    /** A voice call from the user rings. */
    public static void openIncomingVoiceCall(String uid, String nick, String icon, String gender, boolean friendIsMl, int freeTime,
                                             int freeTimes, boolean isRecover, String videoUrl, int vip, int svip, int level, int isNew) {
        start(callIntent(VoiceReceiveActivity.class, uid, nick, icon, gender, friendIsMl, freeTime, freeTimes, isRecover, videoUrl, vip, svip, level, isNew));
    }

    /** The summary after a call. */
    public static void openCallEnd(String channelId, String friendId, String friendName, String friendIcon, String friendGender,
                                   boolean friendIsMl, Boolean isFollowed, boolean showRecharge, int callType) {
        start(intent(CallEndActivity.class)
                .putExtra("channelId", channelId)
                .putExtra("friendId", friendId)
                .putExtra("friendName", friendName)
                .putExtra("friendIcon", friendIcon)
                .putExtra("friendGender", friendGender)
                .putExtra("friendIsML", friendIsMl)
                .putExtra("isFollow", isFollowed != null && isFollowed)
                .putExtra("showRecharge", showRecharge)
                .putExtra("callType", callType));
    }

    // ---- pictures and posts ----

    /** Shows the pictures from index: type is a PictureBrowserActivity mode. */
    public static void openImagePreview(String uid, ArrayList<String> pictures, int index, int type) {
        start(pictureIntent(uid, index, type).putStringArrayListExtra(PictureBrowserActivity.EXTRA_PICS, pictures));
    }

    /** As {@link #openImagePreview(String, ArrayList, int, int)}, with the result sent to the activity. */
    public static void openImagePreview(String uid, ArrayList<String> pictures, int index, int type, Activity activity, int requestCode) {
        startForResult(activity, pictureIntent(uid, index, type).putStringArrayListExtra(PictureBrowserActivity.EXTRA_PICS, pictures), requestCode);
    }

    /** Shows the user's avatars (cover pictures) from index. */
    public static void openAvatarPreview(String uid, ArrayList<? extends Parcelable> avatars, int index, int type) {
        start(pictureIntent(uid, index, type).putParcelableArrayListExtra(PictureBrowserActivity.EXTRA_AVATARS, avatars));
    }

    /** Shows the user's private album from index; qmd is the viewer's intimacy with the user. */
    public static void openPhotoPreview(ZjUnifoBean user, ArrayList<? extends Parcelable> albums, int index, int type, int requestCode, int qmd) {
        Intent intent = pictureIntent(user.uid, index, type)
                .putParcelableArrayListExtra(PictureBrowserActivity.EXTRA_ALBUM_LIST, albums)
                .putExtra("user", user)
                .putExtra("qmd", qmd);
        startForResult(DataBus.getInstance().getTopActivity(), intent, requestCode);
    }

    private static Intent pictureIntent(String uid, int index, int type) {
        return intent(PictureBrowserActivity.class)
                .putExtra(PictureBrowserActivity.EXTRA_UID, uid)
                .putExtra(PictureBrowserActivity.EXTRA_CURRENT_INDEX, index)
                .putExtra(PictureBrowserActivity.EXTRA_TYPE, type);
    }

    /** The user's private album; qmd is the viewer's intimacy with the user. */
    public static void openPrivateAlbum(ZjUnifoBean user, int qmd, ArrayList<? extends Parcelable> albums) {
        start(intent(PrivateAlbumActivity.class)
                .putExtra("user", user)
                .putExtra("qmd", qmd)
                .putParcelableArrayListExtra(PictureBrowserActivity.EXTRA_ALBUM_LIST, albums));
    }

    public static void openPrivateAlbum(String uid, int qmd) {
        ZjUnifoBean user = new ZjUnifoBean();
        user.uid = uid;
        openPrivateAlbum(user, qmd, null);
    }

    public static void openPrivateAlbumUpload(ArrayList<String> paths) {
        start(intent(PrivateAlbumUploadActivity.class).putStringArrayListExtra("album_list", paths));
    }

    public static void openDynamicDetail(String rcid) {
        start(intent(DynamicDetailActivity.class).putExtra("dynamic_rcid", rcid));
    }

    public static void openPublishTrend() {
        DynamicPublishActivity.start(context(), false);
    }

    /** The cover editor; showVideoTab also offers the cover video. */
    public static void openEditCover(boolean showVideoTab, String fromSource) {
        start(intent(EditorCoverActivity1.class).putExtra("needShowVideoTab", showVideoTab).putExtra("fromSouce", fromSource));
    }

    /** Editing the own profile (uid is the logged-in user): avatar, hobbies. */
    public static void openEditProfile(String uid) {
        start(intent(EditProfileActivity.class));
    }

    /** The page the Me-tab tip under the edit entry points at: profile editing. */
    public static void openCenterTipsPage() {
        openEditProfile(DataBus.getInstance().getUid());
    }

    /** The events page, opened on the given tab. */
    public static void openActivityCenter(int tab) {
        openWebPage(Uri.parse(UrlConstants.ACTIVITY_CENTER_URL).buildUpon()
                .appendQueryParameter("tab", String.valueOf(tab)).build().toString(), true);
    }

    /** The task center (the room menu's task entry): the events page, on the given tab. */
    public static void openTask(int tab) {
        openActivityCenter(tab);
    }

    /** The current user's profile editing. */
    public static void openEditProfile() {
        openEditProfile(DataBus.getInstance().getUid());
    }

    /** Plays the video at url in the device's video player. */
    public static void playVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
    }

    /**
     * Edits the video at path; the activity gets "raw_file_path", "edit_file_path" and
     * "cover_file_path" back under requestCode. blSdk chooses the BL editor.
     */
    public static void openVideoEditor(String path, Activity activity, int requestCode, boolean blSdk) {
        startForResult(activity, videoEditorIntent(path, blSdk), requestCode);
    }

    /** As {@link #openVideoEditor(String, Activity, int, boolean)}, with the result sent to the fragment. */
    public static void openVideoEditor(String path, Fragment fragment, int requestCode, boolean blSdk) {
        fragment.startActivityForResult(videoEditorIntent(path, blSdk), requestCode);
    }

    private static Intent videoEditorIntent(String path, boolean blSdk) {
        return intent(VideoEditActivity.class)
                .putExtra(VideoEditActivity.EXTRA_FILE_PATH, path)
                .putExtra(VideoEditActivity.EXTRA_BL_SDK, blSdk);
    }

    /**
     * Picks a country; the activity gets its code back as "countrycode" under requestCode.
     * selected is the code checked at first, from tells where it was opened from.
     */
    public static void openCountrySelect(int type, String title, String selected, int from, Activity activity, int requestCode) {
        startForResult(activity, intent(CountrySelectActivity.class)
                .putExtra(CountrySelectActivity.EXTRA_TYPE, type)
                .putExtra(CountrySelectActivity.EXTRA_TITLE, title)
                .putExtra(CountrySelectActivity.EXTRA_SELECTED, selected)
                .putExtra(CountrySelectActivity.EXTRA_FROM, from), requestCode);
    }

    // ---- pay ----

    /** Buying coins. */
    public static void openRecharge(String fromSource) {
        start(intent(BuyGoldActivity.class).putExtra("fromSource", fromSource).putExtra("pay_type", "google"));
    }

    /** Buying coins in a sheet over the current screen. */
    public static void openRechargeDialog(String fromSource) {
        start(intent(BuyGoldDialog.class).putExtra("fromSource", fromSource));
    }

    /** The wallet: balance, buying gold and the recharge record. */
    public static void openMyAccount(String fromSource) {
        start(intent(MyAccountActivity.class).putExtra("fromSource", fromSource));
    }

    public static void openFirstRecharge(String goodsId, String fromSource) {
        start(intent(FirstRechargeBagDialog.class).putExtra("goods_id", goodsId).putExtra("fromSource", fromSource));
    }

    /** VIP and SVIP privileges, on tab index. */
    public static void openVipPage(int index, String fromSource) {
        start(intent(VipPrivilegeActivity.class).putExtra("index", index).putExtra("fromSource", fromSource));
    }

    public static void openVipUpgrade(int index, String fromSource) {
        start(intent(VIPUpgradeActivity.class).putExtra("index", index).putExtra("fromSource", fromSource));
    }

    public static void openMyBill() {
        start(intent(MyBillActivity.class));
    }

    // ---- app ----

    /** The home screen on tab and sub tab. */
    public static void openHomeTab(int tab, int subTab) {
        start(intent(ZJMainActivity.class)
                .putExtra("tab", tab)
                .putExtra("subTab", subTab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openLogin() {
        start(intent(LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void openSettings() {
        start(intent(SettingActivity.class));
    }

    /** A web page; addCommonParams adds the app's common query parameters. */
    public static void openWebPage(String url, boolean addCommonParams) {
        start(intent(WebViewActivity.class).putExtra("url", url).putExtra("addCommonParams", addCommonParams));
    }

    /** Changing the phone number: first the old number is checked. */
    public static void openChangePhone() {
        start(intent(CheckOldPhoneActivity.class));
    }

    /** Changing the phone number: entering the new number. */
    public static void openNextStep() {
        start(intent(ChangePhoneNextActivity.class));
    }

    /** Searching users by id or name. */
    public static void openFriendSearch() {
        start(intent(SearchUserActivity.class));
    }

    // ---- more users ----

    /** Someone liked the current user (IM "likeyou"): shows who. */
    public static void onZjInfoChanged(ZjUnifoBean user) {
        if (user != null) {
            start(intent(SomeOneLikeYouActivity.class).putExtra("uinfo", user));
        }
    }

    /** The user reached a new level (IM "userlevel"): the level-up notice. */
    public static void openLevelUp(UserLevelUp levelUp) {
        start(intent(LevelUpActivity.class).putExtra("newLevel", levelUp.newLevel));
    }

    /** The gift panel for sending the user gifts; type is the panel's scene type. */
    public static void openSendGift(String type, String uid, String avatar, String nick, String gender, String fromSource) {
        Activity top = DataBus.getInstance().getTopActivity();
        if (top != null) {
            int sceneType = TextUtils.isDigitsOnly(type) && !TextUtils.isEmpty(type) ? Integer.parseInt(type) : GiftDialog.TYPE_ROOM;
            new GiftDialog(top, sceneType, uid, uid).show();
        }
    }

    /** The guard page of the host: isHost 1 when the viewer is the host. */
    public static void openGuardPage(String hostId, int isHost) {
        openWebPage(Uri.parse(UrlConstants.GUARD_URL).buildUpon()
                .appendQueryParameter("hostid", hostId)
                .appendQueryParameter("ishost", String.valueOf(isHost))
                .build().toString(), true);
    }

    /** As {@link #openGuardPage(String, int)}, with the tab and the source it is opened from. */
    public static void openGuardPage(Activity activity, String hostId, int isHost, int tab, String fromSource) {
        openWebPage(Uri.parse(UrlConstants.GUARD_URL).buildUpon()
                .appendQueryParameter("hostid", hostId)
                .appendQueryParameter("ishost", String.valueOf(isHost))
                .appendQueryParameter("tab", String.valueOf(tab))
                .appendQueryParameter("fromSource", fromSource)
                .build().toString(), true);
    }

    /** A short toast for a gain in intimacy: the text, then "+intimacy". */
    public static void showIntimacyToast(String text, int intimacy) {
        Toast.makeText(DataBus.getInstance().getAppContext(), text + " +" + intimacy, Toast.LENGTH_SHORT).show();
    }

    // ---- more rooms ----

    /** The voice room just started by the current user; data is the start response. */
    public static void open(Activity activity, StartVoiceRoomModel.DataBean data, String fromSource) {
        Intent intent = new Intent(activity != null ? activity : context(), VoiceRoomActivity.class)
                .putExtra("mHostId", data != null ? data.uid : DataBus.getInstance().getUid())
                .putExtra("fromSource", fromSource)
                .putExtra("startVoiceRoomData", new Gson().toJson(data));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            start(intent);
        }
    }

    // ---- more app ----

    /** An app location from a web page: a deep link, or a web address. */
    public static void navigate(String location) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        if (location.startsWith("http://") || location.startsWith("https://")) {
            openWebPage(location, true);
        } else {
            DeepLinkRouter.handleDeepLink(context(), Uri.parse(location));
        }
    }

    public static void openAccountSafe(String fromSource) {
        start(intent(SettingAccountSafeActivity.class).putExtra("fromSource", fromSource));
    }

    public static void openFeedback() {
        start(intent(FeedbackActivity.class));
    }

    public static void openSystemMessage() {
        start(intent(SystemMessageActivity.class));
    }

    /** The notices of gifts won. */
    public static void openNotificationGift() {
        start(intent(SettingNotifyTipActivity.class));
    }

    public static void openMyIncoming() {
        openWebPage(UrlConstants.MY_INCOME_URL, true);
    }

    /** Buying coins through the other pay channels of the coin page. */
    public static void open3rdPay() {
        openRecharge("");
    }

    /** The signed-in user's grades, with the figures the Me tab shows (loaded first), as {@link #openMyGrade} opens them. */
    public static void openGradeDetail() {
        final CenterViewModel center = new CenterViewModel();
        center.centerData.observeForever(new Observer<PersonalCenterModel>() {
            @Override
            public void onChanged(PersonalCenterModel model) {
                center.centerData.removeObserver(this);
                if (model.errCode != 0 || model.getData() == null) {
                    start(intent(GradeActivity.class));
                    return;
                }
                PersonalCenterModel.DataBean.NumberBean.UserexpBean user = model.getData().getNumber().getUserexp();
                PersonalCenterModel.DataBean.NumberBean.HostexpBean host = model.getData().getNumber().getHostexp();
                openMyGrade(user.getCurrent(), "" + host.getCurrent(), "" + user.getLevel(), "" + user.getMin(),
                        "" + host.getLevel(), "" + host.getMin(), "" + user.getMax(), "" + host.getMax());
            }
        });
        center.loadCenterData("number");
    }

    /** The user's grades with the figures shown at the top. */
    public static void openMyGrade(String userExpCurrent, String hostExpCurrent, String userLevel, String userExpMin,
                                   String hostLevel, String hostExpMin, String userExpMax, String hostExpMax) {
        start(intent(GradeActivity.class)
                .putExtra(GradeActivity.EXTRA_USER_EXP_CURRENT, userExpCurrent)
                .putExtra(GradeActivity.EXTRA_HOST_EXP_CURRENT, hostExpCurrent)
                .putExtra(GradeActivity.EXTRA_USER_LEVEL, userLevel)
                .putExtra(GradeActivity.EXTRA_USER_EXP_MIN, userExpMin)
                .putExtra(GradeActivity.EXTRA_HOST_LEVEL, hostLevel)
                .putExtra(GradeActivity.EXTRA_HOST_EXP_MIN, hostExpMin)
                .putExtra(GradeActivity.EXTRA_USER_EXP_MAX, userExpMax)
                .putExtra(GradeActivity.EXTRA_HOST_EXP_MAX, hostExpMax));
    }

    /** Binding a phone number: the number is entered, then type 5 of the code screen. */
    public static void openBindPhone(int type, String fromSource) {
        start(intent(PhoneLoginORRegisterActivity.class).putExtra("type", type).putExtra("fromsource", fromSource));
    }

    /** The phone number just bound (type 5) or changed (type 8). */
    public static void afterBindPhone(int type) {
        start(intent(CurrentPhoneActivity.class).putExtra("type", type));
    }

    /** Starts the app again from its launcher screen. */
    public static void restartApp() {
        Context context = DataBus.getInstance().getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
