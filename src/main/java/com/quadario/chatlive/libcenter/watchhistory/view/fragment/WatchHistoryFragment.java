/*
 * Shows the paged watch-history list on top of the refresh-list base class, which loads through
 * the view model returned by provideViewModel. That view model comes from the hosting activity's
 * scope, so the fragment shares it with the activity's clear button. After the base
 * initialisation, the fragment observes the delete and clear results. A successful delete removes
 * the matching row, and a successful clear empties the list. A failure shows a toast with the
 * server message, or with a generic no-service text. Row taps open either the live room or the
 * profile.
 */
package com.quadario.chatlive.libcenter.watchhistory.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.watchhistory.view.adapter.WatchHistoryAdapter;
import com.quadario.chatlive.libcenter.watchhistory.viewmodel.WatchHistoryFragmentViewModel;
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

public class WatchHistoryFragment extends BaseRefreshListFragment implements WatchHistoryAdapter.OnItemActionListener{
    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return obtainViewModel();
    }

    public static WatchHistoryFragment newInstance() {
        Bundle args = new Bundle();
        WatchHistoryFragment fragment = new WatchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(){
        super.initData();
        // The observers cast viewModel to WatchHistoryFragmentViewModel, which holds because
        // provideViewModel returns that type.
        observeDeleteResult();
        observeClearResult();
    }
    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WatchHistoryAdapter(R.layout.pl_libcenter_watch_history_item, this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
    }

    protected void initView() {

    }

    protected WatchHistoryFragmentViewModel obtainViewModel() {
        // Uses the activity scope rather than the fragment's, so the fragment must be attached
        // when this is called.
        return ViewModelProviders.of(getActivity()).get(WatchHistoryFragmentViewModel.class);
    }


    private void observeDeleteResult() {
        ((WatchHistoryFragmentViewModel) viewModel).deleteResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleDeleteResult((DeleteWatchHistoryModel) data);
            }

            public void handleDeleteResult(DeleteWatchHistoryModel response) {
                //delete successed
                if(response!=null&&response.errCode==0){
                    // Looks for the row by comparing the item's uid, as a string, with reqUserId,
                    // which the view model copies from the delete request. Only the first match is
                    // removed.
                    List<WatchHistoryModel.DataBean.ItemsBean> beans = adapter.getData();
                    for(int i=0;i<beans.size();i++){
                        if((""+beans.get(i).getUid()).equals(response.reqUserId)){

                            // remove takes an adapter position, so the header count is added: with
                            // one header and a match at data index 2, position 3 is removed.
                            adapter.remove(i+adapter.getHeaderLayoutCount());
                            // Removing the last row switches to the empty state.
                            if(adapter.getData()==null||adapter.getData().size()<=0){
                                showEmptyView();
                            }
                            return;
                        }
                    }
                }else {
                    // Failure models built by the view model set only errCode, so their empty
                    // errMsg falls back to the no-service string.
                    ToastUtil.show(WatchHistoryFragment.this.getActivity(), TextUtils.isEmpty(response.errMsg)?getResources().getString(R.string.no_service):response.errMsg);
                }
            }
        });
    }

    private void observeClearResult() {
        ((WatchHistoryFragmentViewModel) viewModel).clearResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleClearResult((ClearWatchHistoryModel) data);
            }

            public void handleClearResult(ClearWatchHistoryModel response) {
                //clear successed
                if(response!=null&&response.errCode==0 &&response.isData()){
                    adapter.setNewData(null);
                    showEmptyView();
                }//clear failed
                else {
                    ToastUtil.show(WatchHistoryFragment.this.getActivity(),TextUtils.isEmpty(response.errMsg)?getResources().getString(R.string.no_service):response.errMsg);
                }
            }
        });
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    @Override
    public void onDelete(String uid) {
        ((WatchHistoryFragmentViewModel) viewModel).deleteWatchHistory(uid);
    }

    @Override
    public void onItemClick(String uid, String roomId, String nickname, String avator, int gender, boolean isPlaying) {
        // The live room opens only for a playing user with a non-empty roomId. Since the adapter
        // fills roomId with the uid, this in effect checks the uid.
        if(isPlaying&&!TextUtils.isEmpty(roomId)){
            Router.openLiveRoom(uid,"","7");
        }else {
            // Before opening a profile, logs an analytics event with the source tag and the target
            // uid.
            HashMap<String,String> map=new HashMap<>();
            map.put("fromSource","25");
            map.put("targetUserID",uid);
            FirebaseStatistics.logEvent("enterTargetProfilePage",map);
            //点击进入
            Router.openProfile(uid);
        }
    }

    @Override
    public void onStatusViewClick(View view){
        super.onStatusViewClick(view);
    }

    @Override
    public void showEmptyView(){
        // Adds the watch-history text and image on top of the base empty state when a status view
        // exists, then clears the adapter so no stale rows remain under it.
        super.showEmptyView();
        if(statusView!=null){
            statusView.showEmpty(getResources().getString(R.string.no_watch),R.drawable.no_watch);
        }
        adapter.setNewData(null);
    }
}
