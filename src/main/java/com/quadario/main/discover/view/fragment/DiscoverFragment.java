/*
 * Hosts the discover screen: a ViewPager of child tabs (dynamic, friend and, when the config
 * allows it, region) with a MagicIndicator title strip bound to it and one corner button whose
 * action and icon follow the selected tab. initView builds the tab list first, because both the
 * navigator adapter and the pager adapter read it, then wires page changes to the button, the
 * publish onboarding guide and a delayed per-tab dialog check. The dialog check shares a
 * main-thread Handler and runs tabDialogTask, which uses stored timestamps so each tab's dialog
 * fires at most once per calendar day. An event-bus observer lets other screens switch the
 * sub-tab.
 */
package com.quadario.main.discover.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.model.RelativeGuide;
import com.quadario.chatlive.biz2.event.TabSwitchEvent;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.discover.HoneyChatInviteManager;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.storage.UserStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class DiscoverFragment extends BaseStatusFragment implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ImageView filterImage;
    private ViewPager viewPager;
    /**
     * Built in initView in display order, so a tab's index here is its pager position; holds two
     * entries when the region tab is disabled, otherwise three.
     */
    private List<TabInfo> tabs;
    /**
     * 当前tab
     */
    int currentTab = 1;


    private static final int TAB_COUNT = 3;
    private static final String TAG_FRIEND = "friend";
    private static final String TAG_DYNAMIC = "dynamic";
    private static final String TAG_VIP = "vip";

    private static final String TAG_REGION = "region";


    /**
     * Page shown when the view is created; the to_tab_discover observer overwrites it with the
     * requested, range-checked position.
     */
    private int initialTab = 1;

    /**
     * Bound to the main looper so tabDialogTask always runs on the UI thread and can read
     * currentTab and touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean initialized = false;

    /**
     * Read once in initView; later changes to the user live data are not seen by
     * scheduleTabDialog.
     */
    private MInfo userInfo;

    private int pendingPosition;

    /**
     * Must run after tabs is filled and viewPager is found, since getCount and the click handlers
     * read them and ViewPagerHelper.bind needs the pager.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Scrolls the title strip so the selected title sits at 65% of its width instead of
        // centred.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {

                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(getActivity());
                // Each title is inflated from a layout holding a text and an icon, so the region
                // tab can show an extra icon beside its name.
                simplePagerTitleView.setContentView(R.layout.discover_title_layout);

                final TextView titleText = simplePagerTitleView.findViewById(R.id.discoverTitleTxt);
                final ImageView titleIcon = simplePagerTitleView.findViewById(R.id.discoverTitleImg);

                titleText.setText(tabs.get(position).title);

                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextSize(22);
                        titleText.setTypeface(Typeface.DEFAULT_BOLD);
                        titleText.setPadding(15, 0, 15, 0);
                        titleText.setTextColor(getResources().getColor(R.color.c_tab_selected));
                        // Only the region tab carries an icon; other tabs clear it with resource 0
                        // so a recycled view never keeps the area image.
                        if (tabs.get(index).tag.equals(TAG_REGION)) {
                            titleIcon.setImageResource(R.drawable.area_icon_pressed);
                            titleIcon.setPadding(25, 0, 0, 0);
                        } else {
                            titleIcon.setImageResource(0);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextSize(20);
                        titleText.setPadding(15, 0, 15, 0);
                        titleText.setTypeface(Typeface.DEFAULT);
                        titleText.setTextColor(getResources().getColor(R.color.c_tab_normal));
                        if (tabs.get(index).tag.equals(TAG_REGION)) {
                            titleIcon.setImageResource(R.drawable.area_icon_normal);
                            titleIcon.setPadding(10, 0, 0, 0);
                        } else {
                            titleIcon.setImageResource(0);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Shrinks the leaving title linearly from 1.0 to 0.8: at leavePercent 0.5
                        // the scale is 1.0 - 0.2 * 0.5 = 0.9.
                        titleText.setScaleX(1.0f + (0.8f - 1.0f) * leavePercent);
                        titleText.setScaleY(1.0f + (0.8f - 1.0f) * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Mirror of onLeave, growing the entering title from 0.8 to 1.0, so two
                        // titles mid-swipe at 0.5 are both at 0.9.
                        titleText.setScaleX(0.8f + (1.0f - 0.8f) * enterPercent);
                        titleText.setScaleY(0.8f + (1.0f - 0.8f) * enterPercent);
                    }
                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with a 3dp width and 3dp radius makes the indicator a small round
                // dot under the title rather than a full-width line.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Accelerating start and decelerating end let the dot stretch while it travels
                // between titles during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.c_tab_selected));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_discover;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_discover_filter) {
            // Position 0 is always the dynamic tab, so the button publishes there and opens the
            // friend search on any other tab.
            if (currentTab == 0) {//发布动态
                DynamicPublishActivity.start(getActivity(), false);
            } else {//筛选
                FirebaseStatistics.onEvent("enterFilterUsersPage");
                Router.openFriendSearch();

            }
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    public void initView(View view) {
        // Views are looked up from the passed root, so this must run after the layout from
        // getLayoutId is inflated.
        bindViews();
        magicIndicator = view.findViewById(R.id.magic_indicator_discover);
        filterImage = view.findViewById(R.id.iv_discover_filter);
        viewPager = view.findViewById(R.id.vp_discover);
        filterImage.setOnClickListener(this);
        tabs = new ArrayList<>(TAB_COUNT);
        String[] tabTitleLists = getResources().getStringArray(R.array.discover_internal_title);
        tabs.add(new TabInfo(tabTitleLists[0], TAG_DYNAMIC, DynamicFragment.newInstance()));
        tabs.add(new TabInfo(tabTitleLists[1], TAG_FRIEND, MakeFriendsFragment.Companion.newInstance()));
        // The region tab is added only when enabled, which leaves position 2 absent; the event
        // observer clamps requested positions against the adapter count for this reason.
        if (DataBus.getInstance().getConfigManager().isRegionEnabled()) {
            tabs.add(new TabInfo(tabTitleLists[2], TAG_REGION, RegionFragment.Companion.newInstance()));
        }
        initMagicIndicator();
        final DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabs);
        // Keeps one page on each side alive; from the dynamic tab the region page may be destroyed
        // and rebuilt.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        userInfo = DataBus.getInstance().getMInfoLiveData().getValue();
        // Schedules the first dialog check; the task reads currentTab when it fires, so it checks
        // the friend tab selected below, not position 0.
        scheduleTabDialog(0);

        viewPager.setCurrentItem(initialTab);
        // Needed because the page listener is attached after this setCurrentItem and would not
        // call refreshFriendTab for the first page.
        if (initialTab == 1) {
            refreshFriendTab();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Branches on the tab tag rather than the position because the region tab may be
                // absent.
                if (tabs.get(currentTab).tag.equals(TAG_DYNAMIC)) {
                    filterImage.setVisibility(View.VISIBLE);
                    filterImage.setImageResource(R.drawable.icon_dynamic_publish);
                    showPublishGuide();
                } else if (tabs.get(currentTab).tag.equals(TAG_FRIEND)) {
                    filterImage.setVisibility(View.VISIBLE);
                    filterImage.setImageResource(R.drawable.icon_filter);
                    refreshFriendTab();
                } else if (tabs.get(currentTab).tag.equals(TAG_REGION)) {
                    filterImage.setVisibility(View.GONE);
                    FirebaseStatistics.onEvent("enterRegionPage");
                } else {
                    filterImage.setVisibility(View.GONE);
                }
                // Each selection restarts the 3 s delay, so quick swipes across tabs lead to a
                // single dialog check for the tab the user stops on.
                scheduleTabDialog(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // 切换到外部请求的子tab, 越界时回到第一个
        EventBus.getInstance().with("to_tab_discover", TabSwitchEvent.class).observe(this, new Observer<TabSwitchEvent>() {
            @Override
            public void onChanged(TabSwitchEvent event) {
                // Out-of-range positions fall back to 0: with three tabs, 5 or -1 becomes 0 while
                // 2 is kept; with two tabs, 2 also becomes 0.
                int pos = event.position > adapter.getCount() - 1 || event.position < 0 ? 0 : event.position;
                initialTab = pos;
                // Posting delays the switch until the pager has handled pending layout work, so an
                // event that arrives during setup still lands.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(initialTab);
                    }
                });
            }

        });
    }

    /**
     * Only users whose ml field is 0 get the dialog check; other users and a null snapshot skip it
     * entirely.
     */
    private void scheduleTabDialog(int position) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.ml == 0) {
            pendingPosition = position;
            // Removing before posting leaves at most one pending task, so the 3000 ms delay counts
            // from the latest call.
            handler.removeCallbacks(tabDialogTask);
            handler.postDelayed(tabDialogTask, 3000);
        }
    }

    /**
     * 时间戳为0或早于今天(按日期比较)时返回true
     */
    private boolean isDateBeforeToday(long date) {
        // Both dates are compared by local calendar year, month and day, so a time-of-day
        // difference alone never counts as earlier.
        long time = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance();
        int yearCur = cal.get(Calendar.YEAR);
        int monthCur = cal.get(Calendar.MONTH) + 1;
        int dayCur = cal.get(Calendar.DAY_OF_MONTH);

        // A zero timestamp counts as before today, so a tab with no stored time shows its dialog.
        if (0 == time) {
            return true;
        }
        // Example: stored 2 Mar, today 3 Mar gives same year and month with dayCur 3 > 2, so true;
        // stored earlier on 3 Mar gives equal days, so false; a stored date later than today
        // returns false.
        if (yearCur > year) {
            return true;
        } else if (yearCur >= year) {
            if (monthCur > month) {
                return true;
            } else if (monthCur >= month) {  //同一个月
                if (dayCur > day) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs 3 s after scheduleTabDialog and acts on whichever tab is current then, logging the
     * page-entry event and showing that tab's dialog if its stored day is before today.
     */
    Runnable tabDialogTask = new Runnable() {
        @Override
        public void run() {
            if (tabs.get(currentTab).tag.equals(TAG_FRIEND)) {
                FirebaseStatistics.onEvent("enterSocializePage");

                if (isDateBeforeToday(StorageManager.getInstance().getLong(StorageKey.DISCOVER_FRIEND_DIALOG))) {
                    showTabDialog();
                    // Saving the current time right after showing makes isDateBeforeToday false
                    // for the rest of the local day, giving at most one dialog per tab per day.
                    StorageManager.getInstance().putLong(StorageKey.DISCOVER_FRIEND_DIALOG, System.currentTimeMillis());

                } else {
                    handler.removeCallbacks(tabDialogTask);
                }

            } else if (tabs.get(currentTab).tag.equals(TAG_DYNAMIC)) {
                FirebaseStatistics.onEvent("enterMomentsPage");

                // Same daily rule as the friend tab, but with its own storage key, so each tab's
                // daily count is kept separately.
                if (isDateBeforeToday(StorageManager.getInstance().getLong(StorageKey.DISCOVER_DYNAMIC_DIALOG))) {
                    showTabDialog();
                    StorageManager.getInstance().putLong(StorageKey.DISCOVER_DYNAMIC_DIALOG, System.currentTimeMillis());

                } else {
                    handler.removeCallbacks(tabDialogTask);
                }
            } else if (tabs.get(currentTab).tag.equals(TAG_REGION)) {
                FirebaseStatistics.onEvent("enterSecretChatPage");
                //密聊弹窗引导,每天一次
                if (isDateBeforeToday(StorageManager.getInstance().getLong(StorageKey.DISCOVER_HONEY_DIALOG))) {
                    showTabDialog();
                    StorageManager.getInstance().putLong(StorageKey.DISCOVER_HONEY_DIALOG, System.currentTimeMillis());

                } else {
                    handler.removeCallbacks(tabDialogTask);
                }
            }
        }
    };


    private void showTabDialog() {


    }

    @Override
    protected StatusView createStatusView() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the check repeats whenever the user returns to this screen.
        HoneyChatInviteManager.INSTANCE.payUserViewFriendCheck();
    }


    private void refreshFriendTab() {

    }

    private void bindViews() {

    }

    /**
     * 动态发布item - onboarding
     */
    com.app.hubert.guide.core.Controller guideController;
    com.app.hubert.guide.model.HighlightOptions guideConfig;

    /**
     * Called each time the dynamic tab is selected; whether the guide appears is decided by the
     * check at the end.
     */
    private void showPublishGuide() {
        int offX;
        // Arabic puts the guide on the right, every other language on the left.
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
            // The gravity places the guide layout on the right of the highlighted button for
            // Arabic and on the left otherwise.
            offX = Gravity.RIGHT;
            UiUtils.dp2px(getContext(), 50);
        } else {
            offX = Gravity.LEFT;
        }
        guideConfig = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.layout_discover_publish_dunamic_guide, offX, 0, 0))
                .setOnHighlightDrewListener(new com.app.hubert.guide.listener.OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        // Draws the arrow image at the highlight's top-left corner, shifted 5dp
                        // right, each time the highlight is drawn.
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_publish_dynamic_guide_show);
                        canvas.drawBitmap(arrowBitmap, rectF.left + UiUtils.dp2px(getContext(), 5), rectF.top, null);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideController.remove();
                    }
                })
                .build();

        // The cast needs getContext() to be a FragmentActivity; alwaysShow(true) leaves the
        // show-once decision to the stored flag instead of the label.
        guideController = com.app.hubert.guide.NewbieGuide
                .with((FragmentActivity) getContext())
                .setLabel("discover_dynamic_publish")
                .alwaysShow(true)
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {

                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        // Marks the guide as seen for this uid once it is removed, whether by the
                        // highlight click or by tapping anywhere.
                        UserStorage.getInstance(getContext(), DataBus.getInstance().getUid())
                                .putBoolean(StorageKey.MARK_DISCOVER_PUBLISH_DYNAMIC_GUIDE, true);
                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .setEverywhereCancelable(true)
                        .addHighLightWithOptions(filterImage, com.app.hubert.guide.model.HighLight.Shape.NONE, guideConfig))
                .build();
        // Shows the guide only when the home navigator's current tab is 1 and this user has not
        // dismissed it before; a null tab value means no guide.
        if (HomeNavigator.getInstance().getCurrentTab().getValue() != null && HomeNavigator.getInstance().getCurrentTab().getValue() == 1 && !UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.MARK_DISCOVER_PUBLISH_DYNAMIC_GUIDE))
            guideController.show();
    }

}
