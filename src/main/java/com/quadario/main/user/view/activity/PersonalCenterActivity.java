/*
 * Shows one user's profile page for the uid passed in the launching intent. The viewer can follow,
 * block, report, call or send a gift to that user, or edit their own profile when the uid matches
 * the logged-in user's. onCreate looks up the views, builds the tab pager in initData, then
 * creates the view models and subscribes to their LiveData and to EventBus channels. Results
 * arrive asynchronously and are drawn by the observers, mainly bindCenterInfo. State shared
 * between the observers, onClick and the more-actions dialog lives in fields such as isSelf,
 * isFollowed, isBlacklisted, canCallFree and centerData, and tab titles are patched later by index
 * through the parallel tabItems and tabViews lists.
 */
package com.quadario.main.user.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.quadario.chatlive.biz2.event.RefreshEvent;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.ActionDialog;
import com.quadario.libuikit.widget.UserStarLevelView;
import com.quadario.main.R;
import com.quadario.main.discover.HoneyChatInviteManager;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;
import com.quadario.main.discover.viewmodel.ManagerDeleteAvatarViewModel;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.user.GlobalVideoPlayer;
import com.quadario.main.user.view.adapter.PersonalHeaderAlbumAdapter;
import com.quadario.main.user.view.adapter.PersonalPicsAdapter;
import com.quadario.main.user.view.fragment.PersonalCloseFriendListFragment;
import com.quadario.main.user.view.fragment.PersonalDynamicFragment;
import com.quadario.main.user.view.fragment.PersonalGuardianListFragment;
import com.quadario.main.user.view.fragment.PersonalInfoFragment;
import com.quadario.main.user.view.fragment.PersonalVideoFragment;
import com.quadario.main.user.view.layout.AppBarStateListener;
import com.quadario.main.user.view.layout.ClipPagerTitleView;
import com.quadario.main.user.viewmodel.CheckFollowViewModel;
import com.quadario.main.user.viewmodel.PersonalBlackViewModel;
import com.quadario.main.user.viewmodel.PersonalCenterInfoViewModel;
import com.quadario.main.user.viewmodel.PersonalDynamicListViewModel;
import com.quadario.main.user.viewmodel.PersonalGuardianViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalGuardianViewModelFactory;
import com.quadario.main.user.viewmodel.factory.PersonalInfoModelFactory;
import com.quadario.main.user.viewmodel.factory.PersonalViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.quadario.chatlive.util.NetworkUtils;

/**
 * 个人主页
 */
public class PersonalCenterActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * The toolbar background starts fully transparent and is faded in by setupToolbarScroll as the
     * app bar collapses; the title text fades with it.
     */
    private Toolbar toolbar;
    private RelativeLayout titleLayout;
    private ImageView titleBackImage;
    private TextView titleText;
    private LinearLayout pageMoreLayout;
    private ImageView pageMoreImage;

    private AppBarLayout appBarLayout;
    private View bubbleLayout;
    private ImageView statusImage;
    private TextView nameText;
    private ImageView vipImage;
    private LinearLayout pageFollowLayout;
    private ImageView pageFollowIcon;
    private TextView pageFollowText;

    private TextView onlineText;
    private TextView ageText, officialText;
    private TextView levelText;
    private TextView roomLevelText;
    private TextView fansText;
    private TextView followText;
    private TextView locationText;

    private ViewPager picsPager;
    private MagicIndicator picsIndicator;

    private MagicIndicator tabIndicator;
    private ViewPager contentPager;

    private LinearLayout sendGiftLayout;
    private LinearLayout toChatLayout;
    private ImageView shadowImage;
    private View bottomToolsLayout;
    private ImageView toChatImage, sendGiftImage;
    private LinearLayout toVoiceLayout, toVideoLayout;
    private TextView voicePriceText, videoPriceText;
    private RelativeLayout guardianLayout; //守护星布局
    private ImageView guardianForegroundImage; //守护星布局前景图
    private TextView guardNumText; //守护者数量
    private ImageView guardianStarImage; //守护星头像

    private View albumTitleLayout; //个人相册标题布局
    private TextView albumNumText;
    private View albumContentLayout; //个人相册内容
    private RecyclerView albumRecycler;
    private ImageView toAlbumImage;

    private View qmdLayout;
    private ImageView qmdImage;
    private TextView qmdText;
    /**
     * Data of the most recent center-info response. bindCenterInfo assigns it before its null
     * check, so a response without data clears it, and the album, qmd and voice-room clicks then
     * read whatever the last bind delivered.
     */
    private PersonalCenterInfo.DataBean centerData;

    private LinearLayout voiceStatusLayout; // 语音状态
    private UserStarLevelView starLevelView;
    private ImageView starLevelNewImage;

    //剩余免费次数
    private TextView freeTimesText;
    private View freeTimesLayout;

    /**
     * Positions of the tabs in both tabItems and contentPager. initData adds the fragments in
     * exactly this order, and observeGuardian, onShortVideoLoaded and onCloseFriendLoaded patch
     * titles in tabViews by these same indexes.
     */
    private static final int TAB_DATA = 0;
    private static final int TAB_DYNAMIC = 1;
    private static final int TAB_VIDEO = 2;
    private static final int TAB_GUARDIAN = 3;
    private static final int TAB_CLOSE_FRIEND = 4;

    /**
     * tabCount becomes 5 on one's own page, where the close-friend tab is added, and 4 otherwise.
     * initData sets it before the indicator adapter reads it in getCount, and it also sets the
     * content pager's offscreen limit.
     */
    private int maxTabCount = 5;
    private int defaultTabCount = 4;
    private int tabCount = defaultTabCount;

    private String uid;
    private String nickname = "";
    private String avatarUrl = "";
    private String gender = "";
    private int mLevel = 0;
    /**
     * Mirrors the follow button. It is written only by showFollowState and read by onClick to
     * choose between follow and unfollow.
     */
    private boolean isFollowed = false;
    /**
     * Chooses both the label and the action of the first button in the more dialog; it is written
     * only by the three blacklist observers.
     */
    private boolean isBlacklisted = false;
    /**
     * Set in bindCenterInfo from the ml values; updateFreeTimes shows the free-call count only
     * while this is true.
     */
    private boolean canCallFree = false; //当前用户是否可以享受通话免费

    private ArrayList<TabInfo> tabItems;

    private FollowSomeoneViewModel followViewModel;
    private PersonalCenterInfoViewModel infoViewModel;
    private CheckFollowViewModel checkFollowViewModel;
    private PersonalBlackViewModel blackViewModel;
    private DynamicShareViewModel shareViewModel;
    private ManagerDeleteAvatarViewModel deleteAvatarViewModel;
    private PersonalGuardianViewModel guardianViewModel; //守护者视图模型

    /**
     * True only when a user is logged in and the intent uid equals that user's uid. It is decided
     * once in initData, before any view model, tab or observer reads it.
     */
    private boolean isSelf = false;

    /**
     * On RESULT_OK with this code, onActivityResult reloads the guardian star and scrolls the
     * guardian list to the top. REQUEST_ALBUM is passed to the photo preview, and its result
     * triggers a center-info reload.
     */
    private final int REQUEST_GUARDIAN = 1; //请求跳转守护页面
    private final int REQUEST_ALBUM = 257;

    private PersonalDynamicListViewModel dynamicListViewModel;

    /**
     * Setup order matters: views are looked up first, then initData fixes uid, isSelf and the
     * tabs, then the indicator and toolbar are wired, and only then are the view models created
     * and observed before the first requests go out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate on every creation of this activity, including a recreation
        // after a configuration change, so each one counts as another profile view for
        // HoneyChatInviteManager.
        HoneyChatInviteManager.INSTANCE.personCenterViewIncrement();
        super.onCreate(savedInstanceState);
        // Prepares the shared player that the cover pager's play and pause calls in bindCenterInfo
        // drive.
        GlobalVideoPlayer.initPlayer();
        setContentView(R.layout.zj_libmain_activity_personal_center);

        toolbar = findViewById(R.id.toolbar);
        titleLayout = findViewById(R.id.rl_title);
        titleBackImage = findViewById(R.id.iv_title_back);
        titleText = findViewById(R.id.tv_title);
        pageMoreLayout = findViewById(R.id.ll_page_more);
        pageMoreImage = findViewById(R.id.iv_page_more);
        appBarLayout = findViewById(R.id.appbar);
        bubbleLayout = findViewById(R.id.rl_bubble);
        statusImage = findViewById(R.id.iv_status);
        nameText = findViewById(R.id.tv_name);
        vipImage = findViewById(R.id.iv_vip);
        pageFollowLayout = findViewById(R.id.ll_page_follow);
        pageFollowIcon = findViewById(R.id.iv_page_follow);
        pageFollowText = findViewById(R.id.tv_page_follow);
        ageText = findViewById(R.id.tv_age);
        officialText = findViewById(R.id.tv_official);
        levelText = findViewById(R.id.tv_level);
        roomLevelText = findViewById(R.id.tv_vlevel);
        onlineText = findViewById(R.id.tv_online);
        fansText = findViewById(R.id.tv_fans);
        followText = findViewById(R.id.tv_follow);
        locationText = findViewById(R.id.tv_location);

        picsPager = findViewById(R.id.vp_pics);
        picsIndicator = findViewById(R.id.indicator_pics);

        contentPager = findViewById(R.id.vp_content);
        tabIndicator = findViewById(R.id.tablayout);

        sendGiftLayout = findViewById(R.id.ll_send_gift);
        toChatLayout = findViewById(R.id.ll_to_chat);
        shadowImage = findViewById(R.id.iv_shadow);
        bottomToolsLayout = findViewById(R.id.ll_bottom_tools);
        toChatImage = findViewById(R.id.iv_to_chat);
        sendGiftImage = findViewById(R.id.iv_sendgift);
        toVoiceLayout = findViewById(R.id.ll_to_voice);
        toVideoLayout = findViewById(R.id.ll_to_video);
        voicePriceText = findViewById(R.id.tv_voice_price);
        videoPriceText = findViewById(R.id.tv_video_price);

        guardianLayout = findViewById(R.id.rl_guardian);
        guardianForegroundImage = findViewById(R.id.iv_guardian_foreground);
        guardNumText = findViewById(R.id.tv_guard_num);
        guardianStarImage = findViewById(R.id.iv_guardian_star);

        albumTitleLayout = findViewById(R.id.ll_album_title);
        albumNumText = findViewById(R.id.tv_album_num);
        albumContentLayout = findViewById(R.id.ll_album_content);
        albumRecycler = findViewById(R.id.rv_album);
        toAlbumImage = findViewById(R.id.iv_to_album);

        qmdLayout = findViewById(R.id.ll_page_qmd);
        qmdImage = findViewById(R.id.iv_page_qmd);
        qmdText = findViewById(R.id.tv_page_qmd);
        freeTimesText = findViewById(R.id.tv_free_times);
        freeTimesLayout = findViewById(R.id.ll_free_times);

        starLevelView = findViewById(R.id.personalCenterLevelLayout);
        starLevelNewImage = findViewById(R.id.personalCenterLevelNewImg);

        voiceStatusLayout = findViewById(R.id.personalCenterVoiceStatusLayout);

        voiceStatusLayout.setOnClickListener(this);

        // The album strip scrolls horizontally; the 14dp item spacing is converted to pixels for
        // this screen before it is given to the decoration.
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        albumRecycler.addItemDecoration(new PersonalAlbumItemDecoration(UiUtils.dp2px(this, 14f)));

        titleBackImage.setOnClickListener(this);
        toChatLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);

        pageMoreLayout.setOnClickListener(this);
        pageFollowLayout.setOnClickListener(this);
        toChatImage.setOnClickListener(this);
        sendGiftImage.setOnClickListener(this);
        toVoiceLayout.setOnClickListener(this);
        toVideoLayout.setOnClickListener(this);
        guardianLayout.setOnClickListener(this);
        toAlbumImage.setOnClickListener(this);
        qmdLayout.setOnClickListener(this);
        //不显示发送礼物按钮和私聊按钮
        sendGiftLayout.setVisibility(View.GONE);
        toChatLayout.setVisibility(View.GONE);

        // initData reads uid and sets isSelf, tabItems and tabCount. setupTabIndicator's adapter,
        // the uid-keyed factories in createGuardianViewModel, createInfoViewModel and
        // createDynamicViewModel, and observeBlacklist all depend on those values, so it must stay
        // ahead of them.
        initData();//需要放置在加载数据之前
        setupTabIndicator(tabIndicator);

        setupToolbarScroll();

        // The obtain* view models take no arguments and are scoped to this activity. The create*
        // ones pass uid through a factory, so they need the uid set by initData just above.
        followViewModel = obtainFollowViewModel(this);
        shareViewModel = obtainShareViewModel(this);
        deleteAvatarViewModel = obtainDeleteAvatarViewModel(this);
        guardianViewModel = createGuardianViewModel();
        infoViewModel = createInfoViewModel(uid);
        checkFollowViewModel = createCheckFollowViewModel();
        dynamicListViewModel = createDynamicViewModel(uid);

        // The view-model observers use LiveData.observe with this activity as owner, so they stop
        // with its lifecycle and need no removal in onDestroy.
        observeFollowCheck();
        observeUnfollow();
        observeFollow();
        observeBlacklist();
        observeGuardian();
        observeCenterInfo();
        observeDeleteAvatar();
        initEmpty();
        observeAlbumUpdate();
        observeQmdUpdate();

        // refreshFollowStatus sends nothing on one's own page, whereas the guardian star is loaded
        // for every page.
        refreshFollowStatus();
        guardianViewModel.loadGuardStar();

        // Keeps currentTab in step with the visible content page, and logs the enterVideoTab event
        // whenever the video tab is selected.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                switch (position){
                    case TAB_VIDEO:
                        FirebaseStatistics.onEvent("enterVideoTab");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the dynamic tab. Moving from position 0 fires onPageSelected, which sets
        // currentTab to TAB_DYNAMIC before observeDynamicList subscribes and loads.
        contentPager.setCurrentItem(TAB_DYNAMIC);
        observeDynamicList();
    }

    /**
     * Falls back to the data tab when the dynamic list loads successfully but is empty, and only
     * if the user is still on the dynamic tab, so a tab chosen by hand in the meantime is kept.
     * Example: errCode 0 with a null list while currentTab is 1 moves the pager to 0. A nonzero
     * errCode, or any non-empty list, changes nothing.
     */
    private void observeDynamicList(){
        dynamicListViewModel.getListLiveData().observe(this, new Observer<DynamicListModel>() {
            @Override
            public void onChanged(DynamicListModel dynamicListModel) {
                if(dynamicListModel.errCode==0&&(null==dynamicListModel.getListData()||dynamicListModel.getListData().size()==0)){
                    if(currentTab== TAB_DYNAMIC) {
                        contentPager.setCurrentItem(TAB_DATA);
                    }
                }
            }
        });
        // Requests page 1 with the init-or-retry event; the answer arrives in the observer
        // registered just above.
        dynamicListViewModel.loadData(1, LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * Written only by the content pager listener; observeDynamicList reads it to decide whether to
     * fall back to the data tab.
     */
    private int currentTab = TAB_DATA;//默认选择第一个

    /**
     * Filled by getTitleView in the order the navigator creates titles, and looked up with the
     * TAB_* constants, which assumes that order matches the tab positions. Each lookup is preceded
     * by a size check.
     */
    private List<SimplePagerTitleView> tabViews = new ArrayList<>();

    /**
     * Ignores a response that is null-mapped, empty or has a nonzero errCode. Otherwise the value
     * of the first map entry alone sets the follow button, with an empty message so that no toast
     * appears.
     */
    private void observeFollowCheck() {
        checkFollowViewModel.followResult.observe(this, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(CheckFollowResponse checkFollowResponse) {
                HashMap<String, Boolean> result = checkFollowResponse.data;
                if (result == null || result.size() == 0 || checkFollowResponse.errCode != 0) {
                    return;
                }
                //只取第一条结果
                Iterator<Map.Entry<String, Boolean>> iterator = result.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = iterator.next();
                    String key = entry.getKey();
                    Boolean followed = entry.getValue();
                    showFollowState(followed, "");
                }
            }
        });
    }

    /**
     * 刷新当前的关注状态
     */
    private void refreshFollowStatus() {
        // No check is sent on one's own page, where updateFollowLayout already hides the follow
        // button.
        if (!isSelf) {
            checkFollowViewModel.checkFollow(uid);
        }
    }

    /**
     * On the update_personal_qmd channel, follow status is re-checked only when the event sets
     * refreshFollow, while center info is reloaded on every event, including a null one.
     */
    private void observeQmdUpdate() {
        EventBus.getInstance().with("update_personal_qmd", RefreshEvent.class).observe(this, new Observer<RefreshEvent>() {
            @Override
            public void onChanged(RefreshEvent event) {
                if (null != event && event.refreshFollow) {
                    refreshFollowStatus();
                }
                refreshCenterInfo();
            }
        });
    }


    /**
     * Any event on update_private_album reloads center info, so bindCenterInfo rebuilds the album
     * strip with the new items and total.
     */
    private void observeAlbumUpdate() {
        EventBus.getInstance().with("update_private_album", RefreshEvent.class).observe(this, new Observer<RefreshEvent>() {
            @Override
            public void onChanged(RefreshEvent event) {
                refreshCenterInfo();
            }
        });
    }

    /**
     * Shows the result of the delete action offered to super managers in the more dialog. A
     * failure with a blank errMsg falls back to the no-network string.
     */
    private void observeDeleteAvatar() {
        deleteAvatarViewModel.deleteResult.observe(this, new Observer<EditProfileModel>() {
            @Override
            public void onChanged(EditProfileModel editProfileModel) {
                if (editProfileModel.errCode == 0) {
                    ToastUtil.show(PersonalCenterActivity.this, R.string.delete_success);
                } else {
                    ToastUtil.show(PersonalCenterActivity.this, TextUtils.isEmpty(editProfileModel.errMsg) ? getResources().getString(R.string.no_net) : editProfileModel.errMsg);
                }
            }
        });
    }

    /**
     * Every new PersonalCenterInfo, whether from the first load or from any refreshCenterInfo
     * call, is fully re-bound by bindCenterInfo.
     */
    private void observeCenterInfo() {
        infoViewModel.personalInfo.observe(this, new Observer<PersonalCenterInfo>() {
            @Override
            public void onChanged(PersonalCenterInfo personalCenterInfo) {
                bindCenterInfo(personalCenterInfo);
            }
        });
    }

    /**
     * A missing star or a guardian count of 0 both show the placeholder image, hide the count and
     * the avatar, and set the guardian tab title to its tag followed by (0). Otherwise the count
     * and a round avatar are shown; for example, 7 guardians turn the title into the tag followed
     * by (7).
     */
    private void observeGuardian() {
        guardianViewModel.guardStarState.observe(this, new Observer<GuardStarModel>() {
            @Override
            public void onChanged(GuardStarModel guardStarModel) {
                if (guardStarModel.data.star == null || guardStarModel.data.number == 0) {
                    guardianForegroundImage.setImageResource(R.drawable.bg_non_guardian);
                    guardNumText.setText("");
                    guardNumText.setVisibility(View.GONE);
                    guardianStarImage.setImageResource(0);
                    guardianStarImage.setVisibility(View.GONE);

                    //更新守护列表的tabIndicator
                    if (tabViews.size() < 3) {
                        return;
                    }
                    String original = tabItems.get(TAB_GUARDIAN).tag;
                    tabViews.get(TAB_GUARDIAN).setText(original + "(0)");
                    return;
                }
                guardianForegroundImage.setImageResource(R.drawable.bg_guardian_star);
                guardNumText.setText(String.valueOf(guardStarModel.data.number));
                guardNumText.setVisibility(View.VISIBLE);
                //加载头像
                GlideImageLoader.with(PersonalCenterActivity.this).load(guardStarModel.data.star.uinfo.avatar)
                        .transform(new Transformation[]{new CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop()})
                        .into(guardianStarImage);
                guardianStarImage.setVisibility(View.VISIBLE);

                //更新守护列表的tabIndicator
                if (tabViews.size() < 3) {
                    return;
                }
                String original = tabItems.get(TAB_GUARDIAN).tag;
                tabViews.get(TAB_GUARDIAN).setText(original + "(" + guardStarModel.data.number + ")");
            }
        });
    }

    /**
     * hideLoading pairs with the showLoading in onClick. On success with intimacy above 0, center
     * info is reloaded and an intimacy toast replaces the plain success toast, so only one message
     * appears; with intimacy 0 or less the plain toast is shown. On failure the button returns to
     * the unfollowed state and shows errMsg.
     */
    private void observeFollow() {
        followViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                hideLoading();
                if (followResponseModel.errCode == 0) {
                    if (followResponseModel.data.intimacy > 0) {
                        //显示关注和魅聊值提升
                        refreshCenterInfo();

                        Router.showIntimacyToast(getResources()
                                .getString(R.string.follow_success_toast), followResponseModel.data.intimacy);
                        showFollowState(true, "");
                    } else {
                        showFollowState(true, getString(R.string.follow_success_toast));
                    }
                } else {
                    showFollowState(false, followResponseModel.errMsg);
                }
            }
        });
    }

    /**
     * On failure the button is put back in the followed state, because the unfollow did not take
     * effect, and errMsg is shown.
     */
    private void observeUnfollow() {
        followViewModel.unfollowResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                hideLoading();
                if (followResponseModel.errCode == 0) {
                    showFollowState(false, getString(R.string.deletefollow_success_toast));
                } else {
                    showFollowState(true, followResponseModel.errMsg);
                }
            }
        });
    }

    /**
     * The blacklist view model and its observers exist only on other users' pages; on one's own
     * page blackViewModel stays null. onClick opens the more dialog, which uses it, only when
     * isSelf is false.
     */
    private void observeBlacklist() {
        if (!isSelf) { //黑名单相关操作
            blackViewModel = obtainBlackViewModel(this);
            // Sets isBlacklisted from the response's isData flag without showing any toast.
            blackViewModel.removeBlacklistState.observe(this, new Observer<DeleteBlacklistModel>() {
                       @Override
                       public void onChanged(DeleteBlacklistModel deleteBlacklistModel) {
                           if (deleteBlacklistModel.isData()) {
                               isBlacklisted = true;
                           } else {
                               isBlacklisted = false;
                           }
                       }
                   }
            );

            // Result of the deleteBlacklist call that the dialog makes while isBlacklisted is
            // false. isData true marks the user as blacklisted and shows the add-success toast;
            // otherwise the flag is cleared and errMsg, or the no-network text, is shown.
            blackViewModel.deleteBlacklistState.observe(this, new Observer<DeleteBlacklistModel>() {
                @Override
                public void onChanged(DeleteBlacklistModel deleteBlacklistModel) {
                    if (deleteBlacklistModel.isData()) {
                        isBlacklisted = true;
                        ToastUtil.show(PersonalCenterActivity.this, getString(R.string.page_more_add_black_success));
                    } else {
                        isBlacklisted = false;
                        ToastUtil.show(PersonalCenterActivity.this, TextUtils.isEmpty(deleteBlacklistModel.errMsg) ? getString(R.string.no_net) : deleteBlacklistModel.errMsg);
                    }
                }
            });

            // Result of the addBlacklist call that the dialog makes while isBlacklisted is true.
            // isData true clears the flag and shows the removal toast; otherwise the flag stays
            // set and the error text is shown.
            blackViewModel.addBlacklistState.observe(this, new Observer<DeleteBlacklistModel>() {
                @Override
                public void onChanged(DeleteBlacklistModel deleteBlacklistModel) {
                    if (deleteBlacklistModel.isData()) {
                        isBlacklisted = false;
                        ToastUtil.show(PersonalCenterActivity.this, getString(R.string.page_more_out_black_success));
                    } else {
                        isBlacklisted = true;
                        ToastUtil.show(PersonalCenterActivity.this, TextUtils.isEmpty(deleteBlacklistModel.errMsg) ? getString(R.string.no_net) : deleteBlacklistModel.errMsg);
                    }
                }
            });
        }

    }

    /**
     * mutate() gives this toolbar its own copy of the background drawable's state, so the alpha
     * changes here do not reach other views using the same drawable. The title row is pushed down
     * by the status bar height so that it sits below the status bar.
     */
    private void setupToolbarScroll() {
        toolbar.getBackground().mutate().setAlpha(0);

        ((Toolbar.LayoutParams) titleLayout.getLayoutParams()).setMargins(0, UiUtils.getStatusBarHeight(this), 0, 0); //增加statusbar高度
        //设置滚动监听
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                // The alpha starts at 0.2 and grows with the scrolled fraction. For an offset of
                // -150 in a range of 300 it is 0.2 + 0.5 = 0.7, so the background alpha is
                // (int)(0.7 × 255) = 178. Values past 1.0 are capped at 255 for the background,
                // and the expanded and collapsed states use fixed values instead.
                float alpha = 0.2f + Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                if (state == AppBarState.EXPANDED) {
                    toolbar.getBackground().mutate().setAlpha(0);
                    titleText.setAlpha(0.0f);
                } else if (state == AppBarState.COLLAPSED) {
                    toolbar.getBackground().mutate().setAlpha(255);
                    titleText.setAlpha(1.0f);
                } else {
                    toolbar.getBackground().mutate().setAlpha(alpha * 255 > 255 ? 255 : (int) (alpha * 255));
                    titleText.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Titles come from tabItems and the count from tabCount, so this must run after initData. Each
     * created title is appended to tabViews and switches the pager when clicked, and
     * ViewPagerHelper.bind keeps the indicator and the pager in step.
     */
    private void setupTabIndicator(MagicIndicator magicIndicator) {

        magicIndicator.setBackgroundColor(Color.WHITE);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(tabItems.get(index).tag);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.c_tab_normal));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.c_tab_selected));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPager.setCurrentItem(index);
                    }
                });
                tabViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // A rounded line, 3dp high and exactly 3dp wide, marks the selected tab. While
                // moving, its start edge accelerates and its end edge decelerates.
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.c_tab_selected));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(
                magicIndicator,
                contentPager
        );

    }

    /**
     * uid comes from the intent extra named uid. On one's own page the shadow is hidden, and the
     * more button shows an edit icon that onClick turns into opening the profile editor.
     */
    private void initData() {
        //根据uid判断是否是账号持有者，若是隐藏
        uid = getIntent().getStringExtra("uid");
        LiveData<UserInfo> uinfo = DataBus.getInstance().getUserInfo();
        if (DataBus.getInstance().isLoggedIn() && uinfo != null && uinfo.getValue() != null) {
            if (uid.equals(uinfo.getValue().uid)) {
                isSelf = true;
                shadowImage.setVisibility(View.GONE);
            } else {
                isSelf = false;
            }
        } else {
            isSelf = false;
        }
        pageMoreImage.setImageResource(isSelf ? R.drawable.selfpage_edit_black : R.drawable.page_more);

        // Tabs are added in TAB_* order. The fifth, close-friend tab exists only on one's own
        // page, and tabCount is set to match tabItems.size(): 5 for one's own page, 4 for others.
        tabItems = new ArrayList<TabInfo>(tabCount);
        tabItems.add(new TabInfo(getResources().getString(R.string.page_bottom_data_title), PersonalInfoFragment.newInstance(uid)));
        tabItems.add(new TabInfo(getResources().getString(R.string.page_bottom_dynamic_title), PersonalDynamicFragment.newInstance(uid)));
        tabItems.add(new TabInfo(getResources().getString(R.string.video_desc), PersonalVideoFragment.newInstance(uid)));
        tabItems.add(new TabInfo(getResources().getString(R.string.personal_guard_title), PersonalGuardianListFragment.newInstance(uid, isSelf)));
        if (isSelf) {
            tabCount = maxTabCount;
            tabItems.add(new TabInfo(getResources().getString(R.string.close_friend_title), PersonalCloseFriendListFragment.newInstance(uid, isSelf)));
        } else {
            tabCount = defaultTabCount;
        }
        DiscoverViewPagerAdapter pagerAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), tabItems);
        contentPager.setAdapter(pagerAdapter);
        // An offscreen limit of tabCount keeps every tab fragment alive, so switching tabs does
        // not recreate them.
        contentPager.setOffscreenPageLimit(tabCount);

        updateFollowLayout();

    }

    private void updateFollowLayout() {
        if (isSelf) {
            pageFollowLayout.setVisibility(View.GONE);
        } else {
            pageFollowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示关注状态
     */
    public void showFollowState(boolean follow, String message) {
        // The state is stored first so that the next tap in onClick does the opposite action. A
        // toast appears only for a non-empty message, which lets callers update the button
        // silently by passing an empty string.
        isFollowed = follow;
        if (follow) {
            pageFollowIcon.setImageResource(R.drawable.page_hasbeenconcerned);
            pageFollowText.setText(R.string.has_follow);
            pageFollowText.setTextColor(getResources().getColor(R.color.c_8c8c8c));
            pageFollowLayout.setBackgroundResource(R.drawable.bg_personal_page_unfollow);
        } else {
            pageFollowIcon.setImageResource(R.drawable.page_add);
            pageFollowText.setText(R.string.follow);
            pageFollowText.setTextColor(getResources().getColor(R.color.white));
            pageFollowLayout.setBackgroundResource(R.drawable.bg_personal_page_followed);
        }

        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(this, message);
        }
    }

    /**
     * Redraws the whole header from one response and is called again on every reload, so it
     * replaces the adapters and pager listeners rather than adding to them. It returns early when
     * data is null, after centerData has already been cleared.
     */
    public void bindCenterInfo(final PersonalCenterInfo personalCenterInfo) {
        PersonalCenterInfo.DataBean dataBean = personalCenterInfo.data;
        centerData = dataBean;
        if (dataBean == null) return;

        // The album block is hidden only on another user's page with no items; one's own page
        // always shows it, so the add tile stays reachable.
        if (dataBean.smzlist.items.isEmpty() && !isSelf) {
            albumTitleLayout.setVisibility(View.GONE);
            albumContentLayout.setVisibility(View.GONE);
        } else {
            final PersonalCenterInfo.DataBean.QmdInfo qmdinfo = dataBean.qmdinfo;
            albumTitleLayout.setVisibility(View.VISIBLE);
            albumContentLayout.setVisibility(View.VISIBLE);
            PersonalHeaderAlbumAdapter albumAdapter;
            if (isSelf) {
                // On one's own page a plus tile is added as a header at position 0. Tapping it
                // opens the private album with the current qmd value and the item list.
                View addView = View.inflate(this, R.layout.layout_item_personal_header_album, null);
                ImageView addImage = addView.findViewById(R.id.iv_avatar);
                addImage.setImageResource(R.drawable.icon_personal_album_plus);
                albumAdapter = new PersonalHeaderAlbumAdapter(this, false);
                if (albumAdapter.getHeaderLayoutCount() == 0) {
                    albumAdapter.addHeaderView(addView, 0, 0);
                }
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.openPrivateAlbum(dataBean.uinfo, qmdinfo.current, (ArrayList) dataBean.smzlist.items);
                    }
                });
            } else {
                // On other pages the adapter is told whether LevelResourceUtil.hasIntimacy holds
                // for qmdinfo.current.
                albumAdapter = new PersonalHeaderAlbumAdapter(this, LevelResourceUtil.hasIntimacy(qmdinfo.current));
            }
            albumRecycler.setAdapter(albumAdapter);
            albumAdapter.setNewData(dataBean.smzlist.items);
            // The count text shows the server total in parentheses; for example, a total of 12
            // becomes "( 12 )".
            albumNumText.setText("( " + dataBean.smzlist.total + " )");
            // A click opens the photo preview at the tapped position with REQUEST_ALBUM, so a
            // RESULT_OK return reloads center info through onActivityResult. It reads centerData
            // at click time, which means the latest bind.
            albumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ArrayList json = (ArrayList) adapter.getData();
                    if (!json.isEmpty()) {
                        Router.openPhotoPreview(centerData.uinfo, json, position, 4, REQUEST_ALBUM, centerData.qmdinfo.current);
                    }
                }
            });

        }

        // One's own page gets no bottom tools, no gift button and no chat button.
        if (isSelf) {
            sendGiftLayout.setVisibility(View.GONE);
            toChatLayout.setVisibility(View.GONE);
            bottomToolsLayout.setVisibility(View.GONE);

        } else {
            // Nickname, avatar, gender and ml are cached here for the gift, chat and call actions
            // in onClick.
            avatarUrl = dataBean.uinfo.avatar;
            nickname = dataBean.uinfo.nick;
            gender = dataBean.uinfo.gender;
            mLevel = dataBean.mInfo.ml;

            // With calls disabled in the config, the gift and chat buttons are shown. With calls
            // enabled and GenderAvatarRes.isOn true for the ml in DataBus's mInfo LiveData, the
            // price bar is shown and canCallFree follows the target's ml. If that check is false
            // but the target's ml passes, the price bar is shown with canCallFree true. Otherwise
            // the gift and chat buttons are shown.
            if (!DataBus.getInstance().getConfigManager().isCallEnabled()) {
                sendGiftLayout.setVisibility(View.VISIBLE);
                toChatLayout.setVisibility(View.VISIBLE);
                bottomToolsLayout.setVisibility(View.GONE);
            } else {
                if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)) {
                    if (GenderAvatarRes.isOn(mLevel)) {
                        canCallFree = true;
                    } else {
                        canCallFree = false;
                    }
                    showCallPrices(personalCenterInfo);
                } else {
                    if (GenderAvatarRes.isOn(personalCenterInfo.data.mInfo.ml)) {
                        canCallFree = true;
                        showCallPrices(personalCenterInfo);
                    } else {
                        sendGiftLayout.setVisibility(View.VISIBLE);
                        toChatLayout.setVisibility(View.VISIBLE);
                        bottomToolsLayout.setVisibility(View.GONE);
                    }

                }
            }

            {
                // The qmd badge is shown on every other user's page. A positive qmdinfo.current
                // picks the background, icon and name for qmdinfo.level; zero or less shows the
                // default badge with the level-0 icon.
                qmdLayout.setVisibility(View.VISIBLE);
                if (dataBean.qmdinfo.current > 0) {
                    qmdLayout.setBackgroundResource(LevelResourceUtil.getIntimacyLevelBackground(dataBean.qmdinfo.level));
                    qmdImage.setImageResource(LevelResourceUtil.getIntimacyLevelRes(dataBean.qmdinfo.level));
                    qmdText.setText(LevelResourceUtil.getIntimacyLevelName(dataBean.qmdinfo.level, this));
                    qmdText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    qmdLayout.setBackgroundResource(R.drawable.bg_personal_page_unqmd);
                    qmdImage.setImageResource(LevelResourceUtil.getIntimacyLevelRes(0));
                    qmdText.setText(R.string.master_room_intimacy);
                    qmdText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        // The fields from here on are bound on every page, one's own or not.
        titleText.setText(dataBean.uinfo.nick);
        nameText.setText(dataBean.uinfo.nick);
        ageText.setText(String.valueOf(dataBean.uinfo.age));
        // A gender of "1" picks the male background; any other value, including null, picks the
        // female one.
        ageText.setBackgroundResource("1".equals(dataBean.uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);
        fansText.setText(String.valueOf(dataBean.uinfo.fans));
        followText.setText(String.valueOf(dataBean.uinfo.follow));
        locationText.setText(TextUtils.isEmpty(dataBean.uinfo.country) ? getResources().getString(R.string.no_local) : CountryUtil.getCountryName(this,
                dataBean.uinfo.country));

        //显示状态和直播状态
        if (dataBean.roominfo.isLive()) {
            bubbleLayout.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            onlineText.setText("Live");
        } else {
            bubbleLayout.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            if (dataBean.uinfo.isOnline()) {
                // Online with wstatus 1 and isOn(ml) shows busy, and any other online case shows
                // online. When offline on one's own page only the text changes, to hidden, and the
                // status image keeps whatever it showed before.
                if (dataBean.mInfo != null && (GenderAvatarRes.isOn(dataBean.mInfo.ml) && dataBean.mInfo.wstatus == 1)) {
                    onlineText.setText(R.string.honey_chat_status_busy);
                    statusImage.setImageResource(R.drawable.icon_person_status_busying);
                } else {
                    onlineText.setText(R.string.on_line);
                    statusImage.setImageResource(R.drawable.icon_person_status_online);
                }
            } else {
                if (isSelf) {
                    onlineText.setText(R.string.hide_line);
                } else {
                    onlineText.setText(R.string.off_line);
                    statusImage.setImageResource(R.drawable.icon_person_status_offline);
                }
            }
        }

        //设置banner
        final List<PersonalCenterInfo.DataBean.CoverBean> coverList = dataBean.coverList;
        final List<PersonalCenterInfo.DataBean.AvatarlistBean> avatarList = dataBean.avatarlist;
        // With no covers, the first avatar becomes the single cover. With neither covers nor
        // avatars, the pager gets a gender-based default background. The additions go into the
        // response's own coverList.
        if (coverList.size() <= 0) {
            if (avatarList.size() > 0) {
                PersonalCenterInfo.DataBean.CoverBean avatarCoverBean = new PersonalCenterInfo.DataBean.CoverBean();
                avatarCoverBean.cover = avatarList.get(0).avatar;
                coverList.add(avatarCoverBean);
            } else {
                picsPager.setBackgroundResource(GenderAvatarRes.getDefaultCover(dataBean.uinfo.gender));
            }
        }

        //有视频时放在第一页
        if (!TextUtils.isEmpty(dataBean.mInfo.video)) {
            PersonalCenterInfo.DataBean.CoverBean videoBean = new PersonalCenterInfo.DataBean.CoverBean();
            videoBean.miChatVideo = dataBean.mInfo.video;
            videoBean.cover = dataBean.mInfo.mlcover;

            coverList.add(0, videoBean);
            picsPager.setOffscreenPageLimit(coverList.size());
        }
        PersonalPicsAdapter picsAdapter = new PersonalPicsAdapter(this, coverList, uid);
        picsPager.setAdapter(picsAdapter);
        // Listeners from an earlier bind are removed first, so only one play and pause listener
        // stays active.
        picsPager.clearOnPageChangeListeners();
        picsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Playback follows the visible page only when page 0 is a video: leaving it pauses
                // the player and returning to it plays again.
                if (coverList.get(0).isVideo()) {
                    if (position != 0) {
                        GlobalVideoPlayer.pause();
                    } else {
                        GlobalVideoPlayer.play();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // The indicator is built from the final list, which already includes any added avatar or
        // video page.
        setupPicsIndicator(coverList);

        //加载VIP和Level
        if (personalCenterInfo.data.uinfo.isSvip()) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.page_svip_icon);
        } else if (personalCenterInfo.data.uinfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.page_vip_icon);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        // A negative level hides the badge, while 0 and above show it with a background chosen for
        // that level.
        if (personalCenterInfo.data.uinfo.level >= 0) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(LevelBackgrounds.getUserLevelBg(personalCenterInfo.data.uinfo.level));
            levelText.setText(String.valueOf(personalCenterInfo.data.uinfo.level));
        } else {
            levelText.setVisibility(View.GONE);
        }
        // A negative room level is written back as 0 into the response itself before it is
        // displayed.
        if (personalCenterInfo.data.uinfo.roomlevel < 0) {
            personalCenterInfo.data.uinfo.roomlevel = 0;
        }
        roomLevelText.setVisibility(View.VISIBLE);
        roomLevelText.setBackgroundResource(LevelBackgrounds.getRoomLevelBg(personalCenterInfo.data.uinfo.roomlevel));
        roomLevelText.setText(String.valueOf(personalCenterInfo.data.uinfo.roomlevel));
        // The official badge shows when GenderAvatarRes.isOn holds for blauth converted to a
        // string.
        officialText.setVisibility(GenderAvatarRes.isOn(String.valueOf(dataBean.uinfo.blauth)) ? View.VISIBLE : View.GONE);

        // 显示蜜星等级，没有等级时会员显示new图标
        if (personalCenterInfo.data.mInfo.mllevel > 0) {
            starLevelView.setVisibility(View.VISIBLE);
            starLevelNewImage.setVisibility(View.GONE);
            starLevelView.setLevel(personalCenterInfo.data.mInfo.mllevel);
        } else {
            starLevelView.setVisibility(View.GONE);
            starLevelNewImage.setVisibility(GenderAvatarRes.isOn(personalCenterInfo.data.mInfo.ml) ? View.VISIBLE : View.GONE);
        }

        // A positive voiceroom value shows the voice-status entry, and clicking it opens that
        // room.
        if (personalCenterInfo.data.uinfo.voiceroom > 0) {
            voiceStatusLayout.setVisibility(View.VISIBLE);
        } else {
            voiceStatusLayout.setVisibility(View.GONE);
        }


    }

    /**
     * The price bar replaces the gift and chat buttons. A price of 0 reads "0 G" with a space,
     * while other prices have none; for example, 30 reads "30G".
     */
    private void showCallPrices(PersonalCenterInfo personalCenterInfo) {
        bottomToolsLayout.setVisibility(View.VISIBLE);
        toChatLayout.setVisibility(View.GONE);
        sendGiftLayout.setVisibility(View.GONE);
        //显示剩余免费次数
        updateFreeTimes();
        //显示语音和视频价格
        voicePriceText.setText(personalCenterInfo.data.mInfo.voiceprice == 0 ? "0 G" : String.valueOf(personalCenterInfo.data.mInfo.voiceprice).concat("G"));
        videoPriceText.setText(personalCenterInfo.data.mInfo.videoprice == 0 ? "0 G" : String.valueOf(personalCenterInfo.data.mInfo.videoprice).concat("G"));
    }


    /**
     * Uses skim-over mode, gives every cover a title view with the text 1, clipped to white as it
     * is selected, and draws no indicator line, since getIndicator returns null.
     */
    private void setupPicsIndicator(final List<PersonalCenterInfo.DataBean.CoverBean> covers) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setScrollPivotX(0.57f);

        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return covers == null ? 0 : covers.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText("1");
                simplePagerTitleView.setTextColor(Color.LTGRAY);
                simplePagerTitleView.setClipColor(Color.WHITE);

                ((FrameLayout.LayoutParams) picsIndicator.getLayoutParams()).width = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 15.0) * (covers.size() >= 6 ? 5 : covers.size());
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        picsIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(picsIndicator, picsPager);
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id. The gift and chat actions can be reached from both the outer
        // layouts and their inner images.
        int id = view.getId();
        if (id == R.id.ll_send_gift || id == R.id.iv_sendgift) {
            //点击发送礼物
            Router.openSendGift("2", uid, avatarUrl, nickname, gender, "3");
        } else if (id == R.id.ll_to_chat || id == R.id.iv_to_chat) {
            //点击进入私聊窗口
            HashMap<String, String> maps = new HashMap<>();
            // The chat event carries source 1 and the target uid before the chat screen opens.
            maps.put("fromSource", "1");
            maps.put("targetUserID", uid);
            FirebaseStatistics.onEventWithParams("enterChatPage", maps);

            Router.openChat(uid, nickname, avatarUrl, gender, mLevel, false);
        } else if (id == R.id.ll_page_more) {
            if (isSelf) {
                Router.openEditProfile();
            } else {
                showMoreDialog();
            }
        } else if (id == R.id.ll_page_follow) {
            // showLoading is cleared by hideLoading in the follow or unfollow observer. Both
            // branches log an analytics event with the target uid; the unfollow event is logged
            // after the request is sent, the follow event before.
            showLoading();
            if (isFollowed) {
                followViewModel.unfollow(uid);
                HashMap<String, String> maps2 = new HashMap<>();
                maps2.put("fromSource", "1");
                maps2.put("targetUserID", uid);
                FirebaseStatistics.onEventWithParams("unfollow", maps2);
            } else {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("fromSource", "1");
                maps.put("targetUserID", uid);
                FirebaseStatistics.onEventWithParams("follow", maps);
                followViewModel.follow(uid);
            }
        } else if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.ll_to_video) {
            // Video and voice calls pass 2 and 1 respectively, together with the profile video
            // URL, which stays empty until center info has loaded.
            String video = getVideoUrl();
            CallManager.getInstance().routeIncomingCall(2, uid, nickname, avatarUrl,
                    gender, GenderAvatarRes.isOn(mLevel), "3", video);
        } else if (id == R.id.ll_to_voice) {
            String video = getVideoUrl();
            CallManager.getInstance().routeIncomingCall(1, uid, nickname, avatarUrl,
                    gender, GenderAvatarRes.isOn(mLevel), "3", video);
        } else if (id == R.id.rl_guardian) {
            // On one's own page the guardian badge switches to the guardian tab, unless it is
            // already showing; on other pages it opens the guard page.
            if (isSelf) {
                int currentItem = contentPager.getCurrentItem();
                if (currentItem != TAB_GUARDIAN) {
                    contentPager.setCurrentItem(TAB_GUARDIAN);
                }
            } else {
                Router.openGuardPage(this, uid, 1, 1, "3");
            }
        } else if (id == R.id.iv_to_album) {
            // The album and qmd entries both do nothing until center info has been bound.
            if (centerData == null) {
                return;
            }
            Router.openPrivateAlbum(centerData.uinfo, centerData.qmdinfo.current, (ArrayList) centerData.smzlist.items);
        } else if (id == R.id.ll_page_qmd) {
            if (centerData == null) {
                return;
            }
            Router.openIntimacy(uid, 2);
        } else if (id == R.id.personalCenterVoiceStatusLayout) {
            // Reads centerData directly and sends the room value as a string.
            Router.openVoiceRoom(String.valueOf(centerData.uinfo.voiceroom), "4");
        }
    }

    /**
     * Returns an empty string when no center info or no mInfo is loaded; otherwise returns
     * mInfo.video as it came from the response.
     */
    private String getVideoUrl(){
        String url = "";
        if(null != centerData && centerData.mInfo != null){
            url = centerData.mInfo.video;
        }
        return url;
    }

    /**
     * The dialog is built fresh on every tap, so the first button reflects the current
     * isBlacklisted. When the flag is set that button calls addBlacklist; otherwise it logs a
     * block event and calls deleteBlacklist. Results land in observeBlacklist.
     */
    private void showMoreDialog() {
        ActionDialog.AlertDialogBuilder dialogBuilder = new ActionDialog.AlertDialogBuilder(this).setCancelable(true);
        dialogBuilder.setFirstButton(isBlacklisted ? R.string.page_more_out_black : R.string.page_more_black, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isBlacklisted) {
                    blackViewModel.addBlacklist(uid);
                } else {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("targetUserID", uid);
                    FirebaseStatistics.onEventWithParams("block", maps);

                    blackViewModel.deleteBlacklist(uid);
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.setSecondButton(R.string.page_more_report, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When offline the report button only shows a toast and leaves the dialog open;
                // the dialog is dismissed only after the report page is opened.
                if (!NetworkUtils.isConnected(PersonalCenterActivity.this)) {
                    ToastUtil.show(PersonalCenterActivity.this, R.string.toast_no_net);
                    return;
                }
                Router.openReport(uid, "0");
                dialog.dismiss();
            }
        });
        // The third, delete button appears only for a super manager. It calls deleteAvatar with
        // this uid and an empty second argument, and the outcome is shown by observeDeleteAvatar.
        UserInfo finalUserInfo = DataBus.getInstance().getUserInfo().getValue();
        if (finalUserInfo.isSuperManager()) {
            dialogBuilder.setThirdButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAvatarViewModel.deleteAvatar(uid, "");
                }
            });
        }
        dialogBuilder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * The obtain* helpers are public and static, and are scoped to the activity passed in, so
     * every caller using the same activity gets the same instance of each view model.
     */
    public static FollowSomeoneViewModel obtainFollowViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FollowSomeoneViewModel.class);
    }

    public static PersonalBlackViewModel obtainBlackViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(PersonalBlackViewModel.class);
    }

    public static DynamicShareViewModel obtainShareViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(DynamicShareViewModel.class);

    }


    public static ManagerDeleteAvatarViewModel obtainDeleteAvatarViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ManagerDeleteAvatarViewModel.class);

    }

    /**
     * Re-reads the free times only when the count is already visible; a hidden block is left for
     * bindCenterInfo, through showCallPrices, to reveal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //当前正在显示免费次数
        if (freeTimesLayout.getVisibility()==View.VISIBLE){
            updateFreeTimes();
        }

    }

    /**更新当前连续拨打的免费次数*/
    private void updateFreeTimes(){
        // The free times come from the current value of CallManager's callInfo LiveData, not from
        // this page's response. A null entry, null data or freetimes of 0 or less hides the block;
        // for example, 3 shows free_time_desc formatted with 3.
        if (canCallFree){
            VideoCallInfo infoEntry =  CallManager.getInstance().callInfo.getValue();
            if (infoEntry==null||infoEntry.data==null||infoEntry.data.freetimes<=0){
                //无免费次数
                freeTimesLayout.setVisibility(View.GONE);
            }else {
                freeTimesText.setText(getString(R.string.free_time_desc,infoEntry.data.freetimes));
                freeTimesLayout.setVisibility(View.VISIBLE);
            }
        }else {
            freeTimesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share view model first, whatever its request code or
        // result code.
        shareViewModel.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GUARDIAN) { //跳转守护页面
                guardianViewModel.loadGuardStar();

                // tabItems.size() equals tabCount after initData on both one's own page and other
                // pages, so this check passes once the tabs exist.
                if (tabItems.size() == tabCount) {
                    PersonalGuardianListFragment guardianList = (PersonalGuardianListFragment) tabItems.get(TAB_GUARDIAN).fragment;
                    guardianList.scrollToTop();
                }
            } else if (requestCode == REQUEST_ALBUM) {
                //重新加载个人信息
                refreshCenterInfo();
            }
        }

    }

    /**
     * 重新加载信息
     */
    private void refreshCenterInfo() {
        // Reloads through the info view model; the answer comes back through observeCenterInfo
        // into bindCenterInfo.
        infoViewModel.loadInfo();
    }

    /**
     * The factories hand the application and uid to the view model. A ViewModelProvider returns an
     * existing instance for this activity and class, so the factory, and the uid given to it, are
     * used only at first creation.
     */
    public PersonalGuardianViewModel createGuardianViewModel() {
        return ViewModelProviders.of(this, new PersonalGuardianViewModelFactory(this.getApplication(), uid))
                .get(PersonalGuardianViewModel.class);
    }

    public PersonalCenterInfoViewModel createInfoViewModel(String uid) {
        return ViewModelProviders.of(this, new PersonalInfoModelFactory(this.getApplication(), uid))
                .get(PersonalCenterInfoViewModel.class);
    }

    public PersonalDynamicListViewModel createDynamicViewModel(String uid) {
        return ViewModelProviders.of(this, new PersonalViewModelFactory(this.getApplication(), uid))
                .get(PersonalDynamicListViewModel.class);
    }

    public CheckFollowViewModel createCheckFollowViewModel() {
        return ViewModelProviders.of(this).get(CheckFollowViewModel.class);
    }

    /**
     * Appends the total to the close-friend tab title; for example, a total of 8 turns tag T into
     * T(8). It returns without change when tabViews or tabItems are too short, which happens on
     * other users' pages, when the response is null, or when the fifth tab is not the close-friend
     * fragment.
     */
    public void onCloseFriendLoaded(CloseFriendListModel response) {
        //更新密友列表的tabIndicator
        if (tabViews.size() <= TAB_CLOSE_FRIEND) return;
        if (null != response) {
            if (tabItems.size() <= TAB_CLOSE_FRIEND) return;
            TabInfo info = tabItems.get(TAB_CLOSE_FRIEND);
            if (info.fragment instanceof PersonalCloseFriendListFragment) {
                SimplePagerTitleView view = tabViews.get(TAB_CLOSE_FRIEND);
                String original = tabItems.get(TAB_CLOSE_FRIEND).tag;
                view.setText(original + "(" + response.data.total + ")");
            }
        }
    }

    /**
     * Appends the total to the video tab title; for example, a total of 12 turns tag T into T(12).
     * It returns without change while the title views or tabs are too few, when the response is
     * null, or when that tab is not a PersonalVideoFragment.
     */
    public void onShortVideoLoaded(HoneyShortVideoModel response) {
        //更新视频列表的tabIndicator
        if (tabViews.size() <= TAB_VIDEO) return;
        if (null != response) {
            if (tabItems.size() <= TAB_VIDEO) return;
            TabInfo info = tabItems.get(TAB_VIDEO);
            if (info.fragment instanceof PersonalVideoFragment) {
                SimplePagerTitleView view = tabViews.get(TAB_VIDEO);
                String original = tabItems.get(TAB_VIDEO).tag;
                view.setText(original + "(" + response.data.total + ")");
            }
        }
    }


    private void initEmpty(){
    }

}
