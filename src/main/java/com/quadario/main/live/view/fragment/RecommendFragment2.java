/*
 * Shows merged recommendation data in a two-column grid through RecommendListAdapter2, which
 * receives this fragment. It uses the same RecommendListViewModel class from the default provider.
 * startLoad is left empty, and scrollToTop triggers a delayed pull-to-refresh. Loaded data is cast
 * to RecommendMergeListModel and passed to the base class. ItemSpaceDecoration spaces the cells by
 * their span size and column, with a 5dp base spacing.
 */
package com.quadario.main.live.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.RecommendListAdapter2;
import com.quadario.main.live.viewmodel.RecommendListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


public class RecommendFragment2 extends BaseIntervalRefreshListFragment {
    private GridLayoutManager layoutManager;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    @Override
    protected void startLoad() {
        //do nothing
    }

    public static RecommendFragment2 newInstance() {
        RecommendFragment2 fragment = new RecommendFragment2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void scrollToTop() {
        // The null check skips the call before the views exist. Otherwise it scrolls to the first
        // item and starts a refresh after 100 ms.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter is given the fragment itself.
        return new RecommendListAdapter2(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Stored as well as returned. ItemSpaceDecoration depends on this being a
        // GridLayoutManager with 2 spans.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        return layoutManager;
    }

    protected RecommendListViewModel createViewModel() {
        return obtainViewModel(this);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_recommend_list;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        // The 5dp spacing is converted to pixels once, when the view is set up.
        recyclerView.addItemDecoration(new ItemSpaceDecoration(UiUtils.dp2px(getActivity(), 5)));
    }

    @Override
    public void onListLoaded(BaseListModel datas) {
        // The cast expects the view model to deliver a RecommendMergeListModel for this screen.
        handleMergeList((RecommendMergeListModel) datas);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static RecommendListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(RecommendListViewModel.class);
    }

    public void handleMergeList(RecommendMergeListModel model) {
        // Only forwards to the base list handling; no scroll adjustment follows.
        super.onListLoaded(model);
    }

    @Override
    public void showEmptyView() {
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        // In BaseQuickAdapter, null becomes an empty list, so old items disappear behind the empty
        // view.
        adapter.setNewData(null);
    }

    /**
     * 设置item间距的类
     */
    static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        /**
         * The spacing in pixels. Outer edges get the full value and inner edges get half, so two
         * neighbouring cells together leave one full spacing between them.
         */
        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemViewType(position);


            // The cast requires the GridLayoutManager that createLayoutManager supplies.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A span size of 2 fills the whole row. With spacing 10, such an item gets 10 left and
            // right and 5 top and bottom.
            if (params.getSpanSize() == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing / 2;
                outRect.bottom = spacing / 2;
            } else {
                // In the two-span grid an even span index is the left column, which gets 10 on the
                // outer left and 5 inside; the right column mirrors this, so the gap between
                // columns is 5 + 5 = 10.
                if (params.getSpanIndex() % 2 == 0) {
                    {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing / 2;
                    }
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }
}
