/*
 * Shows one user's posts in a pull-to-refresh list and adds a publish header only when the page
 * belongs to the logged-in user. The user id is read from the arguments in initViewModel, reached
 * through provideViewModel, and initView relies on userId already being set there. Once the view
 * exists, three named EventBus channels are observed with the view lifecycle owner. A publish
 * event reloads the list from the start, a like event updates the matching row in place, and a
 * delete event removes that row or falls back to the empty view.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.adapter.DynamicListAdapter;
import com.quadario.main.user.viewmodel.PersonalDynamicListViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class PersonalDynamicFragment extends BaseRefreshListFragment {

    /**
     * Bundle key written by newInstance and read in initViewModel.
     */
    private static final String UID_ARG = "uid";
    private String userId;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return initViewModel();
    }

    public static PersonalDynamicFragment newInstance(String uid) {
        PersonalDynamicFragment fragment = new PersonalDynamicFragment();
        Bundle args = new Bundle();
        args.putString(UID_ARG, uid);
        fragment.setArguments(args);
        return fragment;
}

    @Override
    public void initView(View view) {
        super.initView(view);
        LiveData<UserInfo> userInfoLiveData = DataBus.getInstance().getUserInfo();
        // Lets the header stay visible together with the empty view, so the user can still publish
        // when there are no posts yet.
        adapter.setHeaderAndEmpty(true);
        // The publish header is only shown on the logged-in user's own page
        if (DataBus.getInstance().isLoggedIn() && userInfoLiveData != null && userInfoLiveData.getValue() != null && userId.equals(userInfoLiveData.getValue().uid)) {
            View headerView = View.inflate(getActivity(), R.layout.zj_libmain_layout_header_personal_dynamic, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the header opens the publish screen with false, while
                    // the camera icon opens it with true.
                    DynamicPublishActivity.start(getActivity(), false);
                }
            });
            headerView.findViewById(R.id.iv_header_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicPublishActivity.start(getActivity(), true);
                }
            });
            // Adding this header shifts every data row down by one adapter position, which the
            // like and delete handlers correct for.
            adapter.addHeaderView(headerView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each observer is bound to this fragment's view lifecycle, so events stop arriving once
        // the view is destroyed.
        observePublishEvents();
        observeDeleteEvents();
        observeLikeEvents();
    }

    private void observePublishEvents() {
        // The channel name must match the one used by the sender of PublishDynamicEvent, or no
        // events arrive.
        EventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object publishDynamicEvent) {
                onPublishDynamic((PublishDynamicEvent) publishDynamicEvent);
            }

            public void onPublishDynamic(PublishDynamicEvent event) {
                // The new post is not inserted locally; the whole list is reloaded from its first
                // page.
                load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
            }
        });
    }

    private void observeLikeEvents() {
        EventBus.getInstance().with("like_dynamic", LikeDynamicEvent.class).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object likeDynamicEvent) {

                onLikeDynamic((LikeDynamicEvent) likeDynamicEvent);
            }

            public void onLikeDynamic(LikeDynamicEvent event) {
                // getData() is the adapter's backing list, so changing its items changes what the
                // rows show after notify.
                List<DynamicListModel.DataBean.DynamicModel> dataBeans = adapter.getData();
                if (dataBeans != null && dataBeans.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int len = dataBeans.size();
                    for (int i = 0; i < len; i++) {
                        // Rows are matched on id, and the break means only the first matching row
                        // is updated.
                        if (event.rcid.equals(dataBeans.get(i).id)) {
                            // The row is marked liked and its count is replaced with the count
                            // carried by the event rather than incremented locally.
                            dataBeans.get(i).like = 1;
                            dataBeans.get(i).likenum = event.num;
                            // Adapter positions include headers, so with the publish header
                            // present the data row at index 0 is adapter position 1.
                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }
        });
    }

    private void observeDeleteEvents() {
        EventBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object deleteDynamicEvent) {
                onDeleteDynamic((DeleteDynamicEvent) deleteDynamicEvent);
            }

            // 删除广播
            public void onDeleteDynamic(DeleteDynamicEvent event) {
                final List<DynamicListModel.DataBean.DynamicModel> dataBeans = adapter.getData();
                // An already empty list shows the empty view whatever the event's rcid is.
                if (dataBeans == null || dataBeans.size() == 0) {
                    showEmptyView();
                    return;
                }
                if (dataBeans != null && dataBeans.size() > 0 && !TextUtils.isEmpty(event.rcid)) {
                    int len = dataBeans.size();
                    for (int i = 0; i < len; i++) {
                        if (event.rcid.equals(dataBeans.get(i).id)) {
                            // The item is removed from the backing list, and the break right after
                            // stops the loop before len and the index go stale.
                            dataBeans.remove(dataBeans.get(i));
                            // Removing the last post shows the empty view instead of running a
                            // removal animation.
                            if (dataBeans.size() > 0) {
                                adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                            } else {
                                showEmptyView();
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        DynamicListAdapter adapter = new DynamicListAdapter();
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected PersonalDynamicListViewModel initViewModel() {
        // Falls back to an empty string when the argument is missing, which keeps the equals call
        // in initView from seeing null.
        userId = getArguments().getString(UID_ARG, "");
        return createViewModel(this, userId);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Adds this page's text and icon after the base class has shown its empty state.
        statusView.showEmpty(getString(R.string.no_dynisic), R.drawable.no_dynisic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personal_dynamic;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static PersonalDynamicListViewModel createViewModel(Fragment fragment, String uid) {
        // Scoped to the given fragment, so each fragment instance keeps its own view model built
        // with its uid.
        return ViewModelProviders.of(fragment, new PersonalViewModelFactory(fragment.getActivity().getApplication(), uid)).get(PersonalDynamicListViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
