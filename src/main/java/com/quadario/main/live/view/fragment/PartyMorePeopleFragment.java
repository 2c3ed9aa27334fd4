/*
 * Shows the party "more people" list as a two-column grid. It supplies the layout, adapter, grid
 * layout manager, refresh layout, status view and view model to the base list fragment, which
 * drives loading and hands each page back through onListLoaded. Tapping an item opens that room,
 * and a refresh request scrolls to the top before starting a pull-to-refresh.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.PartyMorePeopleAdapter;
import com.quadario.main.live.viewmodel.PartyMorePeopleViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PartyMorePeopleFragment extends BaseIntervalRefreshListFragment {

    /**
     * Kept in a field so onPartyListLoaded can move the grid. It stays null until
     * createLayoutManager runs.
     */
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onListLoaded(BaseListModel baseListModel) {
        // The base class delivers a generic list model; this cast expects the view model to
        // produce PartyMorePeopleListModel.
        onPartyListLoaded((PartyMorePeopleListModel) baseListModel);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return obtainViewModel();
    }

    public static PartyMorePeopleFragment newInstance() {

        Bundle args = new Bundle();

        PartyMorePeopleFragment fragment = new PartyMorePeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_party_more_people;
    }

    @Override
    public void initView(View view) {
        // recyclerView and adapter are inherited fields, and they are used here only after the
        // base setup has run.
        super.initView(view);
        // The first argument matches the two spans created in createLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens the room only when ClickThrottle.canClick allows it; otherwise the
                // tap is dropped.
                if (ClickThrottle.canClick()) {
                    PartyMorePeopleListModel.PartyItemModel partyItemModel = (PartyMorePeopleListModel.PartyItemModel) adapter.getData().get(position);
                    Router.openLiveRoom(partyItemModel.uid, partyItemModel.pull_addr, "11");
                }
            }
        });
    }

    @Override
    protected void onRefreshRequested() {
        scrollToTop();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PartyMorePeopleAdapter(R.layout.zj_libmain_adapter_party_more_people);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.partyMorePeopleFragmentReyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        return gridLayoutManager;
    }

    protected PartyMorePeopleViewModel obtainViewModel() {
        return obtainPartyMorePeopleViewModel(this);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getContext());
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static PartyMorePeopleViewModel obtainPartyMorePeopleViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(PartyMorePeopleViewModel.class);
    }

    /**
     * The base class handles the data first. Only on init or retry is the grid then positioned
     * with adapter position 0 at the top edge and zero offset, so load-more and refreshes keep the
     * user's scroll position.
     */
    public void onPartyListLoaded(PartyMorePeopleListModel model) {
        super.onListLoaded(model);
        if (model.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void showEmptyView() {
        // Replaces the base empty view without calling super. It shows this list's own message and
        // icon and clears the adapter's items.
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.party_more_people_list_empty), R.drawable.party_more_people_empty_icon);
        }
        adapter.setNewData(null);
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Does nothing until the refresh layout exists. Otherwise the list jumps to the first item
        // and a refresh starts after a 100 ms delay.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }
}
