/*
 * Shows a vertical pull-to-refresh list of users who liked the current user, loaded through
 * LikeMeViewModel, while EncounterViewModel sends likes and reports their results. Tapping a row
 * opens that user's profile. Tapping the like button plays a 600 ms scale pulse on it, and the
 * like for that row's uid is sent when the animation ends. A successful like response removes the
 * first row with the returned uid, and a failed response with a message shows a toast. A
 * successful initial or retry load resets the DataBus like-me count to 0, and onDestroyView
 * cancels any running pulse.
 */
package com.quadario.main.encounter.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.encounter.view.adapter.LikeMeAdapter;
import com.quadario.main.encounter.viewmodel.EncounterViewModel;
import com.quadario.main.encounter.viewmodel.LikeMeViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 邂逅-喜欢我的列表
 */
public class LikeMeFragment extends BaseRefreshListFragment {

    /**
     * Holds the most recently started pulse so that onDestroyView can cancel it. Starting a new
     * pulse replaces this reference.
     */
    private AnimatorSet likeAnimator;
    /**
     * Assigned in initView. It is used both to observe like results and, from the animation
     * listener, to send likes.
     */
    private EncounterViewModel encounterViewModel;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new LikeMeAdapter(R.layout.zj_libmain_layout_item_like_me);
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
        return getLikeMeViewModel();
    }

    /**
     * The lookup is scoped to this fragment, so repeated calls return the same LikeMeViewModel
     * instance for the fragment's lifetime.
     */
    protected LikeMeViewModel getLikeMeViewModel() {
        return ViewModelProviders.of(this).get(LikeMeViewModel.class);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_mymatch;
    }

    /**
     * The base empty handling runs first. The status view, which is the CommonStatusView from
     * createStatusView, is then given this list's own text and image.
     */
    @Override
    public void showEmptyView() {
        super.showEmptyView();
        statusView.showEmpty(getString(R.string.no_likeme), R.drawable.no_likeme);
    }

    /**
     * initView reads "fromType" back from this bundle, so the fragment needs to be created through
     * this factory for getArguments() to be non-null there.
     */
    public static LikeMeFragment newInstance(String fromType) {
        Bundle args = new Bundle();
        args.putString("fromType", fromType);
        LikeMeFragment fragment = new LikeMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onListLoaded(BaseListModel model) {
        // This cast relies on LikeMeViewModel delivering UserListModel results. Any other
        // BaseListModel subtype would throw ClassCastException here.
        onUserListLoaded((UserListModel) model);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        String fromType = (String) getArguments().get("fromType");
        final HashMap<String, String> eventMap = new HashMap<>();
        // Maps the entry source for analytics. For example, fromType "1" gives "1", "17" gives
        // "2", and anything else, including null, gives "-1".
        eventMap.put("fromSource", "1".equals(fromType) ? "1" : (("17".equals(fromType) ? "2" : "-1")));
        FirebaseStatistics.onEventWithParams("enterLikeMePage", eventMap);

        encounterViewModel = getEncounterViewModel(this);
        // This is registered with the fragment as lifecycle owner, so like results arrive only
        // while the fragment is active.
        encounterViewModel.likeResult.observeEvent(this, new Observer<DoLikeResponse>() {
            @Override
            public void onChanged(DoLikeResponse s) {
                // errCode 0 is treated as success. On that path s.data.uid is read without a null
                // check.
                if (s != null && s.errCode == 0) {
                    if (adapter != null) {
                        List<UserListModel.UserInListModel> datas = adapter.getData();
                        if (datas.size() > 0) {
                            int size = datas.size();
                            String uid = s.data.uid;
                            for (int i = 0; i < size; i++) {
                                UserListModel.UserInListModel item = datas.get(i);
                                // The break means only the first row with the liked uid goes to
                                // adapter.c. Later rows with the same uid are left as they
                                // are.
                                if (uid.equals(item.uid)) {
                                    adapter.remove(i);
                                    break;
                                }
                            }
                        }
                    }

                } else if (s != null && !TextUtils.isEmpty(s.errMsg)) {
                    // The toast appears only when the failure carries a non-empty message, so
                    // failures without text are silent.
                    ToastUtil.show(LikeMeFragment.this.getActivity(), s.errMsg);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // ClickThrottle drops rapid repeat taps. The bounds check then ignores positions
                // that no longer exist in the data list.
                if (ClickThrottle.canClick()) {
                    List<UserListModel.UserInListModel> datas = adapter.getData();
                    if (datas.size() > position && position >= 0) {
                        UserListModel.UserInListModel user = datas.get(position);
                        Router.openProfile(user.uid);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View v, final int position) {
                // Only the like button reacts. Other child views registered with the adapter are
                // ignored here.
                if (v.getId() == R.id.iv_like_me_yes) {
                    if (ClickThrottle.canClick()) {
                        startLikeAnimation(v, position);
                    }
                }
            }
        });
    }

    /**
     * Captures the row's user before animating, so the like is sent for that user even if the list
     * changes during the 600 ms pulse.
     */
    private void startLikeAnimation(final View v, final int position) {
        final List<UserListModel.UserInListModel> datas = adapter.getData();
        if (datas != null && datas.size() > 0) {
            final UserListModel.UserInListModel user = datas.get(position);

            // The five keyframes are spaced evenly over 600 ms, so each step (1 to 2, 2 to 1, 1 to
            // 1.3, 1.3 to 1) takes 150 ms. X and Y use the same values so the button scales
            // uniformly.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 2f, 1.0f, 1.3f, 1f);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 2f, 1.0f, 1.3f, 1f);
            likeAnimator = new AnimatorSet();
            likeAnimator.play(animatorX).with(animatorY);
            likeAnimator.setDuration(600);
            likeAnimator.start();
            // The listener is attached after start(). The end callback still arrives because the
            // set finishes on a later frame.
            likeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The like request is made only from the end callback, so the network call
                    // follows the visual pulse.
                    encounterViewModel.sendLike(user.uid, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void onUserListLoaded(UserListModel result) {
        // The base list handling runs first. The like-me count is then zeroed only for a
        // successful init or retry load, not for load-more or failed loads.
        super.onListLoaded(result);

        if (result.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY && result.errCode == 0) {
            DataBus.getInstance().setLikeMeCount(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pulse before the base view teardown so that no animation keeps running on
        // the destroyed view.
        if (likeAnimator != null) {
            likeAnimator.cancel();
            likeAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Static so that other code can fetch the EncounterViewModel scoped to any given fragment.
     */
    public static EncounterViewModel getEncounterViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(EncounterViewModel.class);
    }
}
