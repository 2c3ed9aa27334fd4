/*
 * A two-column grid of users for one friend tab, with an optional banner carousel shown as a list
 * header. newInstance packs the tab item and the banner bundle into the arguments, and initView
 * inflates the banner header, wires item and banner clicks, and gives the tab and banner items to
 * FriendListViewModel. Each loaded list goes through onListLoaded to onModelLoaded, which runs the
 * base handling and then updateBanners, where the header is added, refreshed or removed. The
 * carousel turns while the fragment is visible and stops while it is hidden.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.widget.banner.listener.OnBannerClickListener;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.util.FriendGridSpacingItemDecoration;
import com.quadario.main.discover.view.adapter.FriendListAdapter;
import com.quadario.main.discover.view.layout.FriendBannerView;
import com.quadario.main.discover.viewmodel.FriendListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListFragment extends BaseRefreshListFragment {

    /**
     * The container is inflated once. A null parent means it is not yet attached as the adapter
     * header.
     */
    private View bannerContainer;
    private FriendBannerView bannerView;

    /**
     * Holds the banner list from the previous init or refresh load, compared with the next one to
     * skip needless carousel refreshes. It starts empty.
     */
    private List<FriendUserListModel.BannerBean> banners = new ArrayList<>(2);
    /**
     * At most this many banners go to the carousel when there are several. A load of 12 banners
     * binds subList(0, 9).
     */
    private static final int MAX_BANNER_COUNT=9;

    /**
     * The full, untrimmed banner list from the latest non-empty load, used to resolve banner
     * clicks. It stays null until such a load.
     */
    private List<FriendUserListModel.BannerBean> lastBannerList = null;

    private String tabValue = "";
    /**
     * The statistics source code sent when a profile is opened, which depends on tabValue. It
     * defaults to "4".
     */
    private String fromSource ="4";

    @Override
    public void onListLoaded(BaseListModel list) {
        // Loads for this fragment are treated as FriendUserListModel.
        onModelLoaded((FriendUserListModel) list);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    public static FriendListFragment newInstance(ClientConfModel.FriendTabBean.ItemsBean friendTabBean, FriendUserListModel.Banner bannerList) {
        Bundle arg = new Bundle();
        arg.putSerializable("friendTabBean", friendTabBean);
        arg.putSerializable("bannerList", bannerList);
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public void onModelLoaded(FriendUserListModel model) {
        // The base list handling runs before the banner header is updated.
        super.onListLoaded(model);
        updateBanners(model);
    }

    private void updateBanners(FriendUserListModel model) {

        // Only the init/retry and pull-to-refresh events change the banners; any other event
        // leaves the header as it is.
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
            case EVENT_PULL_TO_REFRESH:


                if (model.getBannerList().size() > 0 ) {

                    lastBannerList =  model.getBannerList();

                    // When the header is not attached, the carousel is bound and added. The second
                    // argument of bindAdList is true only when there is more than one banner.
                    if(bannerContainer.getParent() == null) {
                        if ( model.getBannerList().size()>1) {
                            List<FriendUserListModel.BannerBean> bannerList = (model.getBannerList().size() <= MAX_BANNER_COUNT) ? model.getBannerList() : model.getBannerList().subList(0, MAX_BANNER_COUNT);
                            bannerView.bindAdList(bannerList, true);
                        } else {
                            bannerView.bindAdList(model.getBannerList(), false);
                        }

                        // Index 0 keeps the banner above any other header.
                        adapter.addHeaderView(bannerContainer, 0);
                    }  else {
                        // When the header is already attached, the carousel is refreshed only if
                        // the new list differs from the previous load's list, compared by
                        // toString.
                        if(!isSameItems(model.getBannerList(), banners)) {
                            List<FriendUserListModel.BannerBean> bannerList = (model.getBannerList().size() <= MAX_BANNER_COUNT) ? model.getBannerList() : model.getBannerList().subList(0, MAX_BANNER_COUNT);
                            bannerView.refreshAdList(bannerList);
                        }
                    }
                } else {
                    if (bannerContainer.getParent() != null) {
                        // An empty banner list removes the header if it is attached.
                        adapter.removeHeaderView(bannerContainer);
                    }
                }

                // The untrimmed list is stored after every init or refresh, for the next
                // isSameItems comparison.
                banners = model.getBannerList();
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // It is inflated with no parent and stays detached until updateBanners adds it as a
        // header.
        bannerContainer = View.inflate(getActivity(), R.layout.zj_libmain_friend_list_banner, null);
        bannerView = bannerContainer.findViewById(R.id.bannerview);

        // The spacing decoration uses 2 columns, matching the grid layout manager, and 5dp gaps.
        // It also receives the adapter.
        recyclerView.addItemDecoration(new FriendGridSpacingItemDecoration(
                2,
                UiUtils.dp2px(getActivity(), 5f),
                true, adapter));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the data list, which excludes header views.
                FriendUserListModel.UserInListModel model = (FriendUserListModel.UserInListModel) adapter.getData().get(position);

                if (model != null && !TextUtils.isEmpty(model.uid)) {

                    // A live user opens the live room with source "14". Any other user logs an
                    // "enterTargetProfilePage" event and then opens the profile.
                    if (model.isLive()) {
                        Router.openLiveRoom(model.uid, "", "14");
                    } else {
                        // The tab value picks the source code: empty gives "4" and "tyh" gives
                        // "30". A value not listed keeps the field's current value, "4" unless
                        // changed.
                        if(TextUtils.isEmpty(tabValue)){
                            fromSource="4";
                        }else if ("tmn".equals(tabValue)){
                            fromSource="29";
                        }else if("newml".equals(tabValue)) {
                            fromSource="32";
                        }else if("tyh".equals(tabValue)){
                            fromSource="30";
                        }else if("tht".equals(tabValue)){
                            fromSource="31";
                        }
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("fromSource",fromSource);
                        hashMap.put("targetUserID",model.uid);
                        FirebaseStatistics.onEventWithParams("enterTargetProfilePage", hashMap);
                        Router.openProfile(model.uid);
                    }
                }
            }
        });


        // Lets the banner header stay visible together with the empty view.
        adapter.setHeaderAndEmpty(true);

        bannerView.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Clicks use the full list. The carousel shows at most its first 9 entries, which
                // are the same items at the same positions, so bound positions map directly.
                if (lastBannerList != null) {
                    AdBean adBean = lastBannerList.get(position);
                    ActionRouter.route(getActivity(), adBean.act, adBean.actVal);
                }
            }
        });
        // This runs last, once the view model and the views above exist.
        initArguments();
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        // The tab bean sets the view model's selected tab and tabValue, and the banner bundle's
        // items become the view model's banner list.
        ClientConfModel.FriendTabBean.ItemsBean bean = (ClientConfModel.FriendTabBean.ItemsBean) arguments.getSerializable("friendTabBean");
        FriendUserListModel.Banner bannerBean = (FriendUserListModel.Banner) arguments.getSerializable("bannerList");
        ((FriendListViewModel) viewModel).selectedTab = bean;
        ((FriendListViewModel) viewModel).bannerList = bannerBean.items;
        tabValue = bean.getVal();
    }


    @Override
    protected void load(LoadEvent event) {
        super.load(event);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Turning starts with an argument of 3000 only when the carousel has looping enabled, and
        // the same check guards stopping below.
        if (bannerView.isLoopEnabled()) {
            bannerView.startTurning(3000L);
        }
    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        if (bannerView.isLoopEnabled()) {
            bannerView.stopTurning();
        }
    }


    
    /*
        判断是否包含同样的元素
     */
    private <T> boolean isSameItems(List<T> bannerList, List<T> bannerListOld) {

        // Comparison by toString, position by position; lists of different sizes never match.
        if (bannerList.size() != bannerListOld.size()) {
            return false;
        }
        // Order matters here: [A, B] and [B, A] differ at index 0, so they return false.
        for (int i = 0; i < bannerList.size(); i++) {
            if (!bannerList.get(i).toString().equals(bannerListOld.get(i).toString())) {
                return false;
            }
        }

        Map<String, Integer> compareMap = new HashMap<>(bannerList.size() + bannerListOld.size());

        List<T> newList = bannerListOld.size() > bannerList.size() ? bannerListOld : bannerList;
        List<T> oldList = bannerListOld.size() > bannerList.size() ? bannerList : bannerListOld;

        for (T banner : newList) {
            compareMap.put(banner.toString(), 1);
        }
        for (T banner : oldList) {
            Integer count = compareMap.get(banner.toString());

            if (count != null) {
                compareMap.put(banner.toString(), count + 1);
            } else {
                return false;
            }
        }
        return true;

    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_friend_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FriendListAdapter(R.layout.zj_libmain_layout_item_friend_list);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, matching the span count given to the spacing decoration.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void initData() {

    }

    public static FriendListViewModel obtainViewModel(Fragment fragment) {
        // The model is scoped to the given fragment, so each tab fragment has its own
        // FriendListViewModel.
        return ViewModelProviders.of(fragment).get(FriendListViewModel.class);
    }

    protected FriendListViewModel createViewModel() {
        return obtainViewModel(this);
    }

    @Override
    public void showEmptyView() {
        // The status view is checked for null before the "no data" message and icon are shown.
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_datas),
                    com.quadario.libres.R.drawable.no_dynisic);
        }
        // The adapter data is cleared even without a status view.
        adapter.setNewData(null);
    }
}
