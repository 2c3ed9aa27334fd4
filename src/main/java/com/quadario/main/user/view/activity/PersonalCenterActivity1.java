/*
 * Builds a scrolling page for the user whose uid arrives in the intent: a picture pager header, a
 * user block, and a content ViewPager holding three fragments. Two tab bars are bound to the same
 * content pager. The scroll listener shows the lower bar while the header is visible and the
 * pinned copy after it has scrolled past. It also fades in the top view and back icon once the
 * picture pager has scrolled under the tool bar. initPages must run before initIndicator, because
 * the tab title views read the pages list.
 */
package com.quadario.main.user.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.user.view.fragment.PersonalDynamicFragment;
import com.quadario.main.user.view.fragment.PersonalInfoFragment;
import com.quadario.main.user.view.fragment.PersonalVideoListFragment;
import com.quadario.main.user.view.layout.JudgeNestedScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 个人页
 */
@Deprecated
public class PersonalCenterActivity1 extends BaseStatusBarFragmentActivity {

    private JudgeNestedScrollView nestedLayout;
    private MagicIndicator tabIndicator;
    private MagicIndicator stickyTabIndicator;
    private ImageView backIcon;
    private TextView titleView;
    private View topView;
    private LinearLayout sendGiftLayout;
    private LinearLayout chatLayout;
    private View userPageView;
    private View toolBar;
    private ViewPager picsPager;
    private MagicIndicator picsIndicator;
    private ViewPager contentPager;
    /**
     * Filled by initPages in tab order; getTitleView reads it by index, so it must hold at least
     * three entries.
     */
    private ArrayList<TabInfo> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_personal_center1);
        nestedLayout = findViewById(R.id.nested_layout);

        backIcon = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_title);
        View pageMoreLayout = findViewById(R.id.ll_page_more);
        View pageMoreIcon = findViewById(R.id.page_more);

        topView = findViewById(R.id.view_top);

        View nameView = findViewById(R.id.tv_name);
        View vipIcon = findViewById(R.id.iv_vip);

        View followLayout = findViewById(R.id.ll_page_follow);
        View ageIcon = findViewById(R.id.user_age);
        View levelView = findViewById(R.id.user_level);
        View vLevelView = findViewById(R.id.user_vlevel);
        View onlineView = findViewById(R.id.tv_online);
        View fansView = findViewById(R.id.tv_fans);
        View followView = findViewById(R.id.tv_follow);
        View locationView = findViewById(R.id.tv_location);
        View fansLayout = findViewById(R.id.tv_fans);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        chatLayout = findViewById(R.id.ll_to_chat);
        userPageView = findViewById(R.id.rl_page_user);
        toolBar = findViewById(R.id.rl_tool_bar);
        picsPager = findViewById(R.id.vp_pics);
        picsIndicator = findViewById(R.id.indicator_pics);
        contentPager = findViewById(R.id.vp_content);
        tabIndicator = findViewById(R.id.tablayout);
        stickyTabIndicator = findViewById(R.id.tablayout2);

        // This order matters: the adapter's getTitleView reads pages, and ViewPagerHelper.bind
        // needs contentPager, which is found above.
        initPages();
        initIndicator(tabIndicator);
        initIndicator(stickyTabIndicator);

        nestedLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // pin the tab bar once the header has scrolled out of view
                if (scrollY >= (picsPager.getHeight() + userPageView.getHeight() - topView.getHeight())) {
                    nestedLayout.setNeedScroll(false);
                    tabIndicator.setVisibility(View.INVISIBLE);
                    stickyTabIndicator.setVisibility(View.VISIBLE);
                } else {
                    nestedLayout.setNeedScroll(true);
                    tabIndicator.setVisibility(View.VISIBLE);
                    stickyTabIndicator.setVisibility(View.GONE);
                }
                // p tracks how far the scroll is past the picture pager minus the tool bar,
                // rounded half-up to two decimals. With pager 600 and tool bar 100, scrollY 500
                // gives exactly 1.00.
                BigDecimal b = new BigDecimal((float) scrollY / (picsPager.getHeight() - toolBar.getHeight()));
                double p = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // p2 is the part of the picture pager still below the tool bar, in tool bar
                // heights. For example, scrollY 550 gives (600 − 550) / 100 = 0.50.
                b = new BigDecimal(((float) (picsPager.getHeight() - scrollY)) / toolBar.getHeight());
                double p2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Only past that point does the dark back icon appear, with alpha 1.5 − p2. At
                // scrollY 520, p is 1.04 and p2 is 0.80, so the alpha is 0.7. At scrollY 550 the
                // alpha reaches 1.0. Just past the threshold it starts near 0.5, not 0.
                if (p > 1) {
                    backIcon.setImageResource(R.drawable.page_back);
                    backIcon.setAlpha((float) (1.5 - p2));

                    topView.setAlpha((float) (1.5 - p2));
                } else {
                    topView.setAlpha(0);
                    backIcon.setImageResource(R.drawable.icon_matisse_back_white);
                    backIcon.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Runs once for each tab bar. Each call attaches its own navigator but binds to the same
     * contentPager, so both bars follow page changes.
     */
    private void initIndicator(MagicIndicator indicator) {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets where the selected tab settles when the navigator scrolls the row of titles.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at three, matching the three entries initPages adds; a different number of
                // pages would break the lookup below.
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView titleView = new TabTitleView(context);
                titleView.setText(pages.get(index).tag);
                titleView.setNormalColor(Color.parseColor("#333333"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the content pager, and the binding then moves the
                        // indicator in both bars.
                        contentPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In this mode the line keeps the fixed 5dp width set below instead of following
                // the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 5.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, contentPager);
    }

    /**
     * The uid extra may be absent, in which case null is passed to each fragment factory.
     */
    private void initPages() {
        String uid = getIntent().getStringExtra("uid");
        pages = new ArrayList<>(3);
        pages.add(new TabInfo(getResources().getString(R.string.page_bottom_data_title), PersonalInfoFragment.newInstance(uid)));
        pages.add(new TabInfo(getResources().getString(R.string.page_bottom_dynamic_title), PersonalDynamicFragment.newInstance(uid)));
        pages.add(new TabInfo(getResources().getString(R.string.page_bottom_video_title), PersonalVideoListFragment.newInstance(uid)));

        // The adapter receives the same list that the tab titles read, so page index and tab index
        // line up.
        DiscoverViewPagerAdapter pagerAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), pages);
        contentPager.setAdapter(pagerAdapter);
    }
}
