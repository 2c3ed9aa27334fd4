/*
 * Shows a paged, pull-to-refresh list of the users being followed, where a row's button unfollows
 * that user and removes the row. Loading goes through the activity-scoped FollowsViewModel
 * returned by provideViewModel, and this class supplies the layout, adapter, layout manager and
 * status view. A button press reaches onFollowClicked, which sends the unfollow and logs it. The
 * result comes back on unfollowResult, observed from initData. On success the matching row is
 * removed, and the empty state appears once no rows are left; on error a toast is shown. Tapping a
 * row logs an event and opens that user's profile.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter.FollowsAdapter;
import com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel.FollowsViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

public class FollowsFragment extends BaseRefreshListFragment implements FollowsAdapter.FollowsActionListener{
    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    public static FollowsFragment newInstance() {
        Bundle args = new Bundle();
        FollowsFragment fragment = new FollowsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        ((FollowsViewModel) viewModel).unfollowResult.observe(getActivity(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleUnfollowResult((FollowCommonModel) o);
            }

            public void handleUnfollowResult(FollowCommonModel followCommonModel){
                // On error the list is left as is and the toast shows errMsg, or the no_service
                // string when errMsg is empty.
                if (followCommonModel==null||followCommonModel.errCode != 0){
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                } else {
                    List<FollowsModel.DataBean.ItemsBean> items=adapter.getData();
                    for (int i=0;i<items.size();i++){
                        // Rows are matched by uid as text against reqUserId, and only the first
                        // match is removed.
                        if ((items.get(i).getUid()+"").equals(followCommonModel.reqUserId)){
                            // adapter positions are shifted by the header views
                            adapter.remove(i+adapter.getHeaderLayoutCount());
                            // Removing the last row switches to the empty state. For example, one
                            // row plus a successful unfollow leaves size 0, so showEmptyView runs.
                            if (adapter.getData()==null||adapter.getData().size()<=0){
                                showEmptyView();
                            }
                            return;
                        }
                    }
                }
            }
        });
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FollowsAdapter(R.layout.pl_libcenter_follow_item,this);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
    }

    protected FollowsViewModel createViewModel() {
        return ViewModelProviders.of(getActivity()).get(FollowsViewModel.class);
    }
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void onFollowClicked(String usId) {
        ((FollowsViewModel)viewModel).unfollow(usId);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("fromSource", "4");
        hashMap.put("targetUserID", usId);
        FirebaseStatistics.onEventWithParams("unfollow", hashMap);
    }

    @Override
    public void initView(View p_view) {
        super.initView(p_view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowsModel.DataBean.ItemsBean itemsBean = (FollowsModel.DataBean.ItemsBean) adapter.getData().get(position);
                HashMap<String, String> hashMap = new HashMap<>();
                // The fixed source value "15" tags profile opens from this list, set apart from
                // the fans list's "16".
                hashMap.put("fromSource", "15");
                hashMap.put("targetUserID",  String.valueOf(itemsBean.getUid()));
                FirebaseStatistics.onEventWithParams("enterTargetProfilePage", hashMap);
                Router.openProfile(String.valueOf(itemsBean.getUid()));
            }
        });
    }

    @Override
    public void showEmptyView() {
        // The base empty handling runs first, and then the follow-specific message and image are
        // shown over it.
        super.showEmptyView();
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_follow),R.drawable.no_follow);
        }
        // Clearing the adapter data keeps stale rows from showing alongside the empty state.
        adapter.setNewData(null);
    }
}
