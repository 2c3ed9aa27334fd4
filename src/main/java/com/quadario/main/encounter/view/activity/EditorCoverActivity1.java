/*
 * Hosts the cover editor as one or two pager tabs: an optional video tab, then an album tab backed
 * by EditorImgCoverFragment. currentTab follows the selected page and decides which toolbar
 * buttons show. On the album tab, the fragment's canSave state swaps the back button for cancel
 * and save. Save asks the image fragment to save its list, while cancel and the back key call its
 * cancel() while it can save, before the activity is allowed to close.
 */
package com.quadario.main.encounter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.discover.view.adapter.TabInfo;
import com.quadario.main.encounter.view.fragment.EditorImgCoverFragment;
import com.quadario.main.encounter.view.fragment.EditorVideoCoverFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class EditorCoverActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * Values for currentTab. They name the kind of tab, not a pager index, since the video tab may
     * be absent.
     */
    public static int VIDEO_TAB = 0;
    public static int ALBUM_TAB = 1;
    private TextView cancelView;
    private TextView saveView;
    private MagicIndicator indicator;
    private RtlViewPager viewPager;
    private ImageView backView;
    private EditorVideoCoverFragment videoFragment;
    private EditorImgCoverFragment imageFragment;
    private List<TabInfo> tabs = new ArrayList<TabInfo>(2);
    /**
     * Starts as VIDEO_TAB and is switched to ALBUM_TAB in onCreate when the album is the only tab.
     */
    public int currentTab = EditorCoverActivity1.VIDEO_TAB;

    /**
     * Statistics source; it is replaced from the intent only when the video tab is added.
     */
    private String fromSource = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_editor_encounter1);
        Intent intent = getIntent();
        boolean needShowVideoTab = intent.getBooleanExtra("needShowVideoTab", false);

        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (RtlViewPager) findViewById(R.id.viewpager);
        backView = findViewById(R.id.iv_back);
        saveView = findViewById(R.id.tv_save);
        cancelView = findViewById(R.id.tv_cancel);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        videoFragment = EditorVideoCoverFragment.newInstance();
        imageFragment = EditorImgCoverFragment.newInstance();
        // The video tab is added only when the intent asks for it and the device runs Android 5.0
        // (API 21) or newer.
        if (needShowVideoTab) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0  以下版本禁止视频
                tabs.add(new TabInfo(getString(R.string.page_bottom_video_title), videoFragment));
                // Read from the "fromSouce" extra and logged with the enterMyalbum event.
                // getStringExtra gives null when the extra is missing.
                fromSource = intent.getStringExtra("fromSouce");
                FirebaseStatistics.logEventWithParams("enterMyalbum", new Pair<String, String>("fromSource", fromSource));
            }
        }

        // The album tab always goes last, so its index is 1 when the video tab exists and 0 when
        // it does not.
        tabs.add(new TabInfo(getString(R.string.album), imageFragment));
        DiscoverViewPagerAdapter viewPagerAdapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(),
                tabs);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setNoScroll(true);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Selected titles grow to size 18 and unselected ones shrink to 14, on top of the
                // color change between c_6b6b6b and black.
                SimplePagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(18);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(14);

                    }
                };
                pagerTitleView.setNormalColor(getResources().getColor(R.color.c_6b6b6b));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                pagerTitleView.setText(tabs.get(index).title);
                pagerTitleView.setOnClickListener(v -> onTitleClick(index, v));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the titles.
                return null;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index, false);
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the title bar.
        ViewPagerHelper.bind(indicator, viewPager);

        // ViewPager does not call onPageSelected for the initial page, so currentTab is set here
        // when the album is the only tab.
        if (tabs.size() == 1 && tabs.get(0).fragment instanceof EditorImgCoverFragment) {
            currentTab = EditorCoverActivity1.ALBUM_TAB;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page to its tab kind through the fragment's type, then refreshes the
                // buttons. Only switching to the album logs Clickeswitchalbum.
                Fragment fragment = tabs.get(position).fragment;
                if (fragment instanceof EditorImgCoverFragment) {
                    currentTab = EditorCoverActivity1.ALBUM_TAB;
                    FirebaseStatistics.logEvent("Clickeswitchalbum");
                } else if (fragment instanceof EditorVideoCoverFragment) {
                    currentTab = EditorCoverActivity1.VIDEO_TAB;
                }
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The video tab shows only the back button. The album tab shows either back alone, or cancel
     * and save, depending on imageFragment.canSave().
     */
    public void updateButtons() {
        if (currentTab == EditorCoverActivity1.VIDEO_TAB) {
            backView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            saveView.setVisibility(View.GONE);
        } else {
            boolean canSave = imageFragment.canSave();
            backView.setVisibility(canSave ? View.GONE : View.VISIBLE);
            cancelView.setVisibility(canSave ? View.VISIBLE : View.GONE);
            saveView.setVisibility(canSave ? View.VISIBLE : View.GONE);
            saveView.setEnabled(canSave);
        }
    }

    /**
     * Same album layout as updateButtons, but it uses the caller's canSave value and does nothing
     * unless the album tab is current.
     */
    public void updateAlbumButtons(boolean canSave) {
        if (currentTab == EditorCoverActivity1.ALBUM_TAB) {
            backView.setVisibility(canSave ? View.GONE : View.VISIBLE);
            cancelView.setVisibility(canSave ? View.VISIBLE : View.GONE);
            saveView.setVisibility(canSave ? View.VISIBLE : View.GONE);
            saveView.setEnabled(canSave);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentTab == EditorCoverActivity1.ALBUM_TAB) {
            if (imageFragment.canSave()) {
                imageFragment.cancel();
                updateAlbumButtons(imageFragment.canSave());
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            imageFragment.saveImgList();
        } else if (id == R.id.tv_cancel) {
            onBackPressed();
        }
    }
}
