/*
 * Shows a ranking screen with three tabs, one RankParentFragment per tab for indexes 0 to 2, in a
 * pager that cannot be swiped. initViews builds the pager and its adapter and then calls
 * initMagicIndicator, which builds a clickable tab strip from the same title ids and binds it to
 * the pager. Tapping a tab is therefore the only way to change pages. start() launches the screen
 * only when ClickThrottle.canClick() allows it.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.live.view.fragment.RankParentFragment;
import com.quadario.main.live.view.layout.NoSViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 排行榜页面
 */

public class RankActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    private ImageView backButton;

    private NoSViewPager viewPager;

    /**
     * tab标题栏文字id
     */
    private static final Integer[] tabTitleIds = new Integer[]{R.string.find_liveor, R.string.find_Consume, R.string.center_fans};

    private FragmentContainerHelper navigatorHelper = new FragmentContainerHelper();

    public static void start(Context context) {
        // When canClick() returns false, the launch is dropped without any feedback.
        if (ClickThrottle.canClick())
            context.startActivity(new Intent(context, RankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_rank);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        viewPager = (NoSViewPager) findViewById(R.id.vp_content);
        // 禁止滑动切换页面
        viewPager.setNoScroll(true);

        // 初始化各tab页面
        final List<TabInfo> tabInfoList = new ArrayList<>(3);
        // Tabs are added in the same order as tabTitleIds; the strip reads titles by index, so the
        // two lists must stay in step.
        tabInfoList.add(new TabInfo(getResources().getString(tabTitleIds[0]), RankParentFragment.newInstance(0)));
        // This getString call passes "" as a format argument, which fills any placeholder in the
        // resource with empty text.
        tabInfoList.add(new TabInfo(getResources().getString(tabTitleIds[1],""), RankParentFragment.newInstance(1)));
        tabInfoList.add(new TabInfo(getResources().getString(tabTitleIds[2]), RankParentFragment.newInstance(2)));

        DiscoverViewPagerAdapter viewPagerAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), tabInfoList);
        viewPager.setAdapter(viewPagerAdapter);
        initMagicIndicator();
    }

    /**
     * 初始化tab指示器
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the title array, not from the adapter, so adding a tab
                // means changing both tabTitleIds and tabInfoList.
                return tabTitleIds.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(getResources().getString(tabTitleIds[index]));
                titleView.setTextColor(Color.parseColor("#eaeaea"));
                titleView.setClipColor(Color.parseColor("#fb7236"));
                // The 16dp size is converted to pixels before it is set.
                titleView.setTextSize(UiUtils.dp2px(context, 16.0F));
                int padding_horizontal = UiUtils.dp2px(context, 17.0F);
                int padding_vertical = UiUtils.dp2px(context, 10.0F);
                titleView.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false switches pages without a smooth scroll, which suits a
                        // pager whose swiping is disabled.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line height is this dimension minus the 1dp padding twice: if dp_27 resolves
                // to 54px and 1dp is 2px, the line is 50px tall with a 25px corner radius, which
                // makes it a pill.
                float indicatorHeight = context.getResources().getDimension(R.dimen.dp_27);
                float indicatorPadding = UIUtil.dip2px(context, 1.0);

                float height = indicatorHeight - indicatorPadding * 2;
                indicator.setLineHeight(height);
                indicator.setRoundRadius(height / 2);
                // Offsetting by the padding leaves an equal gap above and below the pill inside
                // the indicator height.
                indicator.setYOffset(indicatorPadding);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        navigatorHelper.attachMagicIndicator(magicIndicator);

        // bind forwards the pager's scroll and selection events to the strip, so the highlighted
        // tab follows the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the back icon, and the id check keeps other views
        // from closing the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
