/*
 * Builds a tabbed rank screen: a ViewPager with one RankFragment page per entry in TITLE_RES_IDS,
 * and a MagicIndicator tab strip above it. The index passed to newInstance is combined with each
 * tab position through StatKeys.getKey to give each page its rank type. TITLE_RES_IDS sets both
 * the page list and the indicator's title count, so pages and titles stay matched one to one.
 * Swipes reach the indicator through ViewPagerHelper.bind, and tapping a title moves the pager.
 */
package com.quadario.main.live.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.discover.view.layout.TabTitleView;
import com.quadario.main.live.view.StatKeys;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class RankParentFragment extends BaseFragment {

    /**
     * The order here is the tab order. Each entry's position is passed to StatKeys.getKey and is
     * also the indicator index, so reordering moves the title and its rank type together.
     */
    private static final Integer[] TITLE_RES_IDS = {R.string.rank_day, R.string.rank_weekday, R.string.rank_month, R.string.rank_all};

    /**
     * Bundle key for the index given to newInstance and read back in initView.
     */
    private static final String PARENT_INDEX_KEY = "parent_index";

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    public static RankParentFragment newInstance(int index) {
        Bundle args = new Bundle();
        RankParentFragment fragment = new RankParentFragment();
        args.putInt(PARENT_INDEX_KEY, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_rank_parent;
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.vp_content);

        // Bundle.getInt returns 0 when the key is absent, but getArguments itself is null unless
        // arguments were set.
        int index = getArguments().getInt(PARENT_INDEX_KEY);
        ArrayList<TabInfo> tabInfos = new ArrayList<>();
        for (int i = 0; i < TITLE_RES_IDS.length; i++) {
            String tabTitle = getString(TITLE_RES_IDS[i]);
            // Each tab gets its own RankFragment, whose rank type is derived from the parent index
            // and the tab position i.
            tabInfos.add(new TabInfo(tabTitle, RankFragment.newInstance(StatKeys.getKey(index, i))));
        }
        // The child fragment manager is used, so the pages are nested under this fragment rather
        // than the activity.
        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), tabInfos);
        viewPager.setAdapter(adapter);
        // Runs after the pager has its adapter, because the last step of initIndicator binds the
        // indicator to the pager.
        initIndicator();
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Sets where the selected title should sit, as a fraction of the navigator width, when the
        // strip scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Uses the same array length as the page list, so each page has exactly one title.
                return TITLE_RES_IDS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView tabTitleView = new TabTitleView(context);
                // The resource id is passed directly; index is the same position used for the
                // pager page.
                tabTitleView.setText(TITLE_RES_IDS[index]);
                tabTitleView.setMinScale(0.8f);
                tabTitleView.setTextSize(UiUtils.dp2px(context, 10));
                tabTitleView.setNormalColor(Color.parseColor("#ebebeb"));
                tabTitleView.setSelectedColor(Color.parseColor("#fff260"));
                tabTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects the matching page; the indicator then follows through the
                        // binding made in initIndicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return tabTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line uses the fixed width given below, 16dp wide and 3dp
                // high, with 3dp rounded corners, rather than the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3d));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 16d));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3d));
                // The start and end edges use different interpolators, so the line stretches and
                // then shrinks as it moves between titles.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#fff260"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers appear only between titles, not at the ends of the strip.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A default ColorDrawable is transparent and has no intrinsic size, so overriding the
        // width makes an invisible 15dp gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UiUtils.dp2px(getActivity(), 15);
            }
        });
        // Forwards pager scroll and selection changes to the indicator, so swipes and taps stay in
        // sync.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
