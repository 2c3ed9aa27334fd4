/*
 * Shows the user's close friends in a refreshable vertical list and lets each row's invite button
 * send that friend an invitation into the current voice room. Each loaded page goes through
 * handleFriendsData, which sets isSelected on every friend already found in the room before the
 * base class shows the page. initFriendViewModel first fetches the shared VoiceRoomViewModel and
 * then a list view model scoped to this fragment. isInVoiceRoom depends on that first step, so
 * pages and taps must come after provideViewModel. A row's isSelected flag is set by pre-marking
 * or by the row's first tap, and it decides what any later tap does.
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
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.view.adapter.InviteMiFriendAdapter;
import com.quadario.chatlive.voiceroom.viewmodel.InviteMiFriendListViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InviteMiFriendFragment extends BaseRefreshListFragment {

    private VoiceRoomViewModel voiceRoomViewModel;
    @Override
    public void onListLoaded(BaseListModel baseListModel) {
        // Every page is cast to CloseFriendListModel, so the list view model must deliver that
        // type; a null page still reaches handleFriendsData.
        handleFriendsData((CloseFriendListModel) baseListModel);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createFriendAdapter();
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return initFriendViewModel();
    }

    public static InviteMiFriendFragment newInstance() {
        Bundle args = new Bundle();

        InviteMiFriendFragment fragment = new InviteMiFriendFragment();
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
                // Each adapter row is expected to be a close-friend item, because position indexes
                // straight into the adapter's data list.
                CloseFriendListModel.CloseFriendModel itemBean = (CloseFriendListModel.CloseFriendModel) adapter.getData().get(position);

                // Logged on every tap, before the selected check, with inviteType 2 to tell this
                // list apart from the fans and recent-chat lists.
                FirebaseStatistics.onEventPair("clickInvite", new Pair<String, String>("inviteType","2"));

                // An unselected row means that no invite has been sent from this list and that the
                // friend was not in the room when the page loaded.
                if(!itemBean.uinfo.isSelected){
                    ((TextView)view).setText(R.string.has_invited_desc);
                    itemBean.uinfo.isSelected = true;
                    view.setBackgroundResource(R.drawable.common_btn_voiceroom_selected);

                    // The row is marked as invited before this check, so a friend who joined since
                    // loading keeps the invited look and gets no invite, and the next tap takes
                    // the else branch.
                    if(isInVoiceRoom(itemBean.uinfo.uid)){
                        ToastUtil.show(getActivity(),getString(R.string.person_is_already_online));
                        return;
                    }

                    // The room id comes from the same shared view model, so the invite targets
                    // whichever room it currently holds.
                    voiceRoomViewModel.inviteEnterRoom(itemBean.uinfo.uid, voiceRoomViewModel.getRoomId());
                }else{
                    // A selected row never sends a second invite; the in-room message takes
                    // priority over the already-invited one.
                    if(isInVoiceRoom(itemBean.uinfo.uid)){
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

    public void handleFriendsData(CloseFriendListModel model) {
        // Pre-marking is skipped for a null model, missing data or an empty list; for example, in
        // a page of four friends with two already seated, exactly those two get isSelected set to
        // true.
        if (model != null && model.data != null && model.data.items != null && model.data.items.size() > 0) {
            for (CloseFriendListModel.CloseFriendModel item : model.data.items) {
                if (isInVoiceRoom(item.uinfo.uid)) {
                    item.uinfo.isSelected = true;
                }
            }
        }

        // The base handler runs in every case, null and empty pages included, so its empty and
        // paging handling still applies.
        super.onListLoaded(model);

    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.srl);
    }

    protected InviteMiFriendAdapter createFriendAdapter() {
        return new InviteMiFriendAdapter(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    protected InviteMiFriendListViewModel initFriendViewModel() {
        // This assignment must come before the list view model is returned, because isInVoiceRoom
        // reads the field for every loaded page and every tap.
        voiceRoomViewModel = LiveViewModels.getViewModel(getActivity(), VoiceRoomViewModel.class);
        return createFriendListViewModel();
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmptyView() {
        // The base empty handling runs first, and then this fragment's intimacy-list text and
        // image are applied to the status view.
        super.showEmptyView();
        if(statusView!=null){
            statusView.showEmpty(getResources().getString(R.string.intimacy_list_no_data), R.drawable.ic_no_intimacy);
        }
        // Clearing the adapter data keeps earlier rows from staying visible under the empty state.
        adapter.setNewData(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libstream_fragment_voiceroom_member;
    }

    public InviteMiFriendListViewModel createFriendListViewModel() {
        // This view model is scoped to this fragment rather than its activity, so each fragment
        // instance keeps its own list state, unlike the fans and recent-chat lists.
        return ViewModelProviders.of(this).get(InviteMiFriendListViewModel.class);
    }
}
