/*
 * Shows one ranking list in a vertical RecyclerView with pull-to-refresh, choosing the list by a
 * rank type string read from the fragment arguments. The list view model is built by a factory
 * from that rank type and the current date as yyyyMMdd, and a separate follow view model sends
 * follow and unfollow requests. Tapping a row opens the user's live room if they are live, else
 * their profile; tapping a child view logs an analytics event and then follows or unfollows. Two
 * LiveData observers receive the replies: success sets the isfollow flag of the matching row and
 * redraws only that row, and failure shows a toast.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.LiveRankListAdapter;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.live.viewmodel.LiveRankListViewModel;
import com.quadario.main.live.viewmodel.factory.LiveRankViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 排行榜
 */
public class RankFragment extends BaseRefreshListFragment {

    /**
     * Bundle key under which newInstance stores the rank type and onCreate reads it back.
     */
    private static final String RANK_TYPE_KEY = "rank_type";
    /**
     * Passed both to the view model factory and to the adapter, so it must be set before either is
     * created.
     */
    private String rankType;

    /**
     * Assigned inside createViewModel and used by the child-click handler and initObserver, so
     * createViewModel has to run before those.
     */
    private FollowSomeoneViewModel followViewModel;

    @Override
    protected void onReload() {
        // A retry asks for the same init-or-retry event as a first load, so the list restarts from
        // the top rather than appending.
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    protected void startLoad() {
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        // Besides returning the list view model, this also assigns followViewModel as a side
        // effect.
        return createViewModel();
    }

    /**
     * The only place in this class that writes the rank type into the arguments; onCreate reads it
     * from there.
     */
    public static RankFragment newInstance(String rankType) {
        Bundle args = new Bundle();
        args.putString(RANK_TYPE_KEY, rankType);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_rank;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //item 点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast expects every adapter item to be an ItemsBean, and uinfo is
                // dereferenced with no null check.
                LiveRankListModel.DataBean.ItemsBean.UinfoBean uinfo = ((LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position)).uinfo;
                if (uinfo.isLiving()) {
                    // The empty string is passed as the pull address, together with the fixed
                    // source value "5".
                    Router.openLiveRoom(uinfo.uid, "", "5");
                } else {
                    Router.openProfile(uinfo.uid);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRankListModel.DataBean.ItemsBean item = (LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position);
                // A null row is ignored, so the tap does nothing.
                if (item == null) {
                    return;
                }
                // The current isfollow state decides the direction. The row itself is not changed
                // here; the flag flips only when the matching result LiveData reports success.
                if (item.isFollow()) { //已关注点击，执行取消关注
                    final HashMap<String, String> params = new HashMap<>();
                    // The unfollow event and the follow event below both carry the target user id,
                    // but each sends a different fromSource value.
                    params.put("fromSource", "3");
                    params.put("targetUserID", item.uinfo.uid);
                    FirebaseStatistics.onEventWithParams("unfollow", params);
                    followViewModel.unfollow(item.uinfo.uid);
                } else { //未关注点击，执行关注操作
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("fromSource", "4");
                    params.put("targetUserID", item.uinfo.uid);
                    FirebaseStatistics.onEventWithParams("follow", params);
                    followViewModel.follow(item.uinfo.uid);
                }
            }
        });
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter receives rankType, which onCreate has already set by the time the base class
        // creates the adapter.
        return new LiveRankListAdapter(R.layout.zj_libmain_item_rank, rankType);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that anything the base onCreate sets up already sees the
        // rank type. getArguments returns null unless arguments were set, as newInstance does.
        rankType = getArguments().getString(RANK_TYPE_KEY);
        super.onCreate(savedInstanceState);
    }

    protected LiveRankListViewModel createViewModel() {
        followViewModel = obtainFollowViewModel(this);
        // The millisecond clock is divided by 1000 to give seconds for formatDate, and Locale.US
        // is passed instead of the device locale.
        return obtainViewModel(this, rankType, DateUtils2.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd", Locale.US));
    }

    public static LiveRankListViewModel obtainViewModel(Fragment fragment, String rankType, String date) {
        // Scoped to the fragment. The factory is used only when the fragment's store has no
        // LiveRankListViewModel yet, so a kept instance keeps the rank type and date from its
        // first creation.
        return ViewModelProviders.of(fragment, new LiveRankViewModelFactory(fragment.getActivity().getApplication(), rankType, date)).get(LiveRankListViewModel.class);
    }

    public static FollowSomeoneViewModel obtainFollowViewModel(Fragment fragment) {
        // Uses the default provider factory, so FollowSomeoneViewModel is built with no extra
        // arguments.
        return ViewModelProviders.of(fragment).get(FollowSomeoneViewModel.class);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Runs after the base empty view so that this rank-specific text and image replace it.
        statusView.showEmpty(getString(R.string.no_rank), R.drawable.no_rank);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // Both observers are tied to this fragment's lifecycle. A successful follow sets the row
        // state to 1, and a successful unfollow below sets it to 0.
        followViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel model) {
                onFollowResponse(model);
            }

            public void onFollowResponse(FollowResponseModel model) {
                // errCode 0 counts as success. On any other code the server message is shown, or
                // the generic network error text when that message is empty.
                if (model.errCode == 0) {
                    updateFollowState(model, 1);
                } else {
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(model.errMsg) ? getString(R.string.net_error) : model.errMsg);
                }
            }
        });
        followViewModel.unfollowResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel model) {
                onFollowResponse(model);
            }

            public void onFollowResponse(FollowResponseModel model) {
                if (model.errCode == 0) {
                    updateFollowState(model, 0);
                } else {
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(model.errMsg) ? getString(R.string.net_error) : model.errMsg);
                }
            }
        });
    }

    /**
     * Finds the first row whose uid equals model.tag, so tag must be non-null and hold the uid the
     * request was sent for. If no row matches, for example after the list reloaded, nothing
     * changes.
     */
    private void updateFollowState(FollowResponseModel model, int state) {
        List<LiveRankListModel.DataBean.ItemsBean> datas = adapter.getData();
        int count = datas.size();
        for (int i = 0; i < count; i++) {
            if (model.tag.equals(datas.get(i).uinfo.uid)) {
                datas.get(i).isfollow = state;
                // Only the changed row is rebound, and the loop stops at the first match.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
