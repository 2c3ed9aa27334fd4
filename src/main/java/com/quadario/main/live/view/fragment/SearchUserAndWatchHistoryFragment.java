/*
 * Drives a user-search screen whose default content is a header (stored search-history chips plus
 * a watch-history section) over the base list's 4-column watch-history grid, with a second list
 * for search results. Submitting a query or tapping a chip saves the key into a JSON list in
 * storage, swaps the grid for the result list in its loading state, and asks SearchUserViewModel
 * to search. Results come back through its searchResult LiveData into showSearchResult. Watch
 * history loads through the base list flow into onListLoaded. searchUserViewModel is assigned only
 * as a side effect of provideViewModel, so initObserver relies on that having run first.
 */
package com.quadario.main.live.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.libuikit.widget.FlowLayout;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.SearchUserAdapter;
import com.quadario.main.discover.viewmodel.SearchUserViewModel;
import com.quadario.main.live.view.adapter.WatchHistoryListAdapter;
import com.quadario.main.live.viewmodel.WatchHistoryListViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SearchUserAndWatchHistoryFragment extends BaseListFragment implements View.OnClickListener {


    private EditText searchInput;

    private TextView cancelView;

    private RecyclerView searchResultList;

    /**
     * Empty view of the search result adapter, not of the base list: createStatusView returns
     * null, so this view alone shows the search loading and empty states.
     */
    private CommonStatusView statusView;

    private SearchUserViewModel searchUserViewModel;

    private FlowLayout historyFlowLayout;

    private LinearLayout searchHistoryLayout;

    private LinearLayout watchHistoryLayout;

    private TextView clearSearchHistoryView;

    private TextView clearWatchView;

    private SearchUserAdapter searchUserAdapter;

    /**
     * Inflated header holding the search-history and watch-history sections. It sits above the
     * watch-history items in the base adapter.
     */
    private View headerView;

    /**
     * The arguments bundle is empty; nothing is read back from it.
     */
    public static SearchUserAndWatchHistoryFragment newInstance() {

        Bundle args = new Bundle();

        SearchUserAndWatchHistoryFragment fragment = new SearchUserAndWatchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds two observers on top of the base ones. Search results go to showSearchResult. The
     * clear-watch-history outcome either hides the section and empties the grid (true), or keeps
     * the section and shows a toast (false).
     */
    @Override
    protected void initObserver() {
        super.initObserver();
        searchUserViewModel.searchResult.observe(this, new Observer<SearchUserListModel>() {
            @Override
            public void onChanged(SearchUserListModel model) {
                showSearchResult(model);
            }
        });
        ((WatchHistoryListViewModel)viewModel).clearResult.observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                watchHistoryLayout.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                if(aBoolean){
                    adapter.setNewData(null);
                }else{
                    ToastUtil.show(getActivity(),R.string.host_tool_clear);
                }

            }
        });
    }

    /**
     * On an initial load, non-empty results replace the history grid. Empty results show the empty
     * state and return early, so the closing size check runs only for non-empty initial loads and
     * for successful load-more.
     */
    private void showSearchResult(SearchUserListModel model) {
        // Events other than the two cases below skip the switch and go straight to the closing
        // size check.
        switch (model.event) {

            case EVENT_LOAD_INIT_OR_RETRY:
                // data is checked before getListData, so a missing payload is treated like an
                // empty result and shows the empty state.
                if (model.data != null && model.getListData().size() != 0) {
                    statusView.hide();
                    recyclerView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.VISIBLE);
                    searchUserAdapter.setNewData(model.getListData());
                } else {
                    statusView.showEmpty(getString(R.string.no_search_host_result), R.drawable.no_search_result);
                    return;
                }
                break;
            case EVENT_LOAD_MORE:
                // A non-zero errCode marks the load-more as failed and returns, so the adapter can
                // offer a retry instead of ending paging.
                if (model.errCode == 0) {
                    if (model.getListData().size() == 0) {
                        searchUserAdapter.loadMoreEnd(true);
                    } else {
                        searchUserAdapter.addData((Collection) model.getListData());
                        searchUserAdapter.loadMoreComplete();
                    }
                } else {
                    searchUserAdapter.loadMoreFail();
                    return;
                }
                break;

        }

        // For example, an initial load with 20 users reaches this check and calls
        // loadMoreComplete, so paging stays open. A successful load-more with 0 users has already
        // called loadMoreEnd, and calls it again here.
        if(model.getListData().size()>0){
            searchUserAdapter.loadMoreComplete();
        }else{
            searchUserAdapter.loadMoreEnd(true);
        }

    }

    @Override
    public void initView(View view) {
        super.initView(view);

        searchResultList = (RecyclerView) view.findViewById(R.id.rv_search_result);

        searchInput = (EditText) view.findViewById(R.id.et_search_input);
        cancelView = (TextView) view.findViewById(R.id.tv_search_cancel);

        headerView = View.inflate(getActivity(), R.layout.zj_libmain_layout_searchuserandhistory_header, null);

        searchHistoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_search_history);
        clearSearchHistoryView = (TextView) headerView.findViewById(R.id.tv_clear_search_history);
        historyFlowLayout = (FlowLayout) headerView.findViewById(R.id.layout_history_flow);

        watchHistoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_watch_history);
        clearWatchView = (TextView) headerView.findViewById(R.id.tv_clear_watch);

        // The guard stops a second header from being added if the view is built again on the same
        // adapter.
        if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerView);
        }


        // Needs historyFlowLayout and searchHistoryLayout, which are only looked up from the
        // header just above.
        refreshSearchHistory();

        bindListeners();

        // Watch-history taps: a host whose playstatus counts as on opens the live room with source
        // "7". Otherwise a profile-entry event is logged with fromSource "19" and the profile
        // opens.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                WatchHistoryModel.DataBean.ItemsBean item = (WatchHistoryModel.DataBean.ItemsBean) baseQuickAdapter.getData().get(position);
                if (GenderAvatarRes.isOn(item.getUinfo().getPlaystatus())) {
                    Router.openLiveRoom(item.getUinfo().getUid(), "", "7");
                } else {
                    HashMap<String,String> parameterMap = new HashMap<String,String>();
                    parameterMap.put("fromSource", "19");
                    parameterMap.put("targetUserID", item.getUinfo().getUid());
                    FirebaseStatistics.onEventWithParams("enterTargetProfilePage", parameterMap);
                    Router.openProfile(item.getUinfo().getUid());
                }
            }
        });

        searchUserAdapter = new SearchUserAdapter(R.layout.zj_libmain_layout_item_search_user, 2);

        // Results use a vertical single-column list, unlike the 4-column history grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        searchResultList.setLayoutManager(layoutManager);


        // Same routing as the history grid but with source "6" for the live room and fromSource
        // "18" for the profile event, so the two entry points can be told apart.
        searchUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {


                SearchUserListModel.DataBean.ItemsBean item = (SearchUserListModel.DataBean.ItemsBean) adapter.getData().get(position);
                if (GenderAvatarRes.isOn(item.playstatus)) {
                    Router.openLiveRoom(item.uid, "", "6");
                } else {
                    HashMap<String,String> parameterMap = new HashMap<String,String>();
                    parameterMap.put("fromSource","18");
                    parameterMap.put("targetUserID",item.uid);
                    FirebaseStatistics.onEventWithParams("enterTargetProfilePage",parameterMap);
                    Router.openProfile(item.uid);
                }
            }


        });

        statusView = new CommonStatusView(getActivity());

        // The status view is the adapter's empty view, so showLoading and showEmpty appear only
        // while the result list has no items.
        searchUserAdapter.setEmptyView(statusView);
        searchResultList.setAdapter(searchUserAdapter);

    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        clearSearchHistoryView.setOnClickListener(this);
        clearWatchView.setOnClickListener(this);

        // Returning false lets the history grid still scroll and handle clicks; the touch only
        // dismisses the keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL also covers an Enter key from a hardware keyboard, so both it and the
                // search action start a fresh search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    doSearch(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gets the key by trimming the input, so whitespace-only text counts as empty and stops with a
     * hint toast. A new key is put at the front of the stored list and an existing one keeps its
     * place. For example, ["b","a"] plus "c" becomes ["c","b","a"], while "a" leaves it unchanged.
     * The header chips are not rebuilt here. The search call passes the key and five empty
     * strings.
     */
    private void doSearch(LoadEvent event) {

        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(getActivity(), R.string.search_userid_nick_hint);
            return;
        }

        hideKeyboard();
        String searchHistoryStrig = StorageManager.getInstance().getString(StorageKey.SEARCH_HISTORY);
        List<String> historyList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchHistoryStrig)) {
            historyList = GsonUtils.fromJson(searchHistoryStrig, new TypeToken<List<String>>(){}.getType());
        }
        if (!historyList.contains(key)) {
            historyList.add(0, key);
        }
        StorageManager.getInstance().putString(StorageKey.SEARCH_HISTORY, GsonUtils.toJson(historyList));

        showResultList();


        searchUserViewModel.search(event, key, "", "", "", "", "");
    }

    /**
     * recyclerView is the base list's watch-history grid (see getRecyclerView), so hiding it and
     * showing searchResultList swaps the whole content area.
     */
    private void showResultList() {
        recyclerView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        statusView.showLoading();
    }

    private void hideKeyboard() {

        KeyboardUtils.hideKeyboard(searchInput);
    }

    /**
     * Rebuilds the chips from stored JSON. The flow layout runs right-to-left only when the locale
     * language is "ar" (any case). Empty storage or an empty decoded list hides the section and
     * removes its chips.
     */
    private void refreshSearchHistory() {
        String searchHistoryStrig = StorageManager.getInstance().getString(StorageKey.SEARCH_HISTORY);
        if (!TextUtils.isEmpty(searchHistoryStrig)) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            String lng = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
            if(lng.equalsIgnoreCase("ar")){
                historyFlowLayout.setRtl(true);
            }else{
                historyFlowLayout.setRtl(false);
            }
            List<String> historyList = GsonUtils.fromJson(searchHistoryStrig, new TypeToken<List<String>>() {
            }.getType());
            if (historyList != null && historyList.size() > 0) {

                for (int i = 0; i < historyList.size(); i++) {
                    TextView tv = createHistoryTextView(historyList.get(i));
                    historyFlowLayout.addView(tv);
                }
            } else {
                hideSearchHistory();
            }
        } else {
            hideSearchHistory();
        }
    }

    /**
     * Removing the chips as well as hiding them means a later refresh starts from an empty layout.
     */
    private void hideSearchHistory() {
        historyFlowLayout.removeAllViews();

        searchHistoryLayout.setVisibility(View.GONE);
        historyFlowLayout.setVisibility(View.GONE);
    }

    /**
     * Chips are single-line and cut with an ellipsis at 16 ems, so long keys don't widen the flow
     * layout. Tapping one puts the key in the input with the cursor at its end, clears the old
     * results so the loading state can show, and runs a fresh search.
     */
    private TextView createHistoryTextView(final String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setMaxEms(16);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.parseColor("#838383"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_5),
                getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_5));

        tv.setBackgroundResource(R.drawable.history_item_bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText(text);
                searchInput.setSelection(text.length());
                searchUserAdapter.setNewData(null);
                doSearch(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
            }
        });

        return tv;
    }


    @Override
    public void onListLoaded(BaseListModel model) {

        // Every base-list load is assumed to be a WatchHistoryModel, matching the view model from
        // provideViewModel.
        showWatchHistory((WatchHistoryModel) model);
    }

    /**
     * super.onListLoaded runs first so the base adapter and paging handle the data. Only an
     * initial load or retry then sets the section's visibility: shown when items exist, hidden
     * when empty. Load-more leaves it unchanged.
     */
    public void showWatchHistory(WatchHistoryModel model) {
        super.onListLoaded(model);
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
                if (model != null && model.getListData().size() != 0) {
                    watchHistoryLayout.setVisibility(View.VISIBLE);
                } else {
                    watchHistoryLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        // Also sets searchUserViewModel, which initObserver and doSearch use.
        return initWatchHistoryViewModel();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected StatusView createStatusView() {
        // The base list gets no status view. The search results use the fragment's own
        // CommonStatusView.
        return null;
    }


    @Override
    protected BaseQuickAdapter createAdapter() {

        return (new WatchHistoryListAdapter(R.layout.zj_libmain_layout_item_watch_history));
    }

    @Override
    protected RecyclerView getRecyclerView() {
        // Fixes what recyclerView refers to in this class: the history grid, which showResultList
        // and the touch listener act on.
        return (RecyclerView) rootView.findViewById(R.id.rv_history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_searchuserandhistory;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 4);
    }

    /**
     * Both view models are scoped to this fragment, so they survive configuration changes along
     * with it.
     */
    protected WatchHistoryListViewModel initWatchHistoryViewModel() {
        searchUserViewModel = getSearchUserViewModel(this);
        return getWatchHistoryViewModel(this);
    }

    public static WatchHistoryListViewModel getWatchHistoryViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(WatchHistoryListViewModel.class);
    }

    public static SearchUserViewModel getSearchUserViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(SearchUserViewModel.class);
    }

    /**
     * Cancel finishes the host activity unless it is already finishing. Clear search history
     * deletes the stored key and then refreshes, which falls into hideSearchHistory. Clear watch
     * history sends the current uid to the view model, and the outcome comes back through the
     * clearResult observer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else if (id == R.id.tv_clear_search_history) {
            StorageManager.getInstance().remove(new StorageKey[]{StorageKey.SEARCH_HISTORY});
            refreshSearchHistory();
        } else if (id == R.id.tv_clear_watch) {
            ((WatchHistoryListViewModel)viewModel).clearHistory(DataBus.getInstance().getUid());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard so it doesn't stay open when the screen is left.
        hideKeyboard();
    }
}
