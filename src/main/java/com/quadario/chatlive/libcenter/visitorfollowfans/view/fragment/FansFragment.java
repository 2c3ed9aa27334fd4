/*
 * Shows a paged, pull-to-refresh list of fans in which each row can be followed or unfollowed in
 * place. The base fragment drives loading through the activity-scoped FansViewModel handed back by
 * provideViewModel, and this class supplies the layout, adapter, layout manager and status view. A
 * row's follow button reaches onFollowChanged, which asks the view model to follow or unfollow.
 * The result returns on one of two LiveData streams observed from initData, and the matching row's
 * follow flag is then set and redrawn. Tapping a row logs an analytics event and opens that user's
 * profile.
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
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter.FansAdapter;
import com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel.FansViewModel;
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

public class FansFragment extends BaseRefreshListFragment implements FansAdapter.FansActionListener{
    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    /**
     * The argument bundle is empty, so every instance shows the same list and nothing has to be
     * passed in.
     */
    public static FansFragment newInstance() {
        Bundle args = new Bundle();
        FansFragment fragment = new FansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View p_view) {
        super.initView(p_view);
        // The clicked position indexes straight into the adapter's data list to find the tapped
        // user.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FansModel.DataBean.ItemsBean itemsBean = (FansModel.DataBean.ItemsBean) adapter.getData().get(position);
                HashMap<String, String> hashMap = new HashMap<>();
                // The fixed source value "16" tags this entry point in the profile-open event,
                // kept apart from the follows list, which sends "15".
                hashMap.put("fromSource", "16");
                hashMap.put("targetUserID", String.valueOf(itemsBean.getUid()));
                FirebaseStatistics.onEventWithParams("enterTargetProfilePage", hashMap);
                Router.openProfile(String.valueOf(itemsBean.getUid()));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both observers use this fragment as lifecycle owner, so they stop when it is destroyed.
        // Because LiveData replays its latest value, a new observer can receive the last follow or
        // unfollow result again.
        observeFollowResult();
        observeUnfollowResult();
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        // Passing this fragment as the listener is what routes each row's follow button to
        // onFollowChanged.
        return new FansAdapter(R.layout.pl_libcenter_follow_item,this);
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
    protected void lazyLoad() {

    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    protected FansViewModel createViewModel() {
        // Scoped to the activity, so any fragment of the same activity that asks for FansViewModel
        // gets this same instance. Its results also survive this fragment being recreated.
        return ViewModelProviders.of(getActivity()).get(FansViewModel.class);
    }

    private void observeFollowResult(){
        ((FansViewModel) viewModel).followResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleFollowResult((FollowCommonModel) o);
            }
            public void handleFollowResult(FollowCommonModel followCommonModel){
                // A non-zero errCode leaves the list untouched and shows a toast with the server's
                // errMsg. When errMsg is empty it shows the no_service string instead.
                if (followCommonModel.errCode != 0||followCommonModel==null){
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                    return;
                }
                // getData returns the adapter's own backing list, so changing an item here changes
                // what the row shows once it is notified.
                List<FansModel.DataBean.ItemsBean> items=adapter.getData();
                for (int i=0;i<items.size();i++){
                    // The numeric uid is turned into text to compare with the string reqUserId,
                    // and only the first match is updated. For example, uid 1024 gives "1024". If
                    // that equals reqUserId and sits at i=3 with one header, the row is set to "1"
                    // and position 4 is redrawn. When no row matches, for example after a refresh
                    // replaced the list, nothing changes.
                    if ((items.get(i).getUid()+"").equals(followCommonModel.reqUserId)){
                        items.get(i).setFollow("1");
                        // adapter positions are shifted by the header views
                        adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        });
    }

    private void observeUnfollowResult(){
        ((FansViewModel) viewModel).unfollowResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleUnfollowResult((FollowCommonModel) o);
            }

            // Mirrors handleFollowResult but sets the flag to "0" for the matching row.
            public void handleUnfollowResult(FollowCommonModel followCommonModel){
                if (followCommonModel.errCode != 0||followCommonModel==null){
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(followCommonModel.errMsg) ? getResources().getString(R.string.no_service) : followCommonModel.errMsg);
                    return;
                }
                List<FansModel.DataBean.ItemsBean> items=adapter.getData();
                for (int i=0;i<items.size();i++){
                    if ((items.get(i).getUid()+"").equals(followCommonModel.reqUserId)){
                        items.get(i).setFollow("0");
                        adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onFollowChanged(int followInteger, String usId) {
        // 1 requests a follow, any other value an unfollow
        if (followInteger==1){
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("fromSource", "5");
            hashMap.put("targetUserID", usId);
            FirebaseStatistics.onEventWithParams("follow", hashMap);
            ((FansViewModel)viewModel).follow(usId);
        }else{
            ((FansViewModel)viewModel).unfollow(usId);
        }
    }

    @Override
    public void showEmptyView() {
        if (statusView != null) {
            // This replaces the status view's empty state with the fans-specific message and
            // image.
            statusView.showEmpty(getResources().getString(R.string.no_fans),R.drawable.no_fans);
        }
        // Clearing the adapter data keeps stale rows from showing alongside the empty state.
        adapter.setNewData(null);
    }

}
