/*
 * Shows the user's fans as a refreshable vertical list and lets each row's invite button send that
 * fan an invitation into the current voice room. Each loaded page goes through handleFansData,
 * which sets isSelected on every fan already found in the room before the base class shows the
 * page. The shared VoiceRoomViewModel is fetched while the list view model is created, and
 * isInVoiceRoom depends on it, so provideViewModel must run before any page or tap is handled. A
 * row's isSelected flag is set either by that pre-marking or by the row's first tap, and it
 * decides what any later tap does.
 */
package com.quadario.chatlive.voiceroom.view.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.view.adapter.InviteFansAdapter;
import com.quadario.chatlive.voiceroom.viewmodel.InviteFansToVoiceRoomViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InviteFansToVoiceRoomFragment extends BaseRefreshListFragment {

    private VoiceRoomViewModel voiceRoomViewModel;

    @Override
    public void onListLoaded(BaseListModel baseListModel) {
        // Every page is cast to FansModel, so the list view model must deliver that type; a null
        // page passes through the cast into handleFansData.
        handleFansData((FansModel) baseListModel);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createFansAdapter();
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createFansViewModel();
    }

    public static InviteFansToVoiceRoomFragment newInstance() {
        Bundle args = new Bundle();
        InviteFansToVoiceRoomFragment fragment = new InviteFansToVoiceRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        // recyclerView and adapter are base-class fields, used here only after super.onViewCreated
        // has run.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each adapter row is expected to be a fan item, because position indexes straight
                // into the adapter's data list.
                FansModel.DataBean.ItemsBean itemBean = (FansModel.DataBean.ItemsBean) adapter.getData().get(position);
                // Logged on every tap, before the selected check, with inviteType 1 for this list;
                // the friends and recent-chat fragments send 2 and 3.
                FirebaseStatistics.onEventPair("clickInvite", new Pair<String, String>("inviteType","1"));
                if(!itemBean.getUinfo().isSelected){
                    ((TextView)view).setText(R.string.has_invited_desc);
                    itemBean.getUinfo().isSelected = true;
                    view.setBackgroundResource(R.drawable.common_btn_voiceroom_selected);

                    // The row is already marked as invited before this check, so a fan who joined
                    // after the page loaded keeps the invited look and gets no invite, and the
                    // next tap takes the else branch.
                    if(isInVoiceRoom(itemBean.getUinfo().getUid())){
                        ToastUtil.show(getActivity(),getString(R.string.person_is_already_online));
                        return;
                    }

                    // The room id is read from the same shared view model, so the invite targets
                    // whichever room it currently holds.
                    voiceRoomViewModel.inviteEnterRoom(itemBean.getUinfo().getUid(), voiceRoomViewModel.getRoomId());
                }else{
                    // A selected row never sends a second invite; the tap only explains why, and
                    // the in-room message takes priority over the already-invited one.
                    if(isInVoiceRoom(itemBean.getUinfo().getUid())){
                        ToastUtil.show(getActivity(),getString(R.string.person_is_already_online));
                        return;
                    }
                    ToastUtil.show(getContext(),getString(R.string.has_send_invited_request_desc));
                }
            }
        });
    }

    // True when the user already has a seat in the voice room
    private boolean isInVoiceRoom(String uid) {
        // A null result from findSomeOne means the uid is absent; any non-null result counts as a
        // seat.
        return voiceRoomViewModel.findSomeOne(uid) != null;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.srl);
    }

    protected InviteFansAdapter createFansAdapter() {
        return new InviteFansAdapter(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    protected InviteFansToVoiceRoomViewModel createFansViewModel() {
        // This assignment, made as a side effect of provideViewModel, is what makes isInVoiceRoom
        // usable; the list view model is scoped to the activity, so other fragments of that
        // activity share it.
        voiceRoomViewModel = LiveViewModels.getViewModel(getActivity(), VoiceRoomViewModel.class);
        return ViewModelProviders.of(getActivity()).get(InviteFansToVoiceRoomViewModel.class);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libstream_fragment_voiceroom_member;
    }

    public void handleFansData(FansModel model) {
        // Pre-marking is skipped for a null model, missing data or an empty item list; for
        // example, in a page of three fans where one has a seat, only that fan's isSelected
        // becomes true.
        if (model != null && model.getData() !=null && model.getData().getItems() != null && model.getData().getItems().size() > 0) {
            for (FansModel.DataBean.ItemsBean item : model.getData().getItems()) {
                if (isInVoiceRoom(item.getUinfo().getUid())) {
                    item.getUinfo().isSelected = true;
                }
            }
        }

        // The base handler runs in every case, null and empty pages included, so its own empty and
        // paging handling still applies.
        super.onListLoaded(model);

    }

    @Override
    public void showEmptyView() {
        if(statusView!=null){
            // Replaces the base empty view without calling super, and shows the no-fans text and
            // image.
            statusView.showEmpty(getResources().getString(R.string.no_fans), R.drawable.no_follow);
        }
        // Clearing the adapter data keeps earlier rows from staying visible under the empty state.
        adapter.setNewData(null);
    }

    @Override
    protected void onReload() {
        super.onReload();
    }
}
