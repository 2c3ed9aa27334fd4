/*
 * Lists the guardians of the host user named in the arguments, using the same
 * BaseRefreshListFragment hooks as the close-friend list. Its view model is scoped to this
 * fragment, and only hostId reaches it. isSelf only chooses the empty-state text, and tapping that
 * text opens the guard page for the host.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.user.view.adapter.PersonalGuardianListAdapter;
import com.quadario.main.user.viewmodel.PersonalGuardianViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalGuardianViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


public class PersonalGuardianListFragment extends BaseRefreshListFragment {

    /**
     * Bundle keys written by newInstance and read back in initViewModel.
     */
    public static final String hostIdArg = "hostid";
    public static final String isSelfArg = "isSelf";
    private String hostId = "";
    private boolean isSelf = false;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return initViewModel();
    }

    public static PersonalGuardianListFragment newInstance(String hostId, boolean isSelf) {
        PersonalGuardianListFragment fragment = new PersonalGuardianListFragment();
        Bundle args = new Bundle();
        args.putString(hostIdArg, hostId);
        args.putBoolean(isSelfArg, isSelf);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps the list to its first row, then starts a refresh after a 100 ms delay.
     */
    public void scrollToTop() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PersonalGuardianListAdapter(R.layout.zj_libmain_layout_item_guardian, this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected PersonalGuardianViewModel initViewModel() {
        // getArguments() must be non-null, so the fragment has to come from newInstance;
        // getBoolean gives false when isSelf is absent.
        hostId = getArguments().getString(hostIdArg);
        isSelf = getArguments().getBoolean(isSelfArg);
        return createViewModel();
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (statusView != null) {
            // The user's own page and another user's page get different empty messages.
            String emptyText = isSelf ? getString(R.string.nobody_protect_you_desc) : getResources().getString(R.string.page_other_no_guard);
            statusView.showEmpty(emptyText, R.drawable.icon_guard_empty);
            View emptyView = statusView.getEmptyView();
            if (emptyView != null) {
                // The listener is attached again each time the empty view is shown, and the empty
                // layout must contain tv_empty.
                emptyView.findViewById(R.id.tv_empty).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.openGuardPage(getActivity(), hostId, 1, 1, "3");
                    }
                });
            }
        }
        // Clearing the adapter data keeps stale rows from showing alongside the empty state.
        adapter.setNewData(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_common_list;
    }

    public PersonalGuardianViewModel createViewModel() {
        // Fragment-scoped, so this view model is not shared with other fragments in the same
        // activity.
        return ViewModelProviders.of(this, new PersonalGuardianViewModelFactory(getActivity().getApplication(), hostId)).get(PersonalGuardianViewModel.class);
    }

}
