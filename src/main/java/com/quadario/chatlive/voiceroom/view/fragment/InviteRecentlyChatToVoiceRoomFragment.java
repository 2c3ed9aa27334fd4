/*
 * Lists the user's recent chat partners in a refreshable vertical list and lets each row's invite
 * button send that person an invitation into the current voice room. Each loaded page passes
 * through handleChatData, which sets isSelected on every partner already found in the room, and
 * then goes on to the base class for display. createChatViewModel assigns the shared
 * VoiceRoomViewModel before it returns an activity-scoped list view model. isInVoiceRoom relies on
 * that assignment, so provideViewModel must come before any page or tap. The per-row isSelected
 * flag, set by pre-marking or by a first tap, decides which branch later taps take.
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
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.view.adapter.InviteRecentlyChatAdapter;
import com.quadario.chatlive.voiceroom.viewmodel.InviteRecentlyChatToVoiceRoomViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InviteRecentlyChatToVoiceRoomFragment extends BaseRefreshListFragment {

    private VoiceRoomViewModel voiceRoomViewModel;

    @Override
    public void onListLoaded(BaseListModel baseListModel) {
        // Every page is cast to ChatListModel, so the list view model must deliver that type; a
        // null page still reaches handleChatData.
        handleChatData((ChatListModel) baseListModel);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createChatAdapter();
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createChatViewModel();
    }

    public static InviteRecentlyChatToVoiceRoomFragment newInstance() {
        Bundle args = new Bundle();
        InviteRecentlyChatToVoiceRoomFragment fragment = new InviteRecentlyChatToVoiceRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        // The adapter field comes from the base class and is used here only after
        // super.onViewCreated has run.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each adapter row is expected to be a chat item, because position indexes
                // straight into the adapter's data list.
                ChatListModel.DataBean.ItemsBean itemBean = (ChatListModel.DataBean.ItemsBean) adapter.getData().get(position);

                // Logged on every tap, before the selected check, with inviteType 3 to tell recent
                // chats apart from the fans and friends lists.
                FirebaseStatistics.onEventPair("clickInvite", new Pair<String, String>("inviteType","3"));

                if(!itemBean.uinfo.isSelected){
                    ((TextView)view).setText(R.string.has_invited_desc);
                    itemBean.uinfo.isSelected = true;
                    view.setBackgroundResource(R.drawable.common_btn_voiceroom_selected);

                    // The row is already marked as invited at this point, so a partner who joined
                    // since loading keeps the invited look and gets no invite, and the next tap
                    // takes the else branch.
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

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.srl);
    }

    protected InviteRecentlyChatAdapter createChatAdapter() {
        return new InviteRecentlyChatAdapter(this);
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

    protected InviteRecentlyChatToVoiceRoomViewModel createChatViewModel() {
        // The field must be set before any page or tap reaches isInVoiceRoom; the list view model
        // is activity-scoped, so other fragments of that activity share it.
        voiceRoomViewModel = LiveViewModels.getViewModel(getActivity(), VoiceRoomViewModel.class);
        return ViewModelProviders.of(getActivity()).get(InviteRecentlyChatToVoiceRoomViewModel.class);
    }

    public void handleChatData(ChatListModel model) {
        // Pre-marking is skipped for a null model, missing data or an empty list; for example, in
        // a page of five chats where one partner is seated, only that item's isSelected becomes
        // true.
        if (model != null && model.data != null && model.data.items != null && model.data.items.size() > 0) {
            for (ChatListModel.DataBean.ItemsBean item : model.data.items) {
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
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libstream_fragment_voiceroom_member;
    }

    @Override
    public void showEmptyView() {
        // Replaces the base empty view without calling super, and reuses the no-fans text and
        // image.
        if(statusView!=null){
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
