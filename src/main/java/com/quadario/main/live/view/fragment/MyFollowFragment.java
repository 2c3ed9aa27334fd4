/*
 * Shows the followed-users tab. Each page request goes to one view model, and one observer handles
 * every reply. On a first load or a pull-to-refresh, that observer chooses one of three views: a
 * vertical feed of posts under a horizontal strip of live followed users, a three-column grid of
 * recommendations, or an empty state. On load-more it appends posts to the feed. The mutable
 * loadEvent and page fields are written by loadData and read by that observer, so each reply is
 * handled according to whichever request was issued last. Follow results and like and delete
 * events from a shared bus change the adapters' lists in place, and a successful follow also
 * reloads page one.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicListAdapter;
import com.quadario.main.live.view.adapter.MyFollowHeaderInternalAdapter;
import com.quadario.main.live.view.adapter.MyFollowRecommendAdapter;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.live.viewmodel.MyFollowViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyFollowFragment extends BaseStatusFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private TextView livingCountText;
    private TextView followNumText;
    private RelativeLayout liveFollowLayout;
    private TextView dynamicTitleText;
    private TextView recommendChangeText;

    private View headerView;
    private View recommendHeaderView;

    private MyFollowViewModel myFollowViewModel;
    private FollowSomeoneViewModel followSomeoneViewModel;
    private MyFollowHeaderInternalAdapter headerInternalAdapter;
    private DynamicListAdapter dynamicListAdapter;
    private MyFollowRecommendAdapter recommendAdapter;

    /**
     * Page number of the post feed, starting at 1. Init and refresh reset it to 1, load-more
     * advances it, and a load-more reply without data steps it back.
     */
    private int page = 1;
    /**
     * Kind of the most recent request. The follow-data observer switches on this value, so it must
     * be set before loadFollows is called, which loadData does.
     */
    private LoadEvent loadEvent = LoadEvent.EVENT_DEFAULT;

    public static MyFollowFragment newInstance() {
        MyFollowFragment fragment = new MyFollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * Records the event, then adjusts page and requests it. Init/retry and pull-to-refresh both
     * restart at page 1, and load-more asks for the next page, e.g. page 2 after the first screen.
     * Any other event only records itself and sends no request.
     */
    private void loadData(LoadEvent event) {
        loadEvent = event;
        switch (loadEvent) {
            case EVENT_LOAD_INIT_OR_RETRY:
                page = 1;
                myFollowViewModel.loadFollows(0, page);
                break;
            case EVENT_PULL_TO_REFRESH:
                page = 1;
                myFollowViewModel.loadFollows(0, page);
                break;
            case EVENT_LOAD_MORE:
                page++;
                myFollowViewModel.loadFollows(0, page);
                break;
            default:
                break;

        }
    }

    @Override
    protected StatusView createStatusView() {
        return (StatusView) rootView.findViewById(R.id.view_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_live_myfollow;
    }

    @Override
    public void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.smartrefreshlayout);
        smartRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Both header views are inflated here and kept in fields. The recommendation header goes
        // on recommendAdapter and the other on dynamicListAdapter, each added only while that
        // adapter has no header.
        headerView = View.inflate(getActivity(), R.layout.zj_libmain_layout_header_live_myfollow, null);
        recommendHeaderView = View.inflate(getActivity(), R.layout.zj_libmain_layout_header_live_myfollow_recommend,
                null);
        recommendChangeText = recommendHeaderView.findViewById(R.id.tv_recommend_change);
        livingCountText = headerView.findViewById(R.id.tv_living_count);
        followNumText = headerView.findViewById(R.id.tv_follow_num);
        liveFollowLayout = headerView.findViewById(R.id.rl_live_follow);
        dynamicTitleText = headerView.findViewById(R.id.tv_dynamic_title);

        liveFollowLayout.setOnClickListener(this);
        recommendChangeText.setOnClickListener(this);

        RecyclerView rvLivingHeader = headerView.findViewById(R.id.rv_living_header);
        rvLivingHeader.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        headerInternalAdapter = new MyFollowHeaderInternalAdapter(R.layout.zj_libmain_layout_item_internal_myfollow_live);
        // Tapping a live followed user opens their room. Items with no user info or an empty uid
        // are ignored, and the third argument passed differs from the one used by recommendation
        // avatars.
        headerInternalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean followItemModel =
                        (MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean) adapter.getData().get(position);
                if (followItemModel == null || followItemModel.uinfo == null || TextUtils.isEmpty(followItemModel.uinfo.uid)) {
                    return;
                }
                Router.openLiveRoom(followItemModel.uinfo.uid, followItemModel.pull_addr, "3");
            }
        });
        rvLivingHeader.setAdapter(headerInternalAdapter);

        dynamicListAdapter = new DynamicListAdapter();
        dynamicListAdapter.setEnableLoadMore(true);
        // Load-more is attached to the post feed only; the recommendation grid has it switched off
        // below.
        dynamicListAdapter.setOnLoadMoreListener(this, recyclerView);

        recommendAdapter = new MyFollowRecommendAdapter(R.layout.zj_libmain_layout_item_myfollow_recommend);
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Handles the delete, follow and avatar buttons inside a recommendation cell.
                // Delete only removes the item from the local list and sends nothing to a view
                // model.
                int viewId = view.getId();
                List<MyFollowModel.DataBean.RecommendListBean> list =
                        (List<MyFollowModel.DataBean.RecommendListBean>) adapter.getData();
                MyFollowModel.DataBean.RecommendListBean element = list.get(position);
                if (viewId == R.id.iv_delete) {
                    list.remove(position);
                    // Adapter positions count the header, so with one header, data index 2 is
                    // notified as position 3.
                    recommendAdapter.notifyItemRemoved(position + recommendAdapter.getHeaderLayoutCount());
                    return;
                }
                if (viewId == R.id.iv_follow) {
                    // The result arrives later through observeFollowResult, which matches the
                    // reply's tag against each recommendation's uid.
                    followSomeoneViewModel.follow(element.uinfo.uid);
                    return;
                }
                if (viewId == R.id.iv_avatar) {
                    Router.openLiveRoom(element.uinfo.uid, element.pull_addr, "12");
                    return;
                }
            }
        });
        recommendAdapter.setEnableLoadMore(false);
        // View models and observers are set up after the adapters exist, because every observer
        // writes into those adapters.
        myFollowViewModel = obtainMyFollowViewModel(this);
        followSomeoneViewModel = obtainFollowSomeoneViewModel(this);
        observeData();
    }

    private void observeData() {
        observeMyFollowData();
        observeFollowResult();
        observeLikeEvent();
        observeDeleteEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads from page 1 when either adapter currently holds no items, for example when
        // neither has been filled yet.
        if ((dynamicListAdapter != null && dynamicListAdapter.getData().isEmpty()) ||
                (recommendAdapter != null && recommendAdapter.getData().isEmpty())) {
            loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        }
    }

    private void observeFollowResult() {
        followSomeoneViewModel.followResult.observe(getViewLifecycleOwner(), new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                handleFollowResult(followResponseModel);
            }

            // On success (errCode 0), the first recommendation whose uid equals the reply's tag is
            // marked as followed, and its cell, shifted by the header count, is redrawn. Page 1 is
            // then reloaded, so the choice between feed, grid and empty state is made again from
            // fresh data.
            public void handleFollowResult(FollowResponseModel followResponseModel) {
                if (followResponseModel != null && followResponseModel.errCode == 0) {
                    List<MyFollowModel.DataBean.RecommendListBean> list =
                            recommendAdapter.getData();
                    int size = list.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (followResponseModel.tag.equals(list.get(i).uinfo.uid)) {
                            list.get(i).isfollow = true;
                            recommendAdapter.notifyItemChanged(i + recommendAdapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                    ToastUtil.show(getActivity(), R.string.follow_success_toast);
                    loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                } else {
                    // A null reply, or one with an empty errMsg, falls back to the generic
                    // network-error string.
                    ToastUtil.show(getActivity(), followResponseModel == null || TextUtils.isEmpty(followResponseModel.errMsg) ?
                            getString(R.string.net_error) : followResponseModel.errMsg);
                }
            }
        });
    }

    private void observeLikeEvent() {
        LiveDataBus.getInstance().with("like_dynamic",
                LikeDynamicEvent.class).observe(getViewLifecycleOwner(), new Observer<LikeDynamicEvent>() {
            @Override
            public void onChanged(LikeDynamicEvent likeDynamicEvent) {
                handleLikeEvent(likeDynamicEvent);
            }

            // Every post whose id equals the event's rcid is marked liked and given the event's
            // count. The loop does not stop at the first match, and events with an empty rcid, or
            // events that arrive before any posts, change nothing.
            public void handleLikeEvent(LikeDynamicEvent event) {
                List<DynamicListModel.DataBean.DynamicModel> records =
                        dynamicListAdapter.getData();
                if (records != null && records.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int size = records.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (event.rcid.equals(records.get(i).id)) {
                            records.get(i).like = 1;
                            records.get(i).likenum = event.num;
                            dynamicListAdapter.notifyItemChanged(dynamicListAdapter.getHeaderLayoutCount() + i);
                        }
                    }
                }
            }
        });
    }

    private void observeDeleteEvent() {
        LiveDataBus.getInstance().with("delete_dynamic",
                DeleteDynamicEvent.class).observe(getViewLifecycleOwner(), new Observer<DeleteDynamicEvent>() {
            @Override
            public void onChanged(DeleteDynamicEvent deleteDynamicEvent) {
                handleDeleteEvent(deleteDynamicEvent);
            }

            // With no posts loaded, the empty state is shown only if the list also has no header,
            // so the live-follow strip stays visible. Otherwise the first post matching rcid is
            // removed.
            public void handleDeleteEvent(DeleteDynamicEvent event) {
                List<DynamicListModel.DataBean.DynamicModel> records =
                        dynamicListAdapter.getData();
                if (records == null || records.size() == 0) {
                    if (dynamicListAdapter.getHeaderLayoutCount() == 0) {
                        showEmptyView();
                    }
                    return;
                }
                if (records != null && records.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int size = records.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (event.rcid.equals(records.get(i).id)) {
                            // Returning straight after the removal stops the loop from reading
                            // indices that have shifted or run past the shortened list.
                            records.remove(records.get(i));
                            dynamicListAdapter.notifyItemRemoved(i + dynamicListAdapter.getHeaderLayoutCount());
                            return;
                        }
                    }
                }
            }
        });
    }


    private void observeMyFollowData() {
        myFollowViewModel.followResult.observe(getViewLifecycleOwner(), new Observer<MyFollowModel>() {
            @Override
            public void onChanged(MyFollowModel myFollowModel) {
                handleMyFollowData(myFollowModel);
            }

            public void handleMyFollowData(MyFollowModel model) {
                if (model != null) {
                    // The same reply type serves every request kind, so loadEvent decides whether
                    // the data replaces the screen or extends the feed.
                    switch (loadEvent) {
                        case EVENT_LOAD_INIT_OR_RETRY:
                        case EVENT_PULL_TO_REFRESH:
                            // Empty means no data at all, or neither a positive follow count nor
                            // any recommendations. For example, followNum 0 with six
                            // recommendations shows the grid, and followNum 3 shows the feed
                            // whatever the recommendations hold.
                            if ((model.data == null) ||
                                    ((model.data.followOnline == null || model.data.followOnline.followNum == 0) &&
                                            (model.data.recommendList == null || model.data.recommendList.size() == 0))) {
                                showEmptyView();
                            } else {
                                showContentView();
                                if (model.data.followOnline != null && model.data.followOnline.followNum > 0) { // 显示直播关注
                                    // The layout manager and adapter are set again on every load
                                    // because the same RecyclerView switches between the feed and
                                    // the grid.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                                            LinearLayoutManager.VERTICAL, false));
                                    recyclerView.setAdapter(dynamicListAdapter);
                                    // 避免重复添加header
                                    if (dynamicListAdapter.getHeaderLayoutCount() == 0) {
                                        dynamicListAdapter.addHeaderView(headerView);
                                    }
                                    // 设置数据
                                    if (model.data.followOnline.items != null && model.data.followOnline.items.size() > 0) {
                                        headerInternalAdapter.setNewData(model.data.followOnline.items);
                                        followNumText.setText(String.valueOf(model.data.followOnline.followNum));
                                        // The online count is shown in parentheses, e.g. onlineNum
                                        // 4 becomes "(4)". Both counts are set whether or not the
                                        // strip has items.
                                        livingCountText.setText("(".concat(String.valueOf(model.data.followOnline.onlineNum)).concat(")"));
                                    } else {
                                        headerInternalAdapter.setNewData(null);
                                        followNumText.setText(String.valueOf(model.data.followOnline.followNum));
                                        livingCountText.setText("(".concat(String.valueOf(model.data.followOnline.onlineNum)).concat(")"));
                                    }
                                    if (model.data.recordList != null && model.data.recordList.size() > 0) {
                                        dynamicListAdapter.setNewData(model.data.recordList);
                                        dynamicTitleText.setVisibility(View.VISIBLE);
                                    } else {
                                        dynamicListAdapter.setNewData(null);
                                        // With no posts, the feed keeps only its header, and the
                                        // section title is hidden.
                                        dynamicTitleText.setVisibility(View.GONE);
                                    }
                                } else { // 显示关注推荐
                                    // Recommendations use a three-column grid, with their own
                                    // header added only once.
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    if (recommendAdapter.getHeaderLayoutCount() == 0) {
                                        recommendAdapter.addHeaderView(recommendHeaderView);
                                    }
                                    recyclerView.setAdapter(recommendAdapter);
                                    recommendAdapter.setNewData(model.data.recommendList);
                                }
                            }
                            // Stops the pull-to-refresh animation for both init and refresh
                            // replies, including when the empty view was chosen.
                            smartRefreshLayout.finishRefresh();
                            break;
                        // Load-more only ever appends to the post feed, after the posts already
                        // shown.
                        case EVENT_LOAD_MORE:
                            if (dynamicListAdapter != null) {
                                // A reply without data counts as a failed page: page is stepped
                                // back so the next load-more asks for the same page. For example,
                                // a failed page 3 leaves page at 2, and the retry requests 3
                                // again.
                                if (model.data != null) {
                                    if (model.data.recordList != null && model.data.recordList.size() > 0) {
                                        dynamicListAdapter.addData(model.data.recordList);
                                        dynamicListAdapter.loadMoreComplete();
                                    } else {
                                        // 显示没有数据的时候
                                        dynamicListAdapter.loadMoreEnd(true);
                                    }
                                } else {
                                    // 当前页码减一  请求错误的时候
                                    page = page - 1;
                                    dynamicListAdapter.loadMoreFail();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null model means the request produced nothing. Whatever loadEvent was, the
                    // spinner stops and the error view replaces both lists.
                    smartRefreshLayout.finishRefresh();
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void showEmptyView() {
        // Clears data and headers from both adapters so no old rows show behind the empty state
        // and the next content reply adds each header again exactly once.
        super.showEmptyView();
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        dynamicListAdapter.setNewData(null);
        dynamicListAdapter.removeAllHeaderView();
        recommendAdapter.setNewData(null);
        recommendAdapter.removeAllHeaderView();
    }

    @Override
    protected void showErrorView() {
        // Same clearing as the empty view, so a later successful load rebuilds the headers from
        // scratch.
        super.showErrorView();
        recommendAdapter.setNewData(null);
        recommendAdapter.removeAllHeaderView();
        dynamicListAdapter.setNewData(null);
        dynamicListAdapter.removeAllHeaderView();
    }

    @Override
    protected void onRefreshRequested() {
    }

    /**
     * ViewModelProviders.of scopes the instance to the fragment, so repeated calls for the same
     * fragment return the same view model.
     */
    public static MyFollowViewModel obtainMyFollowViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(MyFollowViewModel.class);
    }

    public static FollowSomeoneViewModel obtainFollowSomeoneViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(FollowSomeoneViewModel.class);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadData(LoadEvent.EVENT_PULL_TO_REFRESH);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(LoadEvent.EVENT_LOAD_MORE);
    }

    @Override
    public void onClick(View v) {
        // The follow-count row opens the followed-user list. The change button on the
        // recommendation header reloads page 1.
        int id = v.getId();
        if (id == R.id.rl_live_follow) {
            Router.openUserList("follow");
        } else if (id == R.id.tv_recommend_change) {
            loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
