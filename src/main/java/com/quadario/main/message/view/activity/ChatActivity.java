/*
 * Runs a one-to-one chat screen. It takes the friend's id, avatar, name, gender and ml flag from
 * saved state or from the launching intent, and builds a UserInfo from them. MessageViewModel
 * loads, sends and translates messages and reports list changes as events, which the observers
 * forward to ChatRoomAdapter. The friend-detail response rebuilds that UserInfo and drives the
 * title, online badge, intimacy icon and lock icons. ChatMoreViewModel handles the blacklist and
 * report actions started from the options dialog. Setup must run in order: views and adapter
 * first, then click listeners, then data loading and observers; picker, camera and face-store
 * results come back through onActivityResult.
 */
package com.quadario.main.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.biz2.model.db.ChatMessageModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.emoji.news.EmojiLayout;
import com.quadario.chatlive.emoji.news.EmojiOperationListener;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.session.ChatSessionManager;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.Pair2;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.dialog.GiftDialog2;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.VipCardDialog;
import com.quadario.libuikit.layout.decoration.VerticalItemDecoration;
import com.quadario.libuikit.popup.ItemSelector;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.ChatRoomAdapter;
import com.quadario.main.message.view.bean.RemarkEvent;
import com.quadario.main.message.view.dialog.ChatOptionsDialog;
import com.quadario.main.message.view.dialog.GuideTipPopup;
import com.quadario.main.message.view.dialog.QuickReplyDialog;
import com.quadario.main.message.view.widget.TryLinearLayoutManager;
import com.quadario.main.message.viewmodel.ChatMoreViewModel;
import com.quadario.main.message.viewmodel.MessageViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MediaPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click handler for every tappable view bound in bindClickListeners, and as the
 * adapter's callback for message actions such as VIP-card clicks, gift replays and reply
 * translation.
 */
public class ChatActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener, ChatRoomAdapter.OnMessageActionListener {


    /**
     * Request code used both for the permission request in openMediaPicker and, in
     * onActivityResult, to retry the pick after returning from that request.
     */
    public static final int REQUEST_PICK_PERMISSION = 16061;
    /**
     * Request code shared by image and video picks, so onActivityResult handles both results in
     * the same branch.
     */
    public static final int REQUEST_MATISSE_PHOTO = 2;
    public static final int REQUEST_CAMERA = 3;
    private EditText inputEdit;
    private ImageView sendButton;
    private ImageView translateButton;
    private ImageView albumButton;
    private ImageView giftButton;
    private ImageView faceButton;
    private ImageView videoCallButton;
    private ImageView voiceCallButton;
    private ImageView sayHelloButton;
    private TextView titleText;
    private LinearLayout translateLayout;
    private LinearLayout phoneLayout;
    private LinearLayout albumLayout;
    private LinearLayout giftLayout;
    private EmojiLayout emojiLayout;
    private ViewPager functionPager;
    private ImageView emotionButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageViewModel viewModel;
    private UserInfo chatUser;
    private ChatRoomAdapter chatAdapter;
    private ImageView backButton;
    private Button followButton;
    private CardView followTipCard;
    private ImageView followTipClose;
    private TryLinearLayoutManager layoutManager;
    private ItemSelector translatePopup;
    private LinearLayout videoLayout;//视频聊天布局
    private ImageView videoImage;//视频聊天图片
    private LinearLayout secretAlbumLayout;//秘密花园布局
    private ImageView secretAlbumImage;//秘密花园图片
    private ImageView intimacyImage;//好感图片
    private TextView intimacyText;//好感文本
    private String cameraPhotoPath;
    /**
     * Starts as "", but onCreate and onNewIntent overwrite it with getStringExtra, which may leave
     * it null when the extra is absent.
     */
    private String friendId = "";
    private String friendIcon = "";
    private String friendName = "";
    private String friendGender = "";
    private int friendMl = 0;
    /**
     * Each of these keys names both an intent extra and the matching saved-state entry, so
     * renaming one changes both the launch contract and restoration.
     */
    private String KEY_FRIEND_ID = "friendId";
    private String KEY_FRIEND_ICON = "friendIcon";
    private String KEY_FRIEND_NAME = "friendName";
    private String KEY_FRIEND_GENDER = "friendGender";
    private String KEY_FRIEND_ML = "friendML";
    private final String KEY_AUTO_SAY_HELLO = "auto_say_hello";
    private boolean autoSayHello = false;

    private TextView subTitleText;
    private ImageView subTitleImage;
    private LinearLayout subTitleLayout;

    // 赠送礼物功能
    private GiftPlayView giftPlayView;
    private GiftDialog2 giftDialog;
    private PersonalCenterInfo personalInfo;//用户详情
    /**
     * Cached from the latest intimacy data and passed to the photo preview and private album so
     * they can judge access.
     */
    private int intimacyCurrent;

    private ImageView rightTitleIcon;
    private ChatMoreViewModel moreViewModel;
    /**
     * Holds whatever the title currently shows (nickname or remark); showChatOptions refuses to
     * open while it is empty.
     */
    private String chatTitle;

    /**
     * Returns the shared instance for this activity's ViewModel scope, so repeated calls with the
     * same class give the same object; callers cast the result.
     */
    public static <T extends ViewModel> ViewModel createViewModel(FragmentActivity activity, Class<T> aClass) {
        return ViewModelProviders.of(activity).get(aClass);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the friend identity; messages and UI state are rebuilt from the view model
        // and network after recreation.
        outState.putString(KEY_FRIEND_ID, friendId);
        outState.putString(KEY_FRIEND_ICON, friendIcon);
        outState.putString(KEY_FRIEND_NAME, friendName);
        outState.putString(KEY_FRIEND_GENDER, friendGender);
        outState.putInt(KEY_FRIEND_ML, friendMl);
        // Extras are written before calling super, so they are part of the same bundle the
        // framework stores.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        // Only the friend fields and autoSayHello are replaced here; chatUser, the title and the
        // loaded messages are not rebuilt by this method.
        friendId = getIntent().getStringExtra(KEY_FRIEND_ID);
        friendIcon = getIntent().getStringExtra(KEY_FRIEND_ICON);
        friendName = getIntent().getStringExtra(KEY_FRIEND_NAME);
        friendGender = getIntent().getStringExtra(KEY_FRIEND_GENDER);
        friendMl = getIntent().getIntExtra(KEY_FRIEND_ML, 0);
        autoSayHello = getIntent().getBooleanExtra(KEY_AUTO_SAY_HELLO, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_chat);

        // A non-null bundle means the system is restoring this screen, so the saved identity wins
        // over the original intent extras.
        if (null != savedInstanceState) {
            friendId = savedInstanceState.getString(KEY_FRIEND_ID);
            friendIcon = savedInstanceState.getString(KEY_FRIEND_ICON);
            friendName = savedInstanceState.getString(KEY_FRIEND_NAME);
            friendGender = savedInstanceState.getString(KEY_FRIEND_GENDER);
            friendMl = savedInstanceState.getInt(KEY_FRIEND_ML, 0);
            autoSayHello = false;
        } else {
            friendId = getIntent().getStringExtra(KEY_FRIEND_ID);
            friendIcon = getIntent().getStringExtra(KEY_FRIEND_ICON);
            friendName = getIntent().getStringExtra(KEY_FRIEND_NAME);
            friendGender = getIntent().getStringExtra(KEY_FRIEND_GENDER);
            friendMl = getIntent().getIntExtra(KEY_FRIEND_ML, 0);
            autoSayHello = getIntent().getBooleanExtra(KEY_AUTO_SAY_HELLO, false);
        }

        // This first UserInfo is built only from the passed-in fields; the userDetail observer
        // later replaces it with server data.
        chatUser = new UserInfo();
        chatUser.uid = friendId;
        chatUser.avatar = friendIcon;
        chatUser.nick = friendName;
        chatUser.gender = friendGender;
        chatUser.ml = friendMl;

        // The view model must exist before initViews, because initChatAdapter passes it into the
        // adapter and subscribes to its message list.
        viewModel = (MessageViewModel) createViewModel(this, MessageViewModel.class);

        // Order matters: views and adapter first, then click listeners on those views, then data
        // requests whose observers touch the views.
        initViews();
        bindClickListeners();
        loadInitialData();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_chat);
        refreshLayout = findViewById(R.id.chat_refresh_layout);
        inputEdit = findViewById(R.id.et_chat);
        functionPager = findViewById(R.id.functionpager);
        albumButton = findViewById(R.id.iv_chat_album);
        albumLayout = findViewById(R.id.ll_chat_album);
        giftButton = findViewById(R.id.iv_chat_gift);
        giftLayout = findViewById(R.id.ll_chat_gift);
        translateButton = findViewById(R.id.iv_chat_translate);
        translateLayout = findViewById(R.id.ll_chat_translate);
        faceButton = findViewById(R.id.facebutton2);
        emojiLayout = findViewById(R.id.emojilayout);
        sendButton = findViewById(R.id.tv_chat_send);
        backButton = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_view_title);
        followButton = findViewById(R.id.bt_follow);
        followTipCard = findViewById(R.id.rl_follow_tip);
        followTipClose = findViewById(R.id.img_followtip_clear);
        phoneLayout = findViewById(R.id.chatPhoneLayout);
        videoCallButton = findViewById(R.id.chatPhoneVideoBtn);
        voiceCallButton = findViewById(R.id.chatPhoneVoiceBtn);
        emotionButton = findViewById(R.id.chatEmotionImg);
        videoLayout = findViewById(R.id.chatVideoLayout);
        videoImage = findViewById(R.id.chatVideoImg);
        secretAlbumLayout = findViewById(R.id.chatSecretAlbumLayout);
        secretAlbumImage = findViewById(R.id.chatSecretAlbumImg);
        intimacyImage = findViewById(R.id.chatIntimacyImg);
        intimacyText = findViewById(R.id.chatIntimacyTxt);
        subTitleText =  findViewById(R.id.viewTitleSubTitleTxt);
        subTitleImage =  findViewById(R.id.viewTitleSubTitleImg);
        subTitleLayout = findViewById(R.id.viewTitleSubTitleLayout);
        subTitleLayout.setVisibility(View.GONE);
        giftPlayView = findViewById(R.id.animation_container);
        sayHelloButton = findViewById(R.id.chatSayHelloIcon);
        rightTitleIcon = findViewById(R.id.iv_view_title_right);
        rightTitleIcon.setVisibility(View.VISIBLE);
        rightTitleIcon.setImageResource(R.drawable.chat_title_right_icon);
        rightTitleIcon.setPadding(0,10,0,10);
        // The adapter is created before initRecyclerView, which attaches it with setAdapter and
        // would otherwise attach null.
        initChatAdapter();
        initRecyclerView();
        initRefreshLayout();
        initInputListeners();
        initEmojiLayout();
        // Shows the intent-supplied name until the detail response or a remark event supplies a
        // newer title.
        setChatTitle(friendName);
    }

    private void setChatTitle(String title){
        // Kept in a field so the options dialog can show the same title text that is on screen.
        chatTitle = title;
        titleText.setText(title);
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followTipClose.setOnClickListener(this);
        videoCallButton.setOnClickListener(this);
        voiceCallButton.setOnClickListener(this);
        sayHelloButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        secretAlbumLayout.setOnClickListener(this);
        intimacyImage.setOnClickListener(this);
        rightTitleIcon.setOnClickListener(this);
    }

    private void loadInitialData() {
        // Starts loading stored messages and clears the unread count for this friend before any
        // detail request returns.
        viewModel.loadMessages(friendId);
        viewModel.clearUnread(friendId);
        observeViewModel();
        viewModel.requestUserDetail(friendId);
        // First pass uses the ml flag from the intent; the userDetail observer calls this again
        // with the server value.
        updatePhoneLayoutVisibility(friendMl);

        // Sends a greeting automatically only on a fresh launch that asked for it; restored
        // instances have this flag cleared.
        if(autoSayHello){
            viewModel.sayHello(chatUser.uid);
        }
    }

    /**
     * Hides the call entry when the app supports neither voice nor video calls. Otherwise it shows
     * the entry only when the friend or the current account has ml equal to 1 and DataBus allows
     * calling. Example: friend ml 0, own ml 1, canCall true gives VISIBLE; both 0 gives GONE.
     */
    private void updatePhoneLayoutVisibility(int ml) {
        if (!AppInfoUtil.supportsVoiceCall() && !AppInfoUtil.supportsVideoCall()) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            // 双方任一为 ml 用户且当前账号可通话时才显示通话入口
            if ((1 == ml || 1 == DataBus.getInstance().getMInfoLiveData().getValue().ml)
                    && DataBus.getInstance().canCall()) {
                phoneLayout.setVisibility(View.VISIBLE);
            } else {
                phoneLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires each view model event to one UI action, so the adapter is only refreshed through these
     * notifications and never reads the list on its own schedule.
     */
    private void observeViewModel() {
        viewModel.dataChanged.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Full refresh, used when the whole message list may have changed.
                chatAdapter.notifyAllChanged();
            }
        });

        viewModel.itemChanged.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                chatAdapter.notifyMessageChanged(integer);
            }
        });

        viewModel.itemsLoaded.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer startPosition) {
                // The start position tells the adapter where the newly loaded history begins, so
                // only that range is notified.
                chatAdapter.notifyMessagesLoaded(startPosition);
            }
        });

        viewModel.itemInserted.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer itemCount) {
                // After an insert, scrolling to position 0 brings the reversed list back to its
                // bottom edge so the new message is visible.
                chatAdapter.notifyMessageInserted(itemCount);
                layoutManager.scrollToPosition(0);
            }
        });

        viewModel.itemRangeChanged.observeEvent(this, new Observer<Pair2<Integer, Integer>>() {
            @Override
            public void onChanged(Pair2<Integer, Integer> positionAndItemCount) {
                // Pair2.first is the start position and second the item count of the changed
                // range.
                chatAdapter.notifyMessagesChanged(positionAndItemCount.first, positionAndItemCount.second);
            }
        });

        viewModel.itemRemoved.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                chatAdapter.notifyMessageRemoved(position);
            }
        });

        viewModel.loadFinished.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Ends the pull-to-refresh animation started by the history load in
                // initRefreshLayout.
                refreshLayout.finishRefresh();
            }
        });

        viewModel.giftAnimation.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                giftPlayView.play(url);
            }
        });

        viewModel.facesChanged.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                emojiLayout.refreshFaces();
            }
        });

        viewModel.toastMessage.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                ToastUtil.show(ChatActivity.this, message);
            }
        });

        // Uses plain observe rather than observeEvent, so the latest follow status is redelivered
        // to this observer after recreation.
        viewModel.followStatus.observe(this, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(CheckFollowResponse checkFollowResponse) {
                // A null response or a non-zero errCode leaves the follow tip as it is.
                if (checkFollowResponse == null || checkFollowResponse.errCode != 0) {
                    return;
                }
                // The response maps user ids to follow flags; a missing entry gives null and the
                // tip stays hidden.
                Boolean isFollow = checkFollowResponse.data.get(friendId);
                // The tip appears only when the friend is explicitly not followed and the user has
                // not closed the tip for this friend.
                if (isFollow != null && !isFollow && !viewModel.isFollowTipClosed(friendId)){
                    followTipCard.setVisibility(View.VISIBLE);
                }
            }
        });


        viewModel.followResult.observeEvent(this, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(FollowCommonModel followCommonModel) {
                // Records the follow locally before hiding the tip, so a later follow-status check
                // will not show it again.
                viewModel.markFollowed(friendId);
                followTipCard.setVisibility(View.GONE);
                Toast.makeText(ChatActivity.this, R.string.follow_success_toast, Toast.LENGTH_SHORT).show();
            }
        });

        // Both VIP events go through openVipCardPage; the scene argument is 1 here and 2 for
        // vipPageRequired.
        viewModel.vipCardRequired.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String type) {
                openVipCardPage(type, 1);
            }
        });

        viewModel.vipPageRequired.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String type) {
                openVipCardPage(type, 2);
            }
        });

        viewModel.blacklistResult.observeData(this, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel data) {
                // isData() true means the block succeeded: the adapter is switched to blocked mode
                // and a success toast is shown.
                if (data.isData()) {//加入黑名单成功
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(true);
                    }

                    ToastUtil.show(ChatActivity.this, getString(R.string.page_more_add_black_success));
                } else {
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(false);
                    }
                    // Falls back to the generic no-network text when the server gave no error
                    // message.
                    ToastUtil.show(ChatActivity.this, TextUtils.isEmpty(data.errMsg) ? getString(R.string.no_net) : data.errMsg);
                }

            }
        });

        //判断当前用户是不是在对方的黑名单中
        viewModel.checkBlacklist(friendId);
        //获取是否加入黑名单的信息
        viewModel.blacklistStatus.observeData(this, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel data) {
                //当前用户被对方添加到黑名单中
                if (data.isData()) {//加入黑名单
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(true);
                    }
                } else {
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(false);
                    }
                }
            }
        });

        viewModel.userDetail.observeData(this, new Observer<PersonalCenterInfo>() {
            @Override
            public void onChanged(PersonalCenterInfo personalCenterInfo) {
                // Any missing level (data, user info or intimacy info) drops the whole update, so
                // the screen keeps its earlier state.
                if (personalCenterInfo == null || personalCenterInfo.data == null || personalCenterInfo.data.uinfo == null
                        || personalCenterInfo.data.qmdinfo == null) {
                    return;
                }

                // A fresh UserInfo replaces the intent-built one; friendName, friendIcon and
                // friendGender stay as they were and are still used by calls and the gift dialog.
                chatUser = new UserInfo();

                chatUser.uid = friendId;
                chatUser.avatar = personalCenterInfo.data.uinfo.avatar;
                chatUser.nick = personalCenterInfo.data.uinfo.nick;
                chatUser.gender = String.valueOf(personalCenterInfo.data.uinfo.gender);
                // Uses the server ml flag when mInfo is present and falls back to the value from
                // the intent otherwise.
                chatUser.ml = personalCenterInfo.data.mInfo != null ? personalCenterInfo.data.mInfo.ml : friendMl;
                chatUser.oldnick = personalCenterInfo.data.uinfo.oldnick;

                // The adapter gets the rebuilt friend so message rows use the server avatar and
                // nickname.
                chatAdapter.setFriend(chatUser);

                setChatTitle(chatUser.nick);
                updatePhoneLayoutVisibility(chatUser.ml);

                // personalInfo must be set before updateIntimacy, whose resetIconBackgrounds call
                // reads it to pick lock or unlock icons, and before getVideoUrl reads it.
                personalInfo = personalCenterInfo;
                updateOnlineStatus(personalCenterInfo);

                updateIntimacy(personalCenterInfo.data.qmdinfo);

                // Reads the video link from the just-stored personalInfo, or an empty string if
                // mInfo is missing.
                chatAdapter.setVideoUrl(getVideoUrl());
            }
        });

        //礼物界面弹出监听
        EventBus.getInstance().with("chat_gift_dialog", GiftEventModel.class)
                .observe(this, new Observer<GiftEventModel>() {
                    @Override
                    public void onChanged(GiftEventModel event) {
                        showGiftDialog();
                    }
                });

        // Intimacy updates arrive separately from the detail response; their data is copied into a
        // QmdInfo so both paths share updateIntimacy.
        viewModel.intimacyInfo.observe(this, new Observer<IntimacyInfoModel>() {
            @Override
            public void onChanged(IntimacyInfoModel informModel) {
                // Rejects null responses and non-zero error codes, leaving the intimacy UI
                // unchanged.
                if (informModel == null || informModel.errCode != 0) {
                    return;
                }

                PersonalCenterInfo.DataBean.QmdInfo qmdInfo = new PersonalCenterInfo.DataBean.QmdInfo();
                qmdInfo.current = informModel.data.current;
                qmdInfo.level = informModel.data.level;
                qmdInfo.max = informModel.data.max;
                qmdInfo.min = informModel.data.min;
                updateIntimacy(qmdInfo);
            }
        });

        // 更多弹框接口监听,更新本地相关数据
        moreViewModel = ViewModelProviders.of(this).get(ChatMoreViewModel.class);
        // Same handling as the blacklistResult observer above, but fed by the options dialog's
        // block action.
        moreViewModel.getBlacklistResult().observe(this, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel data) {
                if (data.isData()) {//加入黑名单成功
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(true);
                    }

                    ToastUtil.show(ChatActivity.this, getString(R.string.page_more_add_black_success));
                } else {
                    if (chatAdapter != null) {
                        chatAdapter.setBlocked(false);
                    }
                    ToastUtil.show(ChatActivity.this, TextUtils.isEmpty(data.errMsg) ? getString(R.string.no_net) : data.errMsg);
                }
            }
        });

        // 举报结果
        moreViewModel.getReportResult().observe(this, new Observer<ReportModel>() {
            @Override
            public void onChanged(ReportModel result) {
                // Any delivered report result shows the success toast; the model's contents are
                // not checked.
                ToastUtil.show(ChatActivity.this, R.string.report_sucess);
            }
        });

        // The payload is cast to RemarkEvent, so posting any other type under "update_remark"
        // throws here.
        EventBus.getInstance().with("update_remark").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object event) {
                if (event != null) {
                    RemarkEvent remarkEvent = (RemarkEvent) event;
                    // An empty remark falls back to the nickname, so clearing a remark restores
                    // the plain name in the title.
                    if (TextUtils.isEmpty(remarkEvent.getRemark())) {
                        setChatTitle(remarkEvent.getNickname());
                    } else {
                        setChatTitle(remarkEvent.getRemark());
                    }
                }
            }
        });
    }

    private void initEmojiLayout() {
        emojiLayout.setonOperationListener(new EmojiOperationListener() {
            @Override
            public void onBuyFace() {
                // Request code 0 is handled in onActivityResult by refreshing the face list after
                // the store closes.
                Intent intent = new Intent(ChatActivity.this, BuyFaceActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onFaceSend(String path) {
                viewModel.sendFace(chatUser, path);
            }

            @Override
            public void onEmojiClick(int type, String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The parsed span carries the emoji image, and append places it at the end of
                    // the input regardless of cursor position.
                    SpannableString spanString = EmojiParser.parse(ChatActivity.this, type, s);
                    inputEdit.append(spanString);
                }
            }

            @Override
            public void onDelete() {
                // Deletes one character before the cursor, or a whole bracketed emoji token when
                // the cursor sits right after "]". Example: text "hi[smile]" with cursor at 9
                // gives lastIndexOf("[", 8) = 2 and char 8 is "]", so range 2..9 is deleted and
                // "hi" remains.
                int start = inputEdit.getSelectionStart();
                String chars = inputEdit.getText().toString();
                // At position 0 there is nothing before the cursor, so nothing is deleted.
                if (start > 0) {
                    // 光标前是表情结尾时整段删除表情
                    int end = chars.lastIndexOf("[", start - 1);
                    if ("]".equals(chars.substring(start - 1, start)) && end >= 0) {
                        inputEdit.getText().delete(end, start);
                    } else {
                        inputEdit.getText().delete(start - 1, start);
                    }
                }
            }
        });

        // Loads purchased faces once at setup; the facesChanged event and the face-store result
        // refresh them later.
        emojiLayout.loadFaces();
    }

    private void initInputListeners() {
        // Touching the input closes the emoji panel and function pager and moves the call buttons
        // back to their low position; returning false lets the EditText still handle the touch
        // itself.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiLayout.hidePanel();
                functionPager.setVisibility(View.GONE);
                resetIconBackgrounds();
                setPhoneLayoutMargins(18, 110);
                inputEdit.requestFocus();
                return false;
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action mirrors the send button: text is trimmed and sent
                // only if not blank, and the box is cleared either way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!StringUtils.isBlank(inputEdit.getText().toString())) {
                        String text = inputEdit.getText().toString().trim();
                        // "0" marks text the user typed; the quick-reply dialog passes "1"
                        // instead.
                        viewModel.sendText(chatUser, text, "0");
                    }
                    inputEdit.setText("");
                    // Returning true consumes the action so the keyboard does not apply its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is used, and it loads older history instead of new messages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The view model supplies the cursor for the oldest loaded message; loadFinished
                // ends the refresh when the load completes.
                viewModel.loadHistory(friendId, viewModel.getHistoryCursor(), 1, 100);
            }
        });
    }

    private void initChatAdapter() {
        chatAdapter = new ChatRoomAdapter(this, viewModel, chatUser);
        chatAdapter.setEditMode(false);
        chatAdapter.setOnMessageActionListener(this);

        // The first delivery happens only once the activity is started, after initRecyclerView has
        // created layoutManager, which this observer uses.
        viewModel.getChatMessages().observe(this, new Observer<ChatMessageModel>() {
            @Override
            public void onChanged(ChatMessageModel messageModel) {
                // Replaces the adapter's whole list with the loaded model and jumps to the bottom
                // of the reversed list.
                chatAdapter.setMessages(messageModel.data);
                layoutManager.scrollToPosition(0);
            }
        });

        chatAdapter.setOnHeaderClickListener(new ChatRoomAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick() {
                // Taps before the detail response arrives are ignored.
                if (null == personalInfo) {
                    return;
                }
                // Private-album photos take priority; the avatar list is used only when there are
                // none, and nothing opens if both are empty.
                if (personalInfo.data.smzlist.items.size() > 0) {
                    Router.openPhotoPreview(personalInfo.data.uinfo, (ArrayList) personalInfo.data.smzlist.items, 0, 4, 1, intimacyCurrent);
                } else if (personalInfo.data.avatarlist.size() > 0) {
                    // Each avatar entry becomes a CoverBean with only its cover URL set, matching
                    // the type the preview screen takes.
                    List<PersonalCenterInfo.DataBean.CoverBean> avatarLists = new ArrayList<>();
                    for (PersonalCenterInfo.DataBean.AvatarlistBean avatarlistBean : personalInfo.data.avatarlist) {
                        PersonalCenterInfo.DataBean.CoverBean coverBean = new PersonalCenterInfo.DataBean.CoverBean();
                        coverBean.cover = avatarlistBean.avatar;
                        avatarLists.add(coverBean);
                    }
                    Router.openAvatarPreview(friendId, (ArrayList) avatarLists, 0, 2);
                }
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new TryLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, adapter position 0 is drawn at the bottom, so scrollToPosition(0)
        // shows the bottom-most message.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 30 units of vertical spacing between message rows through VerticalItemDecoration.
        recyclerView.addItemDecoration(new VerticalItemDecoration(30));
        recyclerView.setAdapter(chatAdapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down of a gesture closes the keyboard and panels; returning
                // false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboardAndPanels();
                }
                return false;
            }
        });
    }

    /**
     * Puts every input icon back to its unpressed image, then recomputes the video and
     * secret-album lock icons from the friend's VIP flags and intimacy.
     */
    private void resetIconBackgrounds() {
        albumButton.setBackgroundResource(R.drawable.chat_album);
        giftButton.setBackgroundResource(R.drawable.chat_gift);
        emotionButton.setBackgroundResource(R.drawable.chat_face);
        translateButton.setBackgroundResource(R.drawable.chat_translate);

        if (personalInfo != null){
            // Video is unlocked when svip is on, or when vip is on and intimacy is above 200.
            // Example: vip on with current 150 gives the lock icon, current 250 the unlock icon.
            if(GenderAvatarRes.isOn(String.valueOf(personalInfo.data.uinfo.svip))||
                    (GenderAvatarRes.isOn(String.valueOf(personalInfo.data.uinfo.vip))&& personalInfo.data.qmdinfo.current > 200)){
                videoImage.setBackgroundResource(R.drawable.chat_video_unlock_icon);
            }else {
                videoImage.setBackgroundResource(R.drawable.chat_video_lock_icon);
            }
            // The secret album depends only on intimacy: values above 200 unlock it.
            if (personalInfo.data.qmdinfo.current > 200){
                secretAlbumImage.setBackgroundResource(R.drawable.chat_secret_album_unlock_icon);
            }else{
                secretAlbumImage.setBackgroundResource(R.drawable.chat_secret_album_lock_icon);
            }
        }else {
            videoImage.setBackgroundResource(R.drawable.chat_video_lock_icon);
            secretAlbumImage.setBackgroundResource(R.drawable.chat_secret_album_lock_icon);
        }
    }

    public void hideKeyboardAndPanels() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, in which case only the panels
        // are hidden.
        View view = getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        emojiLayout.hidePanel();
        functionPager.setVisibility(View.GONE);
        resetIconBackgrounds();
        // 110 dp is the bottom margin used when no panel is open; the emoji panel path raises it
        // to 330.
        setPhoneLayoutMargins(18, 110);
    }

    @Override
    public void onClick(View view) {
        // The emoji button toggles the panel: when closed, it hides the keyboard and opens the
        // panel; when open, it closes the panel and toggles the keyboard.
        if (view.getId() == R.id.chatEmotionImg) {
            resetIconBackgrounds();
            emotionButton.setBackgroundResource(R.drawable.chat_face_press);
            InputMethodManager emm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!emojiLayout.isPanelShown()) {
                View view2 = getWindow().peekDecorView();
                if (null != view2) {
                    emm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                // The panel opens 150 ms after the hide-keyboard request so the keyboard can close
                // before the panel and raised call buttons appear.
                emojiLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiLayout.showPanel();
                        setPhoneLayoutMargins(18, 330);
                    }
                }, 150);
            } else {
                emotionButton.setBackgroundResource(R.drawable.chat_face);
                emojiLayout.hidePanel();
                // toggleSoftInput flips the keyboard state, bringing it back in place of the
                // closed panel.
                emm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                setPhoneLayoutMargins(18, 110);
            }
        } else if (view.getId() == R.id.tv_chat_send) {
            if (!StringUtils.isBlank(inputEdit.getText().toString())) {
                String text = inputEdit.getText().toString().trim();
                viewModel.sendText(chatUser, text, "0");
            }
            inputEdit.setText("");
        } else if (view.getId() == R.id.iv_title_back) {
            onBackPressed();
        } else if (view.getId() == R.id.ll_chat_album) {
            // 10000 asks for images and 10002 for videos; openMediaPicker keeps the value for a
            // retry after the permission request.
            openMediaPicker(10000);
        } else if (view.getId() == R.id.chatVideoLayout) {
            openMediaPicker(10002);
        } else if (view.getId() == R.id.ll_chat_gift) {//点击礼物按钮
            showGiftDialog();
        }
        else if (view.getId() == R.id.ll_chat_translate) {
            resetIconBackgrounds();
            // The language popup is built once and reused; each show passes the current language
            // so the right item is marked.
            if (translatePopup == null) {
                translatePopup = new ItemSelector(this, findViewById(R.id.chat_activity), viewModel.translateLanguage.getValue());
                translatePopup.setOnItemSelectListener(new ItemSelector.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(View option, String item) {
                        // Writing into translateLanguage is the only effect of a selection;
                        // whatever observes that LiveData applies it.
                        viewModel.translateLanguage.setValue(item);
                    }
                });
            }
            translatePopup.show(findViewById(R.id.chat_activity), viewModel.translateLanguage.getValue());
            // Panels and keyboard are hidden after showing the popup, which also resets the icon
            // backgrounds.
            hideKeyboardAndPanels();
        } else if (view.getId() == R.id.bt_follow) {
            // Logs a follow analytics event with a source tag and the target id before sending the
            // follow request.
            HashMap<String, String> map = new HashMap<>();
            map.put("fromSource", "6");
            map.put("targetUserID",friendId);
            FirebaseStatistics.onEventWithParams("follow",map);
            viewModel.follow(friendId);
        } else if (view.getId() == R.id.img_followtip_clear) {
            // Records the dismissal so the followStatus observer will not show the tip again for
            // this friend.
            viewModel.closeFollowTip(friendId, 1);
            followTipCard.setVisibility(View.GONE);
        } else if (view.getId() == R.id.chatPhoneVideoBtn) {
            String videoUrl = getVideoUrl();
            // The first argument picks the call type: 2 for the video button here, 1 for the voice
            // button below; both pass the same source tag and the video URL from the detail
            // response.
            CallManager.getInstance().routeIncomingCall(2, friendId, friendName, friendIcon, friendGender, GenderAvatarRes.isOn(friendMl), "4", videoUrl);
        } else if (view.getId() == R.id.chatPhoneVoiceBtn) {
            String videoUrl = getVideoUrl();
            CallManager.getInstance().routeIncomingCall(1, friendId, friendName, friendIcon, friendGender, GenderAvatarRes.isOn(friendMl), "4", videoUrl);
        }else if(R.id.chatSayHelloIcon == view.getId()){
            showQuickReplyDialog();
        }else if(R.id.chatSecretAlbumLayout == view.getId()){//点击秘密花园
            // Ignored until the detail response has been stored.
            if(null == personalInfo) {
                return;
            }
            Router.openPrivateAlbum(personalInfo.data.uinfo, intimacyCurrent, (ArrayList) personalInfo.data.smzlist.items);
        }else if(R.id.chatIntimacyImg == view.getId()){
            Router.openIntimacy(friendId, 1);
        }else if(R.id.iv_view_title_right == view.getId()){ // 右上角的更多按钮
            showChatOptions();
        }
    }

    private void showChatOptions() {
        // Requires detail data and a non-empty title, since the dialog shows the title and the
        // friend's old nickname.
        if (null == personalInfo || personalInfo.data == null || TextUtils.isEmpty(chatTitle)) {
            return;
        }

        ChatOptionsDialog dialog = new ChatOptionsDialog(this,friendId,viewModel.isTop(friendId),chatTitle, personalInfo.data.uinfo.oldnick);
        dialog.show();
        // The listener is set after show(); the dialog's buttons can only be tapped once it is
        // visible, so callbacks still arrive.
        dialog.setChatOptionsListener(new ChatOptionsDialog.ChatOptionsListener(){
            @Override
            public void onTopClick(boolean isSticky) {
                    // Decides from the current pin state, not the dialog's isSticky argument, and
                    // logs the matching analytics tag.
                    if(viewModel.isTop(friendId)){
                        viewModel.cancelTop(chatUser);
                        ToastUtil.show(ChatActivity.this, getResources().getString(R.string.chat_top_cancel_tip));
                        reportMoreButtonClick("3");
                    }else{
                        viewModel.setTop(chatUser);
                        ToastUtil.show(ChatActivity.this, getResources().getString(R.string.chat_top_tip));
                        reportMoreButtonClick("2");
                    }
            }

            @Override
            public void onBlacklistClick() {
                // The result comes back through moreViewModel.getBlacklistResult, observed in
                // observeViewModel.
                moreViewModel.addToBlacklist(friendId);
            }

            @Override
            public void onProfileClick() {
                Router.openProfile(friendId);
            }
        });

    }

    private void reportMoreButtonClick(String fromSource) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSource",fromSource);
        FirebaseStatistics.onEventWithParams("ClickMorePupButton", map);
    }

    /**
     * 获取聊天视频链接
     */
    private String getVideoUrl() {
        // Returns "" rather than null when detail data or mInfo is missing, so callers always get
        // a string.
        return null != personalInfo && personalInfo.data != null && personalInfo.data.mInfo != null ? personalInfo.data.mInfo.video : "";
    }

    private void showGiftDialog() {
        //打开礼物对话框
        if (giftDialog == null) {
            giftDialog = new GiftDialog2(this, friendId, friendIcon, friendName);
        }

        // Avoids calling show again on a dialog that is already open, for example when the gift
        // event fires while it is up.
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }

    }

    /**
     * Maximum number of items per pick, used for both images and videos.
     */
    private int maxPickCount = 3; //最大可选择数量
    private int pendingPickType;  //待请求的图片 OR 视频 ,  10000 OR 10002


    public void openMediaPicker(int type) {
        // Stored before asking for permission so that onActivityResult can reopen the same picker
        // kind after the permission request.
        pendingPickType = type;
        MediaPicker.askPermissions(this, REQUEST_PICK_PERMISSION, new MediaPicker.PermissionCallback() {
            @Override
            public void onGranted() {
                //打开相册或者视频
                if (10000 == type) {
                    MediaPicker.pickChatImages(ChatActivity.this, maxPickCount, REQUEST_MATISSE_PHOTO);
                } else if (10002 == type) {
                    MediaPicker.pickVideos(ChatActivity.this, maxPickCount, REQUEST_MATISSE_PHOTO);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void sendReply(Message reply, MessageViewModel.SendCallback callback) {
        // Translates a reply into the app's current locale language; the callback passed in by the
        // adapter receives the result.
        viewModel.translate(reply.getMsgid(), reply.getText(), DataBus.getInstance().getLocaleManager().getLanguage().getValue(), callback);
    }

    @Override
    public void onVipCardClick() {
        // Skips tracking and the dialog when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        EventTracker.getInstance().setFromSource("2");
        EventTracker.getInstance().reportEvent(this, "vipMemberCardClick", null);
        new VipCardDialog.Builder(this, "0").build().show();
    }

    @Override
    public void onGiftMessageClick(Message message) {
        // Only messages of type "gift" replay their animation, using the message's gift id.
        if (message.getType().equals("gift")) {//播放礼物动画
            giftPlayView.play(message.getGiftid());
        }
    }

    private void setPhoneLayoutMargins(int x, int y) {
        // The call entry must sit inside a RelativeLayout, because its params are cast to that
        // type.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) phoneLayout.getLayoutParams();
        lp.setMarginEnd(UiUtils.dp2px(this, x));
        // Converts both values from dp to pixels; x sets the end margin and y the bottom margin.
        lp.setMargins(0, 0, 0, UiUtils.dp2px(this, y));
        phoneLayout.setLayoutParams(lp);
    }

    private void showQuickReplyDialog() {
        if(isFinishing()) {
            return;
        }
        QuickReplyDialog quickReplyDialog = new QuickReplyDialog(this);
        quickReplyDialog.setOnReplySelectListener(new QuickReplyDialog.QuickReplyListener() {
            @Override
            public void onReplySelected(String content) {
                // "1" marks the text as a quick reply, unlike the "0" used for typed text.
                viewModel.sendText(chatUser,content, "1");
            }
        });
        quickReplyDialog.show();
    }

    private void showSayHelloGuide(){
        if(isFinishing()){
            return;
        }
        // The guide appears 400 ms after focus is gained and is checked again against isFinishing,
        // since the activity may close during the delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The stored flag makes the guide show at most once, even though focus changes
                // call this method repeatedly.
                if(!StorageManager.getInstance().getBoolean(StorageKey.SAY_HELLO_GUIDE)){
                    GuideTipPopup guideTipPopup = new GuideTipPopup(ChatActivity.this);
                    // The popup is anchored below the message list with offsets of 16 dp
                    // horizontally and -35 dp vertically.
                    guideTipPopup.showAsDropDown(recyclerView,UiUtils.dp2px(ChatActivity.this,16),UiUtils.dp2px(ChatActivity.this,-35));
                    StorageManager.getInstance().putBoolean(StorageKey.SAY_HELLO_GUIDE,true);
                }
            }
        }, 400);
    }

    /**
     * Initialized at construction, so it already exists when onWindowFocusChanged first runs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //　Activity　绘制完成再去showPop
        if(hasFocus){
            showSayHelloGuide();
        }
    }

    /**
     * Maps intimacy level bands to icons: 0, 1-3, 4-7, 8-12 and 13-18. Example: level 5 selects
     * the level-2 icon. Levels outside these bands leave the icon unchanged, while the number text
     * is always updated.
     */
    private void updateIntimacy(PersonalCenterInfo.DataBean.QmdInfo qmdInfo){
        intimacyCurrent = qmdInfo.current;
        if(qmdInfo.level == 0){
            intimacyImage.setImageResource(R.drawable.chat_intimacy_level_0);
        }else if(qmdInfo.level >= 1 && qmdInfo.level < 4){
            intimacyImage.setImageResource(R.drawable.chat_intimacy_level_1);
        }else if(qmdInfo.level >= 4 && qmdInfo.level < 8){
            intimacyImage.setImageResource(R.drawable.chat_intimacy_level_2);
        }else if(qmdInfo.level >= 8 && qmdInfo.level < 13){
            intimacyImage.setImageResource(R.drawable.chat_intimacy_level_3);
        }else if(qmdInfo.level >= 13 && qmdInfo.level < 19){
            intimacyImage.setImageResource(R.drawable.chat_intimacy_level_4);
        }
        intimacyText.setText(qmdInfo.current + "");

        // Refreshes the lock icons, since they depend on the intimacy value just stored in
        // personalInfo by the caller.
        resetIconBackgrounds();
    }

    private void updateOnlineStatus(PersonalCenterInfo info){
        // Any value other than 0 counts as online.
        if (info.data.uinfo.online == 0){
            subTitleText.setText(R.string.chat_offline);
            subTitleText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
            subTitleImage.setImageResource(R.drawable.chat_offline_circle);
        }else {
            subTitleText.setText(R.string.chat_online);
            subTitleText.setTextColor(getResources().getColor(R.color.c_4bbb28));
            subTitleImage.setImageResource(R.drawable.chat_online_circle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from the face store, started in onBuyFace with request code 0, refreshes
            // the face list whatever the result code.
            case 0:
                if (null == emojiLayout) {
                    return;
                }
                emojiLayout.refreshFaces();
                break;
            case REQUEST_PICK_PERMISSION:
                // Back from the permission screen: retries the picker with the kind saved in
                // pendingPickType.
                openMediaPicker(pendingPickType);
                break;
            case REQUEST_MATISSE_PHOTO:
                if (requestCode == REQUEST_MATISSE_PHOTO && resultCode == RESULT_OK) {
                    List<Uri> uriList = Matisse.obtainResult(data);
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if (null != uriList) {
                        try {
                            // Media is sent only when both lists are non-empty and the same size,
                            // so every URI has a matching file path.
                            if (uriList.size() > 0 && pathList != null && pathList.size() == uriList.size()) {
                                viewModel.sendMedia(chatUser, pathList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                StringBuilder builder = new StringBuilder();
                                builder.append("uriList:");
                                if (uriList != null) {
                                    for (Uri uri : uriList) {
                                        builder.append(uri.toString()).append(",");
                                    }
                                }
                                builder.append("pathList:");
                                if (pathList != null) {
                                    for (String path : pathList) {
                                        builder.append(path).append(",");
                                    }
                                }
                                DataBus.getInstance().reportException(new RuntimeException(builder.toString()));
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                }
                break;


            case REQUEST_CAMERA:
                if (requestCode == REQUEST_CAMERA) {
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> photos = new ArrayList<>();
                        // The list always holds one entry, the path kept in cameraPhotoPath, so
                        // the size check always passes.
                        photos.add(cameraPhotoPath);
                        if (photos.size() > 0) {
                            viewModel.sendPhotos(chatUser, photos);
                        }
                    }
                }
                break;
        }

        // super is called for every request code, so other components that started activities from
        // here also get their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which may already be finishing the activity, to close the keyboard and
        // panels.
        hideKeyboardAndPanels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the gift animation player that onStop stopped.
        giftPlayView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        giftPlayView.stop();
    }

    @Override
    protected void onDestroy() {
        if (viewModel != null) {
            // Clears unread once more so messages received while the screen was open are also
            // marked read before the view model is released.
            viewModel.clearUnread(friendId);
            viewModel.release();
        }

        // Releases the shared chat session along with this screen.
        ChatSessionManager.getInstance().release();

        super.onDestroy();
    }

    private void openVipCardPage(String type, int scene) {
        // Maps the blocked content type to an analytics source tag: "text", "img" and "video" each
        // have one, and any other type leaves the tag empty.
        String fromSource = "";
        if ("text".equals(type)) {
            fromSource = "14";
        } else if ("img".equals(type)) {
            fromSource = "15";
        } else if ("video".equals(type)) {
            fromSource = "16";
        }

        if (1 == scene) {
            Router.openVipPage(0, fromSource);
        } else {
            Router.openVipPage(0, fromSource);
        }
        // Logs the VIP click with the current user's id and the same source tag passed to the VIP
        // page.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", DataBus.getInstance().getUid());
        map.put("fromSource", fromSource);
        FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
    }
}
