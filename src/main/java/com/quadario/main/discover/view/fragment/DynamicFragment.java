/*
 * A refreshable list of dynamic posts, backed by a DynamicListViewModel scoped to this fragment.
 * Its overridden hooks supply the adapter, layout manager, recycler view, refresh layout and
 * status view. After the base view setup, it subscribes to the "like_dynamic" and "delete_dynamic"
 * channels of the app EventBus, so a like or a delete made elsewhere is applied to the loaded list
 * in place, without a reload. A FloatToTopView from the layout is bound to the same recycler view.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.OffsetLinearLayoutManager;
import com.quadario.main.discover.view.adapter.DynamicListAdapterWithLiveAnimation;
import com.quadario.main.discover.view.layout.FloatToTopView;
import com.quadario.main.discover.viewmodel.DynamicListViewModel;
import com.quadario.libuikit.layout.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class DynamicFragment extends BaseRefreshListFragment {
    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        // Delegates to createViewModel, so the base class gets the same fragment-scoped
        // DynamicListViewModel that obtainViewModel returns.
        return createViewModel();
    }

    public static DynamicFragment newInstance() {
        DynamicFragment fragment = new DynamicFragment();
        // The bundle is empty; this fragment reads no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        // The base setup runs first; the code below then uses the inherited recyclerView and
        // adapter fields.
        super.initView(rootView);
        // Both observers are registered with the fragment's view lifecycle owner.
        observeLikeEvents();
        observeDeleteEvents();
        FloatToTopView floatToTopView = rootView.findViewById(R.id.float_to_top);
        // The float-to-top view is given the activity as well as the recycler view it controls.
        floatToTopView.attachRecyclerView(recyclerView, getActivity());
    }

    @Override
    protected void initData() {
    }

    /**
     * On each like event with a non-empty rcid, every item whose id equals rcid is set to liked
     * (like = 1) and takes the event's like count. The loop does not stop at the first match, so
     * duplicate ids are all updated.
     */
    private void observeLikeEvents() {
        EventBus.getInstance().with("like_dynamic", LikeDynamicEvent.class)
                .observe(getViewLifecycleOwner(), new Observer<LikeDynamicEvent>() {

                    @Override
                    public void onChanged(LikeDynamicEvent likeDynamicEvent) {
                        onLikeEvent(likeDynamicEvent);
                    }

                    public void onLikeEvent(LikeDynamicEvent likeDynamicEvent) {
                        List<DynamicListModel.DataBean.DynamicModel> list = adapter.getData();
                        if (list != null && list.size() > 0 && !TextUtils.isEmpty(likeDynamicEvent.rcid)) {
                            for (int i = 0, length = list.size(); i < length; i++) {
                                if (likeDynamicEvent.rcid.equals(list.get(i).id)) {
                                    list.get(i).like = 1;
                                    list.get(i).likenum = likeDynamicEvent.num;
                                    // Adapter positions count header views before the data, so
                                    // data index 3 with one header redraws adapter position 4.
                                    adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 监听删除通知
     */
    private void observeDeleteEvents() {
        EventBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class)
                .observe(getViewLifecycleOwner(), new Observer<DeleteDynamicEvent>() {

                    @Override
                    public void onChanged(DeleteDynamicEvent deleteDynamicEvent) {
                        onDeleteEvent(deleteDynamicEvent);
                    }

                    public void onDeleteEvent(DeleteDynamicEvent deleteDynamicEvent) {
                        List<DynamicListModel.DataBean.DynamicModel> list = adapter.getData();
                        // When nothing is loaded, a delete event only shows the "no dynamics"
                        // status and returns.
                        if (list == null || list.size() == 0) {
                            //列表为空的时候，显示暂无动态提示
                            showEmptyView();
                            return;
                        }
                        if (list != null && list.size() > 0 && !TextUtils.isEmpty(deleteDynamicEvent.rcid)) {
                            for (int i = 0, length = list.size(); i < length; i++) {
                                // Only the first item whose id matches is removed.
                                if (deleteDynamicEvent.rcid.equals(list.get(i).id)) {
                                    list.remove(list.get(i));
                                    // The header offset is added in the same way as for likes:
                                    // index 2 with one header notifies removal at position 3.
                                    adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                                    // Returning right after the removal keeps the loop from
                                    // reading past the shortened list with the old length.
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void showEmptyView() {
        if (statusView != null) {
            // The status view may be null, so it is checked before the empty message and icon are
            // shown.
            statusView.showEmpty(getResources().getString(R.string.no_dynisic),
                    com.quadario.libres.R.drawable.no_dynisic);
        }
        // The adapter data is cleared whether or not a status view exists.
        adapter.setNewData(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicListAdapterWithLiveAnimation();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // An OffsetLinearLayoutManager is used here instead of a plain LinearLayoutManager.
        return new OffsetLinearLayoutManager(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_dynamic_list;
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }



    public static DynamicListViewModel obtainViewModel(Fragment fragment) {
        // ViewModelProviders.of(fragment) scopes the model to the given fragment, so repeated
        // calls for one fragment return the same instance.
        return ViewModelProviders.of(fragment).get(DynamicListViewModel.class);
    }

    protected DynamicListViewModel createViewModel() {
        return obtainViewModel(this);
    }
}
