/*
 * Shows two ranking pages with a tab strip above them. initView reads the parent index from the
 * fragment arguments and creates one VoiceRoomRankFragment for each sub-tab, keyed by
 * StatKeys.getVoiceRoomKey(parent, 0) and (parent, 1). It hands both to a
 * DiscoverViewPagerAdapter. initMagicIndicator builds the tab strip from rankTitles and binds it
 * to the same pager, so pages and titles must stay aligned by index. Swipes move the indicator,
 * and title clicks move the pager. Instances are built through Companion.newInstance, which writes
 * the argument that initView reads.
 */
package com.quadario.main.live.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.BaseFragment;
import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.discover.view.layout.SelectableTitleView;
import com.quadario.main.live.view.StatKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class VoiceRoomRankParentFragment extends BaseFragment {

    /**
     * Single shared factory instance; the marker-taking constructor only delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);

    private RtlViewPager viewPager;
    private MagicIndicator magicIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_voice_room_rank_parent;
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.vp_content);
        Bundle arguments = getArguments();
        // Expects the Bundle written by Companion.newInstance; the stored parent index becomes the
        // first argument of both stat keys below.
        int position = arguments.getInt(parentIndexKey);
        List<TabInfo> fragments = new ArrayList<>(2);
        // Titles stay empty because the indicator draws its own titles from rankTitles: page 0
        // pairs with rank_day and page 1 with rank_weekday.
        fragments.add(new TabInfo("", (Fragment) VoiceRoomRankFragment.newInstance(StatKeys.getVoiceRoomKey(position, 0))));
        fragments.add(new TabInfo("", (Fragment) VoiceRoomRankFragment.newInstance(StatKeys.getVoiceRoomKey(position, 1))));

        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getChildFragmentManager(), fragments);
        // This must run after viewPager is assigned, because initMagicIndicator binds the strip to
        // this.viewPager; the adapter is attached afterwards, and the bound listener then follows
        // every page change.
        initMagicIndicator();

        viewPager.setAdapter(adapter);

    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from rankTitles, not from the adapter, so adding a page also
                // needs a matching title entry.
                return rankTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SelectableTitleView pagerTitleView = new SelectableTitleView(context);
                pagerTitleView.setText(rankTitles[position].intValue());
                pagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                pagerTitleView.setSelectedColor(Color.parseColor("#FFF3B5"));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // position is the index of this title, so a click selects the page with
                        // the same index.
                        VoiceRoomRankParentFragment.this.viewPager.setCurrentItem(position);
                    }
                });
                return (IPagerTitleView) pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 11dp width set below instead of
                // stretching it to the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                // Separate interpolators for the two line edges make the line stretch and then
                // shrink as a page is swiped.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.0f));
                indicator.setColors(Color.parseColor("#FFF3B5"));
                return indicator;
            }
        });

        this.magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();

        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the divider goes only between titles, not
        // before the first or after the last.
        titleContainer.setShowDividers(2);
        // Transparent divider that only spaces the titles 6dp apart
        titleContainer.setDividerDrawable((Drawable) (new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Only the width reported here matters to the layout; it is converted from dp
                // against the activity each time it is asked.
                return UiUtils.dp2px(VoiceRoomRankParentFragment.this.getActivity(), 6.0f);
            }
        }));
        ViewPagerHelper.bind(this.magicIndicator, (ViewPager) this.viewPager);
    }

    /**
     * Static accessors read or replace the pager of a given instance; replacing it after initView
     * does not move the adapter or the indicator binding to the new pager.
     */
    public static final RtlViewPager getViewPager(VoiceRoomRankParentFragment fragment) {
        return fragment.viewPager;
    }

    public static final void setViewPager(VoiceRoomRankParentFragment fragment, RtlViewPager viewPager) {
        fragment.viewPager = viewPager;
    }

    // Caches views looked up by id in the fragment's root view
    private HashMap viewCache;

    /**
     * Returns null while the fragment has no root view; otherwise the first lookup of an id is
     * stored and later calls reuse it until clearViewCache runs.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View)viewCache.get(resId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so that a recreated view hierarchy never gets views from the
        // destroyed one.
        clearViewCache();
    }

    /**
     * String resource ids in tab order; the index here must match the order in which pages are
     * added in initView.
     */
    private static final Integer[] rankTitles = new Integer[]{R.string.rank_day,R.string.rank_weekday};

    public static final Integer[] getRankTitles() {
        return rankTitles;
    }

    /**
     * Bundle key shared by newInstance, which writes the parent index, and initView, which reads
     * it.
     */
    private static String parentIndexKey = "parent_index";

    public static final String getParentIndexKey() {
        return parentIndexKey;
    }

    public static final class Companion {
        public final VoiceRoomRankParentFragment newInstance(int parent) {
            Bundle bundle = new Bundle();
            VoiceRoomRankParentFragment fragment = new VoiceRoomRankParentFragment();
            // The parent index is stored under the same key that initView reads.
            bundle.putInt(VoiceRoomRankParentFragment.getParentIndexKey(), parent);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
