/*
 * Shows the user's mutual matches in a vertical refresh list backed by BothLikeViewModel, with a
 * MatchHeaderView added as a list header. Row taps and chat-button taps log an analytics event,
 * then open the profile or the chat. MatchAdapter's delete action calls doLike, and the view
 * model's itemEvent then removes the row and falls back to the empty state once no rows remain.
 * Instead of a StatusView, the fragment shows its own empty layout. That layout becomes visible
 * only when a load has reported empty and a "match_show_empty" bus event has delivered 0, and each
 * of these re-evaluates both conditions.
 */
package com.quadario.main.encounter.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.encounter.view.adapter.MatchAdapter;
import com.quadario.main.encounter.view.layout.MatchHeaderView;
import com.quadario.main.encounter.viewmodel.BothLikeViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 邂逅-我的匹配列表
 */
public class MyMatchFragment extends BaseRefreshListFragment implements MatchAdapter.ItemActionListener {

    /**
     * emptyLoaded is reset on each list load. emptyShowState stays -1 until the first match_show_empty
     * event.
     */
    private boolean emptyLoaded = false;
    private int emptyShowState = -1;

    private TextView titleView;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private MatchHeaderView headerView;
    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MatchAdapter(R.layout.zj_libmain_layout_item_match, this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return getBothLikeViewModel();
    }

    protected BothLikeViewModel getBothLikeViewModel() {
        return ViewModelProviders.of(this).get(BothLikeViewModel.class);
    }

    @Override
    protected StatusView createStatusView() {
        // Returns no StatusView. The empty state is instead drawn by emptyLayout through
        // showEmptyView and updateEmptyVisibility.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_mymatch;
    }

    @Override
    public void showEmptyView() {
        // Marks the list as empty and re-evaluates. The layout still stays hidden unless
        // emptyShowState is also 0.
        super.showEmptyView();
        emptyLoaded = true;
        updateEmptyVisibility();
    }

    public static MyMatchFragment newInstance() {
        // The bundle is left empty, and nothing in this fragment reads arguments back.
        Bundle args = new Bundle();
        MyMatchFragment fragment = new MyMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onListLoaded(BaseListModel model) {
        // This cast relies on BothLikeViewModel delivering UserListModel results.
        onUserListLoaded((UserListModel) model);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        emptyLayout = rootView.findViewById(R.id.layout_empty);
        emptyImage = rootView.findViewById(R.id.iv_empty);
        emptyText = rootView.findViewById(R.id.tv_empty);

        // Sets the empty layout's background, image and text once here. Whether the layout is
        // visible is decided later by updateEmptyVisibility.
        emptyLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        emptyImage.setImageResource(R.drawable.no_likeme);
        emptyText.setText(getActivity().getResources().getString(R.string.no_match));
        if(adapter!=null){
            // The header is created only when adapter.t() is 0. Otherwise headerView stays
            // null and updateEmptyVisibility never shows the empty layout.
            if(adapter.getHeaderLayoutCount() ==0) {
                headerView = new MatchHeaderView(getActivity(),"1");
                adapter.addHeaderView(headerView);
            }
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                // Only the chat button is handled. Rows with an empty uid neither log the event
                // nor open a chat.
                if (view.getId() == R.id.iv_chat) {
                    List<UserListModel.UserInListModel> datas = adapter.getData();
                    if (datas != null && datas.size() > 0) {
                        UserListModel.UserInListModel user = datas.get(position);
                        if (!TextUtils.isEmpty(user.uid)) {
                            final HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("fromSource", "2");
                            eventMap.put("targetUserID", user.uid);
                            FirebaseStatistics.onEventWithParams("enterChatPage", eventMap);
                            Router.openChat(user.uid, user.nick, user.avatar, user.gender, user.ml, false);
                        }
                    }
                }
            }
        });

        ((BothLikeViewModel) viewModel).itemEvent.observeEvent(this, new Observer<Integer>() {
            // Receives a removed match's position from BothLikeViewModel, which is triggered by
            // the doLike call made in onDeleteClick.
            @Override
            public void onChanged(Integer position) {
                ((BothLikeViewModel) viewModel).removeUser(adapter.getData());
                // removeUser gets the full list before adapter.r(position). If no rows remain
                // afterwards, the empty view is shown.
                adapter.notifyItemRemoved(position);
                // Calling showEmptyView sets emptyLoaded, so removing the last match can reveal
                // the empty layout without waiting for a reload.
                if (adapter.getData().size() == 0) {
                    MyMatchFragment.this.showEmptyView();
                }
            }
        });

        EventBus.getInstance().with("match_show_empty").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object empty) {
                // The bus value is cast to int, so a non-Integer payload would throw here. For
                // example, posting 0 while emptyLoaded is true shows the layout, and posting 1
                // hides it.
                emptyShowState = (int) empty;
                updateEmptyVisibility();
            }
        });
    }

    public void onUserListLoaded(UserListModel result) {
        // The flag is cleared before the base handling. If that handling calls showEmptyView for
        // an empty result, the flag is set back to true, and the final update then reflects this
        // load only.
        emptyLoaded = false;
        super.onListLoaded(result);
        updateEmptyVisibility();
    }

    @Override
    public void onDeleteClick(String uid, int position) {
        ((BothLikeViewModel) viewModel).doLike(uid, position);
    }

    @Override
    public void onUserClick(UserListModel.UserInListModel user, int position) {
        // Reads the row from the adapter at position rather than using the user argument, and
        // skips rows whose uid is empty.
        if (ClickThrottle.canClick()) {
            List<UserListModel.UserInListModel> datas = adapter.getData();
            if (datas != null && datas.size() > 0) {
                UserListModel.UserInListModel item = datas.get(position);
                if (!TextUtils.isEmpty(item.uid)) {
                    final HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("fromSource", "2");
                    eventMap.put("targetUserID", item.uid);
                    FirebaseStatistics.onEventWithParams("enterTargetProfilePage", eventMap);
                    Router.openProfile(item.uid);
                }
            }
        }
    }

    // Shows the empty layout only once the list is empty and the header reports state 0
    private void updateEmptyVisibility() {
        // While headerView is null, this does nothing and leaves the layout's visibility as it
        // was.
        if(headerView!=null) {
            // Both flags can arrive in either order, so this runs from both places. Otherwise
            // the layout is hidden again.
            if (emptyLoaded && emptyShowState==0) {
                // For example, emptyLoaded true with state 0 shows the layout, while state -1 (no
                // event yet) or any other value hides it.
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
