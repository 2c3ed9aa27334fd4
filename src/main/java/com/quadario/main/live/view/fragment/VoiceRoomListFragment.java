/*
 * Shows open voice rooms as a vertical, paged, pull-to-refresh list, driven by
 * VoiceRoomListViewModel through the base refresh-list fragment. The nested adapter builds each
 * row in code as a VoiceRoomListItemInternalLayout card. It hands each card the fragment together
 * with the room item, so the card can open its room itself.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomListModel;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.live.view.layout.VoiceRoomListItemInternalLayout;
import com.quadario.main.live.viewmodel.VoiceRoomListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Live tab -> group chat (voice room) list: one card per open voice room, paged, pull to
 * refresh. A card opens its room (see {@link VoiceRoomListItemInternalLayout}).
 */
public class VoiceRoomListFragment extends BaseRefreshListFragment<VoiceRoomListViewModel, VoiceRoomListModel> {

    public static VoiceRoomListFragment newInstance() {
        VoiceRoomListFragment fragment = new VoiceRoomListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_host_list;
    }

    @Override
    protected VoiceRoomListViewModel provideViewModel() {
        return obtainViewModel(this);
    }

    /**
     * Static, so other code holding this fragment can reach the same fragment-scoped instance.
     */
    public static VoiceRoomListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(VoiceRoomListViewModel.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The fragment is passed in so that every card is bound with it.
        return new VoiceRoomListAdapter(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    /** Each row is a {@link VoiceRoomListItemInternalLayout} card bound to one room. */
    static class VoiceRoomListAdapter extends BaseQuickAdapter<VoiceRoomListModel.DataBean.ItemsBean, BaseViewHolder> {

        /**
         * Handed to every card in convert and held for as long as the adapter lives.
         */
        private final Fragment fragment;

        VoiceRoomListAdapter(Fragment fragment) {
            // The layout id is 0 because no layout resource is inflated; onCreateDefViewHolder
            // builds the row view instead.
            super(0);
            this.fragment = fragment;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            VoiceRoomListItemInternalLayout card = new VoiceRoomListItemInternalLayout(parent.getContext());
            // RecyclerView params with match-parent width and wrap-content height, so each card
            // stretches across the list and sizes its height to its content.
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(card);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoiceRoomListModel.DataBean.ItemsBean item) {
            // The convert view is the card made in onCreateDefViewHolder, so this cast holds for
            // every row of this adapter.
            View card = helper.getConvertView();
            ((VoiceRoomListItemInternalLayout) card).bindData(fragment, item);
        }
    }
}
