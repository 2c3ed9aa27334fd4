/*
 * Shows a ranking screen as an activity. Two type tabs each switch a three-page ViewPager of
 * LiveRankFragment instances, one per period, whose rank_type argument comes from
 * RankHelper.RANK_TYPES or RANK_TYPES_ALT. The anchor id arrives as the "anchorId" intent extra.
 * The current user's own row is shown only on the first type and only when the user is not that
 * anchor. The pager, the period indicator and the tabIndex and pageIndex fields are kept in step
 * through listeners, and the go-to-rank button finishes with RESULT_OK and an "open" extra.
 */
package com.quadario.chatlive.base.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.view.RankHelper;
import com.quadario.chatlive.base.view.adapter.RandingPagerAdapter;
import com.quadario.chatlive.base.view.fragment.LiveRankFragment;
import com.quadario.chatlive.base.view.tab.TabInfo;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.quadario.libres.GenderAvatarRes;

/***
 *
 * activity形式的 排行榜
 *
 */

@Deprecated
public class LiveRankDialogActivity extends LanguageActivity {


    private ImageView diamondIcon;
    /**
     * Drives only the type indicator; it is never bound to the pager.
     */
    private FragmentContainerHelper pageHelper = new FragmentContainerHelper();
    /**
     * Index i labels page i, and page i gets rankTypes[i], so both rank type arrays need at least
     * three entries.
     */
    private static final Integer periodTitleIds[] = {R.string.rank_day, R.string.rank_month, R.string.rank_all};
    /**
     * Index 0 is the type that shows the own row and diamond icon; index 1 makes setupPages use
     * the alternative rank types.
     */
    private static final Integer typeTitleIds[] = {R.string.down_live_diamond, R.string.grade_update_wealth_meg9};

    private ImageView gotoRankButton;
    RelativeLayout rankLayout;
    private RoundedImageView rankIcon;
    TextView rankName;
    private TextView diamondsCount;
    private ImageView closeButton;
    private ViewPager viewPager;

    private ArrayList<TabInfo> tabs;
    private RankDialogViewModel viewModel;
    private String anchorId;
    /**
     * Fixed-size list view over periodTitleIds, used for both the page titles and the period
     * indicator titles.
     */
    private List<Integer> periodTitles = Arrays.asList(periodTitleIds);

    /**
     * Selected type tab, 0 or 1, set by the type tab click listener.
     */
    public int tabIndex = 0;
    /**
     * Selected period page, set on period title clicks and on every pager page selection, and
     * reset to 0 on a type switch.
     */
    public int pageIndex = 0;
    private GiftDialog giftDialog;
    private RandingPagerAdapter pagerAdapter;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_rank);
        // The caller must pass this extra, because initData and the type tab listener call equals
        // on it.
        anchorId = getIntent().getStringExtra("anchorId");
        // Views must exist before initData touches them, so this order is required.
        initViewModel();
        initViews();
        initData();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(RankDialogViewModel.class);
    }

    private void initViews() {
        rankLayout = (RelativeLayout) findViewById(R.id.rl_can_rank);
        rankName = (TextView) findViewById(R.id.rank_name);
        rankIcon = (RoundedImageView) findViewById(R.id.rank_icon);
        diamondIcon = (ImageView)findViewById(R.id.iv_diamond);
        closeButton = (ImageView)findViewById(R.id.img_rank_close);
        gotoRankButton = (ImageView)findViewById(R.id.goto_rank);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        diamondsCount = (TextView)findViewById(R.id.rank_diamonds_count);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gotoRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "open" extra matters for the result; this intent is not used to start
                // anything.
                Intent intent = new Intent(LiveRankDialogActivity.this,LiveRankDialogActivity.class);
                intent.putExtra("open",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initData() {
        // Needs the user info LiveData to already hold a value, since uid, nick, avatar and gender
        // are read from it directly.
        userInfo = DataBus.getInstance().getUserInfo().getValue();
        // An anchor viewing their own ranking does not see the personal row.
        if(anchorId.equals(userInfo.uid)){
            rankLayout.setVisibility(View.GONE);
        }else{
            rankLayout.setVisibility(View.VISIBLE);
            rankName.setText(userInfo.nick);
            // The gender icon serves as both the placeholder and the error image.
            Glide.with(this).load(userInfo.avatar)
                    .apply(new RequestOptions().centerCrop().placeholder(GenderAvatarRes.getGenderIcon(userInfo.gender))
                            .error(GenderAvatarRes.getGenderIcon(userInfo.gender))).into(rankIcon);
        }

        // Pages come first, so the pager has an adapter before the period indicator binds to it.
        // The type indicator is then moved to tab 0 without animation.
        setupPages(0);
        initTypeIndicator();
        initPeriodIndicator();
        pageHelper.handlePageSelected(0, false);

    }

    /**
     * Rebuilds the three period tabs for a type: 1 selects RANK_TYPES_ALT, and any other value
     * selects RANK_TYPES. Each bundle carries rank_type and anchorid for its LiveRankFragment. The
     * same tabs list is cleared and refilled rather than replaced.
     */
    public void setupPages(int type) {
        String rankTypes[];
        if (type == 1) {
            rankTypes = RankHelper.RANK_TYPES_ALT;
        } else {
            rankTypes = RankHelper.RANK_TYPES;
        }

        if (tabs == null) {
            tabs = new ArrayList<>(periodTitleIds.length);
        } else {
            tabs.clear();
        }

        Bundle bundle0 = new Bundle();
        bundle0.putString("rank_type", rankTypes[0]);
        bundle0.putString("anchorid",anchorId);
        tabs.add(new TabInfo(getResources().getString(periodTitles.get(0)), LiveRankFragment.class, bundle0));
        Bundle bundle1 = new Bundle();
        bundle1.putString("rank_type", rankTypes[1]);
        bundle1.putString("anchorid",anchorId);
        tabs.add(new TabInfo(getResources().getString(periodTitles.get(1)), LiveRankFragment.class, bundle1));
        Bundle bundle2 = new Bundle();
        bundle2.putString("rank_type", rankTypes[2]);
        bundle2.putString("anchorid",anchorId);
        tabs.add(new TabInfo(getResources().getString(periodTitles.get(2)), LiveRankFragment.class, bundle2));



        // ViewPager
        viewPager.setOffscreenPageLimit(0);
        // The first call creates the adapter; later calls from the type tabs only notify the
        // existing one.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            pagerAdapter =  new RandingPagerAdapter(getSupportFragmentManager(), getApplication(), tabs);
            viewPager.setAdapter(pagerAdapter);
        }

        // Each rebuild returns to the first period, matching the pageIndex reset made by the type
        // listener.
        viewPager.setCurrentItem(0);
    }


    private void initTypeIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        magicIndicator.setBackgroundResource(R.drawable.rank_round_indicator_bg);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return typeTitleIds.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(getResources().getString(typeTitleIds[index]));
                simplePagerTitleView.setTextColor(Color.parseColor("#949494"));
                simplePagerTitleView.setClipColor(Color.parseColor("#383838"));
                simplePagerTitleView.setTextSize(UIUtil.dip2px(context, 15));
                int padding17 =  UIUtil.dip2px(context, 17);
                int padding10 =  UIUtil.dip2px(context, 10);
                simplePagerTitleView.setPadding(padding17, padding10, padding17, padding10);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab 0 shows the diamond icon and, for non-anchors, the own row; tab 1
                        // hides both.
                        if(index == 0){
                            if(!anchorId.equals(userInfo.uid))
                                rankLayout.setVisibility(View.VISIBLE);
                            diamondIcon.setVisibility(View.VISIBLE);
                        }else{
                            rankLayout.setVisibility(View.GONE);
                            diamondIcon.setVisibility(View.GONE);
                        }
                        tabIndex = index;
                        pageIndex = 0;
                        // Switching type rebuilds the pages, recreates the period navigator (which
                        // rebinds the pager) and moves the type highlight.
                        setupPages(index);
                        initPeriodIndicator();
                        pageHelper.handlePageSelected(tabIndex);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator= new LinePagerIndicator(context);
                float size = context.getResources().getDimension(R.dimen.dp_27);
                float padding = UIUtil.dip2px(context, 1);
                // The pill fills the dp_27 row less 1dp at top and bottom, with a half-height
                // radius so the ends are round. For example, a 54px row at 2px per dp gives a 50px
                // line and a 25px radius.
                float height = size - padding * 2;
                indicator.setLineHeight(height);
                indicator.setRoundRadius(height / 2);
                indicator.setYOffset(padding);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        pageHelper.attachMagicIndicator(magicIndicator);
    }

    /**
     * Runs at start and on every type switch, each time installing a new navigator on the same
     * MagicIndicator.
     */
    private void initPeriodIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return periodTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                colorTransitionPagerTitleView.setText(periodTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageIndex = index;
                        // A title click moves the pager, and the indicator follows through the
                        // bound listener.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator= new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.c_common_appcolor));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_2_5));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_17));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Middle dividers dp_34 wide space the period titles; a ColorDrawable built with no colour
        // is transparent, so only the gap shows.
        titleContainer.setShowDividers(titleContainer.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                return getResources().getDimensionPixelSize(R.dimen.dp_34);
            }
        });
        // The pager keeps only the listeners of the current period navigator.
        viewPager.clearOnPageChangeListeners();
        // bind forwards pager scroll and selection events to this navigator.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pageIndex in step with swipes as well as title clicks.
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
