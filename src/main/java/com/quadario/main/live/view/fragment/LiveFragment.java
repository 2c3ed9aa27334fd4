/*
 * Builds the live section of the home screen: a ViewPager of child list fragments under a
 * MagicIndicator tab strip, plus a start-broadcast button, a search button and an optional bar
 * asking the user to turn on notifications. initView builds the tab list, binds the indicator and
 * the pager, and registers two page listeners and an event-bus subscription for outside tab
 * switches. It then runs the newbie guides. The notification bar belongs to page 0: the pager
 * listener and onResume decide when it shows, StorageManager keeps a once-per-day mark, and a
 * ten-second timer with an exit animation hides it; cancelHideTimers stops both.
 */
package com.quadario.main.live.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.event.ToTabEvent;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.webview.activity.WebViewFragment;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.storage.UserStorage;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 首页->直播 Fragment
 */
public class LiveFragment extends BaseFragment implements View.OnClickListener {

    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Tab descriptors in pager order. The indicator adapter, the pager adapter and every listener
     * index into this list by position, so its order defines the tab positions.
     */
    private List<TabInfo> tabs;
    private ImageView startBroadcastButton;
    private ViewStub turnOnNtfViewStub;
    /**
     * Null until the ViewStub is first inflated. A stub can be inflated only once, so
     * showTurnOnNtf keeps this view and reuses it.
     */
    private View turnOnNtfView;
    /**
     * Created again each time the bar is shown, together with hideTimer. Both are kept as fields
     * so cancelHideTimers can stop a pending auto-hide.
     */
    private Animation hideAnimation;
    private CountDownTimer hideTimer;
    /**
     * Last selected pager position. It starts at 1 to match selectedTabIndex, so onResume does not
     * treat page 0 as current before any selection.
     */
    private int currentPage = 1;
    /**
     * Pager position applied at setup. It is overwritten by tab-switch events after they are
     * clamped into range.
     */
    private int selectedTabIndex = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_live;
    }


    @Override
    protected void initView(View rootView) {
        tabIndicator = rootView.findViewById(R.id.magic_indicator_live);
        viewPager = rootView.findViewById(R.id.vp_live);
        startBroadcastButton = rootView.findViewById(R.id.iv_start_broadcast);
        turnOnNtfViewStub = rootView.findViewById(R.id.view_turn_on_ntf_view_stub);
        View searchButton = rootView.findViewById(R.id.iv_search);
        View tvRight = rootView.findViewById(R.id.tv_right);

        tabs = new ArrayList<>(4);

        String[] names = getResources().getStringArray(R.array.live_internal_title);
        // Both branches add the same first four tabs from title entries 0, 1, 2 and 4 of the
        // string array. They differ only in the H5 game tab, which this branch always adds and the
        // else branch gates on config.
        if (AppInfoUtil.isGuanwang()) { //tab顺序：关注，推荐，群聊，发现，H5游戏
            tabs.add(new TabInfo(names[0], "follow", MyFollowFragment.newInstance()));
            tabs.add(new TabInfo(names[1], "recommend", RecommendFragment2.newInstance()));
            tabs.add(new TabInfo(names[2], "voice_list", VoiceRoomListFragment.newInstance()));
            tabs.add(new TabInfo(names[4], "live_discover", LiveDiscoverFragment.newInstance()));
            tabs.add(new TabInfo(names[5], "h5_game", WebViewFragment.Companion.newInstance(UrlConstants.H5_GAME_URL)));
        } else {
            tabs.add(new TabInfo(names[0], "follow", MyFollowFragment.newInstance()));
            tabs.add(new TabInfo(names[1], "recommend", RecommendFragment2.newInstance()));
            tabs.add(new TabInfo(names[2], "voice_list", VoiceRoomListFragment.newInstance()));
            tabs.add(new TabInfo(names[4], "live_discover", LiveDiscoverFragment.newInstance()));

            // The game tab is added only when the cached client config has errCode 0 and
            // gameswitch.status 1. Any other value leaves four tabs.
            ClientConfModel clientConf = DataBus.getInstance().getConfigManager().getClientConfig();
            if (clientConf.errCode == 0) {
                if (clientConf.getData().gameswitch.status == 1) {
                    tabs.add(new TabInfo(names[5], "h5_game", WebViewFragment.Companion.newInstance(UrlConstants.H5_GAME_URL)));
                }
            }
        }

        // Must run after tabs is filled, because the navigator adapter reads tabs.size() and the
        // titles from it.
        initTabIndicator();
        DiscoverViewPagerAdapter discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabs);


        // Keeps one page on each side of the current one alive, so neighbouring list fragments are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(discoverViewPagerAdapter);

        startBroadcastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the voice-room list tab the create flow opens in voice-room mode; every other
                // tab passes null.
                if (tabs.get(viewPager.getCurrentItem()).fragment instanceof VoiceRoomListFragment) {
                    Router.openCreateLive("voice_room");
                } else {
                    Router.openCreateLive(null);
                }
                UmengStatistics.getInstance().onEventAndUid(getContext(), "liveListPushIconClick", null);
                FirebaseStatistics.onEvent("liveListPushIconClick");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openSearch();

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches on the tab tag, not the position, so search visibility and analytics
                // stay correct whichever set of tabs was built.
                String tab = tabs.get(position).tag;
                switch (tab) {
                    case "follow":
                        searchButton.setVisibility(View.GONE);
                        FirebaseStatistics.onEvent("enterFollowPage");
                        break;

                    case "recommend":
                        searchButton.setVisibility(View.VISIBLE);
                        FirebaseStatistics.onEvent("enterRecommendPage");
                        break;

                    case "live_discover":
                        searchButton.setVisibility(View.GONE);
                        FirebaseStatistics.onEvent("enterDiscoverPage");
                        break;

                    case "voice_list":
                        searchButton.setVisibility(View.VISIBLE);
                        FirebaseStatistics.onEvent("enterGroupChatPage");
                        break;

                    case "h5_game":
                        searchButton.setVisibility(View.GONE);
                        break;

                    case "linkv":
                        searchButton.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (tvRight != null) {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.openCreateLive(null);
                    UmengStatistics.getInstance().onEventAndUid(getContext(), "liveListPushIconClick", null);
                }
            });
        }
        // A second listener, separate from the analytics one, drives the notification bar; only
        // page 0 can show it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Leaving page 0 hides a visible bar and stops its timer and animation, so a stale
                // auto-hide cannot fire later. Arriving at page 0 checks the show conditions
                // again.
                if (position != 0) {
                    if (isTurnOnNtfShowing()) {
                        hideTurnOnNtf();
                        cancelHideTimers();
                    }
                } else {
                    showTurnOnNtfIfNeeded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on position 1, which is the recommend tab in both tab layouts. That is why the
        // recommend-page event is logged right after.
        viewPager.setCurrentItem(selectedTabIndex);

        FirebaseStatistics.onEvent("enterRecommendPage");

        // 订阅跳转直播tab的消息
        EventBus.getInstance().with("to_tab_live", ToTabEvent.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object event) {
                        handleToTab((ToTabEvent) event);
                    }

                    // Moves the pager to the event's tabIndex, falling back to 0 when the index is
                    // out of range. For example, with four tabs, a tabIndex of 4 or -1 selects
                    // position 0.
                    private void handleToTab(ToTabEvent event) {
                        int curPos = viewPager.getCurrentItem();
                        int toPos = event.tabIndex;
                        int size = discoverViewPagerAdapter.getCount();

                        if (toPos > size - 1 || toPos < 0) {
                            toPos = 0;
                        }
                        selectedTabIndex = toPos;
                        viewPager.setCurrentItem(selectedTabIndex);

                        // Whenever the pager was somewhere other than position 1 before the
                        // switch, the recommend list at position 1 is scrolled back to its top.
                        if (curPos != 1) {
                            if (tabs.get(1).fragment instanceof RecommendFragment2) {
                                ((RecommendFragment2) tabs.get(1).fragment).scrollToTop();
                            }
                        }
                    }
                });

        // Runs after the buttons are found, because the start-broadcast guide highlights
        // startBroadcastButton.
        initGuides();


        showVoiceRoomListGuide();

    }

    /**
     * 显示开启提示栏的条件：系统未开启消息提醒，今天未提示过，提示栏当前未显示
     */
    private void showTurnOnNtfIfNeeded() {
        if (!NotificationUtils.isNotificationEnabled(getActivity())) {
            if (!isTurnOnNtfShownToday()) {
                if (!isTurnOnNtfShowing()) {
                    showTurnOnNtf();
                    // Today's date is stored as soon as the bar shows. isTurnOnNtfShownToday then
                    // blocks a second showing for the rest of the day, even if the bar goes away
                    // early.
                    String currentDay = DateUtils2.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd");
                    StorageManager.getInstance().putString(StorageKey.KEY_DAY_TIME, currentDay);
                    // The end callback of the top_out animation is what actually hides the bar;
                    // the timer below only starts the animation.
                    hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_out);//动画
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideTurnOnNtf();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // 60000 * 1 / 6 is 10000 ms, so the exit animation starts after ten seconds.
                    // The one-second ticks do nothing.
                    hideTimer = new CountDownTimer(60000 * 1 / 6, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            //自动隐藏动画
                            if (turnOnNtfView != null) {
                                // When the animation ends, its listener calls hideTurnOnNtf.
                                turnOnNtfView.startAnimation(hideAnimation);
                            }
                        }
                    };

                    hideTimer.start();
                }
            }
        }
    }

    private void initTabIndicator() {
        // CommonNavigator draws one title view per tab and one shared indicator line.
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
        // A pivot of 0.65 sets where in the strip's width the selected title is scrolled to.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).title);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.c_live_tab_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.c_live_tab_selected_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. ViewPagerHelper.bind below feeds the
                        // pager's scrolling back into the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                // MODE_EXACTLY draws the fixed 5 dp line width set below instead of matching the
                // title width.
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 5.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.c_live_tab_selected_color));


                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the notification bar registers this fragment as its click listener. Tapping the bar
        // opens the system notification settings.
        if (v.getId() == R.id.view_turn_on_ntf) {
            NotificationUtils.openNotificationSettings(getContext(), new NotificationUtils.NotificationCallback() {
                @Override
                public void onResult() {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on return from the settings screen. If notifications are now on while page 0
        // shows the bar, the bar is removed. If they are still off, the bar is hidden, the current
        // page is 0 and today's prompt is unused, the bar is shown.
        if (NotificationUtils.isNotificationEnabled(getActivity()) && currentPage == 0 && isTurnOnNtfShowing()) {
            hideTurnOnNtf();
            cancelHideTimers();
        } else if (!NotificationUtils.isNotificationEnabled(getActivity()) && !isTurnOnNtfShowing() && currentPage == 0) {
            if (!isTurnOnNtfShownToday()) {
                showTurnOnNtfIfNeeded();
            }
        }

    }

    private void hideTurnOnNtf() {
        if (turnOnNtfView != null) {
            turnOnNtfView.setVisibility(View.GONE);
        }
    }

    private void showTurnOnNtf() {
        if (turnOnNtfView == null) {
            // inflate() replaces the stub with its layout, and a second call on the same stub
            // fails. The cached view prevents that second call.
            turnOnNtfView = turnOnNtfViewStub.inflate();
        }
        if (turnOnNtfView != null) {
            turnOnNtfView.setOnClickListener(this);
            turnOnNtfView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isTurnOnNtfShowing() {
        // Only an inflated view in VISIBLE state counts. hideTurnOnNtf uses GONE, so a hidden bar
        // reads false.
        return turnOnNtfView != null && turnOnNtfView.getVisibility() == View.VISIBLE;
    }

    /**
     * @return 今天是否提示过开启通知，去重
     */
    private boolean isTurnOnNtfShownToday() {
        // formatDate is given seconds here, hence the division. The stored and current yyyyMMdd
        // strings must match exactly for the prompt to count as used today.
        long curTime = System.currentTimeMillis() / 1000;
        String currentDay = DateUtils2.formatDate(curTime, "yyyyMMdd");
        String storageDay = StorageManager.getInstance().getString(StorageKey.KEY_DAY_TIME);
        return storageDay.equals(currentDay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending ten-second timer so it cannot start the animation after the view
        // hierarchy is gone.
        cancelHideTimers();

    }


    /**
     * Either field is null if the bar was never shown. Cancelling the timer keeps the animation
     * from starting; cancelling the animation stops one already running.
     */
    private void cancelHideTimers() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (hideAnimation != null) {
            hideAnimation.cancel();
        }

    }

    /**
     * Assigned in initGuides. The highlight's click listener uses it to dismiss the guide.
     */
    Controller guideController;
    HighlightOptions guideConfig;

    private void initGuides() {
        //开始直播 引导----------------------------------------------------------------------------------------------
        String locale = DataBus.getInstance().getLocaleManager().getLanguage().getValue();

        // In an Arabic UI the guide layout is placed to the right of the highlighted button
        // instead of the left.
        int gravity = Gravity.LEFT; //高亮的提示语的位置
        if (locale.equals("ar")) {
            gravity = Gravity.RIGHT;
        }
        guideConfig = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.layout_start_broadcast_guide, gravity, 0, 0))
                .setOnHighlightDrewListener(new com.app.hubert.guide.listener.OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        // Draws the guide image at the top-left of the highlight rectangle,
                        // because the NONE highlight shape draws nothing itself.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guide_start_broadcast_show);
                        canvas.drawBitmap(bitmap, rectF.left, rectF.top, null);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideController.remove();
                    }
                })
                .build();

        // The host context must be a FragmentActivity for this cast. alwaysShow(true) leaves the
        // show-once decision to MARK_START_BROADCAST_GUIDE, which onRemoved sets for the current
        // user id.
        guideController = com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
            .setLabel("start_broadcast")
            .alwaysShow(true)
            .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                @Override
                public void onRemoved(Controller guide) {
                    UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).putBoolean(StorageKey.MARK_START_BROADCAST_GUIDE, true);
                }

                @Override
                public void onShowed(Controller guide) {
                }
            })
            .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                    .setEverywhereCancelable(true)
                    .addHighLightWithOptions(startBroadcastButton, com.app.hubert.guide.model.HighLight.Shape.NONE, guideConfig)
            )
            .build();

        //仅在当前页面为活动Tab的时候显示
        if (HomeNavigator.getInstance().getCurrentTab().getValue() != null &&
                HomeNavigator.getInstance().getCurrentTab().getValue() == 1) {
            // The guide shows only while this user's flag is unset. Removing the guide sets the
            // flag, so each user sees it once.
            if (!UserStorage.getInstance(getContext(), DataBus.getInstance().getUid())
                    .getBoolean(StorageKey.MARK_START_BROADCAST_GUIDE)) {
                guideController.show();
            }

        }
        //开始直播 引导end----------------------------------------------------------------------------------------------

    }

    private void showVoiceRoomListGuide() {
        // Shows the guide when the per-user flag is true and clears the flag at once. The guide
        // appears once each time the flag is true.
        if (UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.VOICE_ROOM_LIST_TAB_GUIDE)) {
            com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
                    .setLabel("voice_room_list")
                    .alwaysShow(true)
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                            .setLayoutRes(R.layout.layout_voice_room_list_guide, new int[0])
                    )
                    .show();
            UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).putBoolean(StorageKey.VOICE_ROOM_LIST_TAB_GUIDE, false);
        }
    }

    private void showStartVoiceRoomGuide() {
        // Follows the same one-shot flag pattern as showVoiceRoomListGuide, with a dark background
        // colour on the guide page.
        if (UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.START_VOICE_ROOM_GUIDE)) {
            com.app.hubert.guide.NewbieGuide.with((FragmentActivity) getContext())
                    .setLabel("start_voice_room")
                    .alwaysShow(true)
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                            .setLayoutRes(R.layout.layout_start_voiceroom_guide, new int[0])
                            .setBackgroundColor(getResources().getColor(R.color.c_02_black))
                    )
                    .show();
            UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).putBoolean(StorageKey.START_VOICE_ROOM_GUIDE, false);
        }
    }


}
