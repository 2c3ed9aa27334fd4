/*
 * Fills the hooks of the base refresh-list fragment. newInstance stores the profile uid in the
 * arguments, and provideViewModel reads it back into a PersonalVideoListViewModel made by its
 * factory and scoped to this fragment. The adapter, the grid manager and the RecyclerView come
 * from the create and get methods. Each loaded page goes through onListLoaded, which lets the base
 * class handle the list first and then reports results that are not paging to the hosting
 * PersonalCenterActivity.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.view.adapter.PersonalVideoAdapter;
import com.quadario.main.user.viewmodel.PersonalVideoListViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalVideoListViewModelFactory;

/**
 * Profile tab with the user's short videos: a three-column grid of covers with like counts, paged;
 * a cover plays its video. The first page also gives the profile the total for the tab title.
 */
public class PersonalVideoFragment extends BaseRefreshListFragment<PersonalVideoListViewModel, HoneyShortVideoModel> {

    private static final String ARG_UID = "uid";

    public static PersonalVideoFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        PersonalVideoFragment fragment = new PersonalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personal_videolist;
    }

    @Override
    protected PersonalVideoListViewModel provideViewModel() {
        // A missing argument bundle, a missing uid or a null uid falls back to the empty string,
        // so the factory never receives null.
        String uid = getArguments() == null ? "" : getArguments().getString(ARG_UID, "");
        FragmentActivity activity = getActivity();
        return ViewModelProviders.of(this, new PersonalVideoListViewModelFactory(activity.getApplication(), uid))
                .get(PersonalVideoListViewModel.class);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter being the PersonalVideoAdapter from
                // createAdapter, whose data holds ItemsBean entries; a null entry is ignored.
                HoneyShortVideoModel.DataBean.ItemsBean item =
                        (HoneyShortVideoModel.DataBean.ItemsBean) adapter.getData().get(position);
                if (item != null) {
                    Router.playVideo(item.video);
                }
            }
        });
    }

    @Override
    public void onListLoaded(HoneyShortVideoModel model) {
        super.onListLoaded(model);
        // Only a successful first load or refresh reaches the profile. Load-more pages are skipped
        // so the profile is not told again, and other host activities get nothing.
        if (model.errCode == 0 && model.data != null && model.event != LoadEvent.EVENT_LOAD_MORE
                && getActivity() instanceof PersonalCenterActivity) {
            ((PersonalCenterActivity) getActivity()).onShortVideoLoaded(model);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PersonalVideoAdapter(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }
}
