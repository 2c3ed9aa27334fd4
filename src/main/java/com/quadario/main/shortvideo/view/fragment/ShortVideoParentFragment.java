/*
 * Builds a short video screen with a recommend tab and, when a country code can be found, a second
 * country tab. The code comes from per-user storage, the user's profile country, or the client
 * config default. initView picks the code, saves a newly chosen one, and fills the fragments list.
 * It then links a MagicIndicator tab bar to the ViewPager through initMagicIndicator. Activity
 * results go to the tab bar's adapter, and a "shortvideo_tab" bus event is passed on as
 * "event_second" with the selected page's title.
 */
package com.quadario.main.shortvideo.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.tabrefresh.TabRefreshByEName;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DiscoverViewPageInfo;
import com.quadario.main.discover.view.adapter.DiscoverViewPagerAdapter;
import com.quadario.main.shortvideo.view.adapter.ShortVideoMagicIndicatorAdapter;
import com.quadario.storage.UserStorage;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.JvmStatic;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Parent fragment for short videos: a "recommend" tab and, if a country is known, a country tab.
 */
public final class ShortVideoParentFragment extends BaseFragment {
    public static final int REQUESTCODE_AREA = 17;
    public static final String CTCODE = "ctcode";
    public static final Companion Companion = new Companion();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab order follows list order: index 0 is always the recommend page, and index 1 is the
     * country page when there is one. initView hands this same list object to both the pager
     * adapter and the indicator adapter, so tab titles and pages line up by index.
     */
    private List<DiscoverViewPageInfo> fragments = (List) new ArrayList();
    /**
     * Empty until initView runs; after that it holds either the saved code or the code chosen from
     * profile and config, which may still be empty.
     */
    private String mCurrentCtCode = "";
    private UserInfo userinfo;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private HashMap _$_findViewCache;

    public final void setFragments(List<DiscoverViewPageInfo> fragments) {
        this.fragments = fragments;
    }

    public final List<DiscoverViewPageInfo> getFragments() {
        return this.fragments;
    }

    public final void setMCurrentCtCode(String mCurrentCtCode) {
        this.mCurrentCtCode = mCurrentCtCode;
    }

    public final String getMCurrentCtCode() {
        return this.mCurrentCtCode;
    }

    public final void setUserinfo(UserInfo userInfo) {
        this.userinfo = userInfo;
    }

    public final UserInfo getUserinfo() {
        return this.userinfo;
    }

    public final void setCommonNavigatorAdapter(CommonNavigatorAdapter commonNavigatorAdapter) {
        this.commonNavigatorAdapter = commonNavigatorAdapter;
    }

    public final CommonNavigatorAdapter getCommonNavigatorAdapter() {
        return this.commonNavigatorAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is only set in initMagicIndicator, so results that arrive before the view is
        // built find null and are dropped.
        CommonNavigatorAdapter adapter = this.commonNavigatorAdapter;
        if (adapter != null && adapter instanceof ShortVideoMagicIndicatorAdapter) {
            ((ShortVideoMagicIndicatorAdapter) adapter).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_parent_shortvideo;
    }

    @Override
    protected void initView(View rootView) {
        // Re-posts a tab refresh for the currently selected page.
        LiveDataBus.getInstance().with("shortvideo_tab", TabRefreshByEName.class).observe(this.getViewLifecycleOwner(), (Observer) (new Observer() {
            // The pager's current index is used as an index into fragments, so both must hold the
            // same pages in the same order. For example, with the country tab selected, index 1
            // gives the country name as the posted title.
            public final void onChange(TabRefreshByEName event) {
                int currentItem = ShortVideoParentFragment.this.viewPager.getCurrentItem();
                MutableLiveData liveData = LiveDataBus.getInstance().with("event_second", TabRefreshByEName.class);
                liveData.setValue(new TabRefreshByEName(ShortVideoParentFragment.this.getFragments().get(currentItem).title));
            }

            @Override
            public void onChanged(Object event) {
                this.onChange((TabRefreshByEName) event);
            }
        }));

        View view = rootView.findViewById(R.id.magic_indicator);
        this.magicIndicator = (MagicIndicator) view;
        view = rootView.findViewById(R.id.viewpager);
        this.viewPager = (ViewPager) view;
        String country = "";
        // Clearing first stops tabs from being added twice when the view is rebuilt and initView
        // runs again.
        this.fragments.clear();
        this.fragments.add(new DiscoverViewPageInfo(this.getString(R.string.recommend), "shortvideo_recommend", HoneyShortVideoFragment.Companion.newInstance("", "shortvideo_recommend")));
        DataBus dataBus = DataBus.getInstance();
        LiveData<UserInfo> userInfoData = dataBus.getUserInfo();
        this.userinfo = userInfoData.getValue();
        // The stored value is kept per user by uid; with no user info the uid is null.
        String savedCtCode = UserStorage.getInstance(this.getContext(), this.userinfo != null ? this.userinfo.uid : null).getString(StorageKey.SHORT_VIDEO_SELECTED_COUNTRY);
        this.mCurrentCtCode = savedCtCode;
        // A saved code is used as it is, without checking it against the current config list.
        if (!TextUtils.isEmpty(savedCtCode)) {
            this.fragments.add(new DiscoverViewPageInfo(DataBus.getInstance().getCountryName(this.getContext(), this.mCurrentCtCode), "shortvideo_area", HoneyShortVideoFragment.Companion.newInstance(this.mCurrentCtCode, "shortvideo_area")));
        } else {
            ConfigManager configManager = DataBus.getInstance().getConfigManager();
            ClientConfModel.DataBean.VideoCtCode videoCtCode = configManager.getVideoCtCode();
            // The config branch is skipped when the config has neither allowed items nor a
            // default, which leaves only the recommend tab.
            if (!videoCtCode.items.isEmpty() || !TextUtils.isEmpty(videoCtCode.def)) {
                UserInfo user = this.userinfo;
                if (user != null) {
                    MyInfoDetailModel.DataBean.DetailBean detail = user.detail;
                    if (detail != null) {
                        String userCountry = detail.getCountry();
                        if (userCountry != null) {
                            country = userCountry;
                        }
                    }
                }

                // Use the user's country when the config offers it, otherwise the configured default.
                if (videoCtCode.items.contains(country) && !TextUtils.isEmpty(country)) {
                    this.mCurrentCtCode = country;
                } else {
                    this.mCurrentCtCode = videoCtCode.def;
                }

                // The chosen code is saved so the next initView takes the saved-code branch. For
                // example, if items hold "IN" and the profile country is "IN", then "IN" is
                // stored. If the profile country is not in items, the default is stored. If the
                // default is empty, nothing is saved and no country tab is added.
                if (!TextUtils.isEmpty(this.mCurrentCtCode)) {
                    UserStorage.getInstance(this.getContext(), this.userinfo != null ? this.userinfo.uid : null).putString(StorageKey.SHORT_VIDEO_SELECTED_COUNTRY, this.mCurrentCtCode);
                    this.fragments.add(new DiscoverViewPageInfo(DataBus.getInstance().getCountryName(this.getContext(), this.mCurrentCtCode), "shortvideo_area", HoneyShortVideoFragment.Companion.newInstance(this.mCurrentCtCode, "shortvideo_area")));
                }
            }
        }

        // The pager adapter gets the fragments list after all tabs have been added. The child
        // fragment manager ties each page's fragment to this parent.
        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(this.getChildFragmentManager(), this.fragments, 1);
        // This must run after viewPager is assigned, because the indicator adapter and
        // ViewPagerHelper.bind both receive that pager.
        this.initMagicIndicator();
        this.viewPager.setAdapter(adapter);
    }

    private final void initMagicIndicator() {
        Context context = this.getContext();
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65F);
        Fragment fragment = this;
        // The adapter is kept in a field so onActivityResult can pass results to it.
        this.commonNavigatorAdapter = new ShortVideoMagicIndicatorAdapter(fragment, this.getContext(), this.fragments, this.viewPager);
        commonNavigator.setAdapter(this.commonNavigatorAdapter);
        this.magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selection and scroll in step with the pager's page
        // changes.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }

    @JvmStatic
    public static final Fragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Returns a view from the current view tree by id and caches it. It returns null when there is
     * no view yet. A null lookup is also cached, but because a null hit looks like a miss, the
     * next call searches the tree again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the view tree being destroyed, so the cache is emptied to stop
        // stale views from being returned after the view is recreated.
        this._$_clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        public final Fragment newInstance() {
            // The fragment gets an empty argument bundle, since the screen's state is built in
            // initView from the data bus and storage, not from arguments.
            Bundle bundle = new Bundle();
            ShortVideoParentFragment fragment = new ShortVideoParentFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
