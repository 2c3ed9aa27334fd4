/*
 * Shows gift bills as two swipeable tabs, received gifts first and given gifts second, under a
 * MagicIndicator tab strip. onCreate inflates the layout, binds the views, then builds the pager.
 * The pager build then sets up the indicator, which needs the pager already set, because tab
 * clicks and ViewPagerHelper.bind both drive viewPager. Tab labels come from titleIds by index, so
 * the title order and the page order must stay the same.
 */
package com.quadario.chatlive.libcenter.mybill.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.FragmentPagerItem;
import com.quadario.chatlive.libcenter.adapter.ViewPagerAdapter;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsReceivedFragment;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyBillActivity extends BaseActivity {
    ViewPager viewPager;
    MagicIndicator magicIndicator;
    /**
     * The index order has to match the page order in initViewPager: 0 is received, 1 is given.
     */
    private static final Integer[] titleIds = new Integer[]{R.string.received_gift, R.string.send_gift};
    /**
     * A fixed-size list view backed by titleIds; its size sets the tab count in the indicator.
     */
    private List<Integer> titles = Arrays.asList(titleIds);
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_my_bill);
        setTitleText(getResources().getString(R.string.center_gift));
        // Must run before initViewPager, which uses viewPager and magicIndicator.
        bindViews();
        initViewPager();
    }


    private void bindViews() {
        magicIndicator = findViewById(R.id.magic_indicator_bill);
        viewPager = findViewById(R.id.vp_bill);
    }


    protected void initViewPager() {
        ArrayList<FragmentPagerItem> tabItems = new ArrayList<>(titleIds.length);
        // Both pages share this one Bundle with isAll set to 0, so changing it affects both tabs.
        Bundle bundle = new Bundle();
        bundle.putInt("isAll", 0);
        tabItems.add(new FragmentPagerItem(getResources().getString(titles.get(0)), GiftsReceivedFragment.class, bundle));
        tabItems.add(new FragmentPagerItem(getResources().getString(titles.get(1)), GiftsGivenFragment.class, bundle));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, tabItems);
        // With only two pages, a limit of 1 keeps the other page alive, so switching tabs does not
        // recreate either fragment.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the received-gifts tab, index 0.
        viewPager.setCurrentItem(0);
        initIndicator();
    }

    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator2 = new CommonNavigator(this);
        navigator2.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two titles, matching the two pages added in initViewPager.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The color-transition title fades between the normal and selected colors as the
                // pages scroll.
                SimplePagerTitleView wiperPagerTitleView = new ColorTransitionPagerTitleView(context);
                wiperPagerTitleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                wiperPagerTitleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                // titles holds Integer resource ids, so this unboxes to TextView.setText(int) and
                // shows the string resource, not the number.
                wiperPagerTitleView.setText(titles.get(index));
                // TextView treats this plain size as sp, so the label scales with the user's font
                // setting.
                wiperPagerTitleView.setTextSize(15);
                wiperPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping a tab jumps straight to its
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });

                return wiperPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is only as wide as the title text, not the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                // The line thickness and corner radius come from dimension resources, converted to
                // pixels for the current screen.
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator2);
        // Read after setNavigator, which attaches the navigator and builds its title views.
        LinearLayout titleContainer = navigator2.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent, so each divider is an invisible gap of
        // dp_60 between the two titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_60);
            }
        });

        // Links the strip to the pager, so swipes move the underline and title colors to match the
        // current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
