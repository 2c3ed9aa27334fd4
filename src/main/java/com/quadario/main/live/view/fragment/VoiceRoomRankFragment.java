/*
 * Shows a voice-room ranking for one rank type, with the top three entries in a podium header and
 * the rest in a refreshable list below it. initViewModels builds a rank view model for today's
 * date and a follow view model; provideViewModel hands the rank one to the base list fragment, and
 * initData starts the first load. When rankResult arrives, the header observer binds up to three
 * podium slots, and each bound slot removes the first entry from the adapter's data, so the list
 * continues from the next entry. Follow requests go through followViewModel: list rows change when
 * its results arrive, while header buttons flip their own state as soon as they are tapped.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.gson.ScoreFormatter;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.VoiceRoomRankListAdapter;
import com.quadario.main.live.viewmodel.FollowSomeoneViewModel;
import com.quadario.main.live.viewmodel.VoiceRoomRankListViewModel;
import com.quadario.main.live.viewmodel.factory.VoiceRoomRankViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Locale;

public class VoiceRoomRankFragment extends BaseRefreshListFragment {

    /**
     * Bundle key under which newInstance stores the rank type and onCreate reads it back.
     */
    private static final String RANK_TYPE = "rank_type";

    /**
     * Shared by the list rows and the three header follow buttons; its followResult and
     * unfollowResult are observed in initObserver.
     */
    private FollowSomeoneViewModel followViewModel;

    private SmartRefreshLayout refreshLayout;
    /**
     * Each group of fields below holds one view per podium slot (first, second, third), all looked
     * up from the header layout in initHeader.
     */
    private ImageView ivAddFollowOne, ivAddFollowTwo, ivAddFollowThree;
    private SimpleDraweeView ivRankOne, ivRankTwo, ivRankThree;
    private TextView tvRankOne, tvRankTwo, tvRankThree;
    private TextView tvNumOne, tvNumTwo, tvNumThree;
    private LottieAnimationView lottieLivingOne, lottieLivingTwo, lottieLivingThree;
    private FrameLayout flLivingOne, flLivingTwo, flLivingThree;
    /**
     * Shown by showEmptyView when a result has no items, and hidden again at the start of every
     * rankResult.
     */
    private LinearLayout llNoRank;

    /**
     * Passed to both the rank view model factory and the list adapter, so it must be set before
     * either is created.
     */
    private String rankType;

    /**
     * The same instance that provideViewModel returns to the base class; initHeader observes its
     * rankResult.
     */
    private VoiceRoomRankListViewModel rankViewModel;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return initViewModels();
    }

    /**
     * Arguments set here are restored by the framework when the fragment is recreated, which is
     * why the type travels in a Bundle rather than a field. Instances built without this method
     * have no arguments, and onCreate would fail on the null Bundle.
     */
    public static VoiceRoomRankFragment newInstance(String rankType) {
        Bundle args = new Bundle();
        args.putString(RANK_TYPE, rankType);
        VoiceRoomRankFragment fragment = new VoiceRoomRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // rankType is read before super.onCreate so that it is already set if the base class
        // builds the view model or adapter during that call.
        rankType = getArguments().getString(RANK_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new VoiceRoomRankListAdapter(R.layout.zj_libmain_item_voice_room_rank, rankType);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    protected VoiceRoomRankListViewModel initViewModels() {
        followViewModel = createFollowViewModel(this);
        // Today's date in seconds is formatted as an eight-digit yyyyMMdd string, with Locale.US
        // keeping the digits ASCII. The provider reuses a stored view model for this fragment and
        // only calls the factory when none exists, so the date used is the one from the first
        // creation.
        return rankViewModel = createRankViewModel(this, rankType, DateUtils2.formatDate(System.currentTimeMillis() / 1000L, "yyyyMMdd", Locale.US));
    }

    @Override
    protected void initData() {
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.smartrefreshlayout);
        llNoRank = view.findViewById(R.id.ll_no_rank);
        // Auto load-more is turned off, so further pages load only when the user pulls.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Must run after super.initView, because it uses adapter to add the header and register
        // the rankResult observer.
        initHeader();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row opens the user's voice room when the user has one, otherwise
                // their profile; the header avatars use the same rule and the same source value.
                LiveRankListModel.DataBean.ItemsBean.UinfoBean uinfo = ((LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position)).uinfo;
                if (uinfo.isVoiceRoom()) {
                    FirebaseStatistics.onEventPair("enterGroupChatRoom", new Pair<>("fromSource", "3"));
                    Router.openVoiceRoom(uinfo.voiceroom, "3");
                } else {
                    Router.openProfile(uinfo.uid);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRankListModel.DataBean.ItemsBean item = (LiveRankListModel.DataBean.ItemsBean) adapter.getData().get(position);
                // Guards against a null entry in the adapter's data before its uid is read.
                if (item == null) {
                    return;
                }
                // The request goes by the row's current state; the row's icon changes only later,
                // when updateFollowState runs from the result observer.
                if (item.isFollow()) {
                    followViewModel.unfollow(item.uinfo.uid);
                } else {
                    followViewModel.follow(item.uinfo.uid);
                }
            }
        });
    }

    @Override
    protected StatusView createStatusView() {
        // No status view is supplied; the empty state is shown through llNoRank by the
        // showEmptyView override instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_voice_room_rank;
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        followViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followModel) {
                // errCode 0 means success, and the row whose uid equals followModel.tag is marked
                // as followed; on any other code a toast shows errMsg, or the generic network
                // error text if errMsg is empty.
                if (followModel.errCode == 0) {
                    updateFollowState(followModel, 1);
                } else {
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(followModel.errMsg) ? getString(R.string.net_error) : followModel.errMsg);
                }
            }
        });
        followViewModel.unfollowResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followModel) {
                // Same handling as follow, except a success marks the matching row as not
                // followed.
                if (followModel.errCode == 0) {
                    updateFollowState(followModel, 0);
                } else {
                    ToastUtil.show(getActivity(), TextUtils.isEmpty(followModel.errMsg) ? getString(R.string.net_error) : followModel.errMsg);
                }
            }
        });
    }

    @Override
    public void showEmptyView() {
        // Only shows the no-rank layout; the rankResult observer hides it again when the next
        // result arrives.
        llNoRank.setVisibility(View.VISIBLE);
    }

    /**
     * Linear scan over the list's data that stops at the first uid equal to followModel.tag.
     * Podium entries have already been removed from the adapter's data, so results for them match
     * nothing here and change no row. For example, a success for the entry at data index 2 sets
     * its isfollow and redraws adapter position 3.
     */
    private void updateFollowState(FollowResponseModel followModel, int isFollow) {
        List<LiveRankListModel.DataBean.ItemsBean> list = adapter.getData();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (followModel.tag.equals(list.get(i).uinfo.uid)) {
                list.get(i).isfollow = isFollow;
                // offset by one for the header view
                adapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    private void initHeader() {
        // Inflated without a parent because the adapter attaches it as a header view at the end of
        // this method.
        View itemHeaderView = View.inflate(getContext(), R.layout.zj_libmain_voice_room_header, null);
        ivRankOne = itemHeaderView.findViewById(R.id.iv_rank_one);
        ivRankTwo = itemHeaderView.findViewById(R.id.iv_rank_two);
        ivRankThree = itemHeaderView.findViewById(R.id.iv_rank_three);

        tvRankOne = itemHeaderView.findViewById(R.id.tv_rank_one);
        tvRankTwo = itemHeaderView.findViewById(R.id.tv_rank_two);
        tvRankThree = itemHeaderView.findViewById(R.id.tv_rank_three);

        tvNumOne = itemHeaderView.findViewById(R.id.tv_num_one);
        tvNumTwo = itemHeaderView.findViewById(R.id.tv_num_two);
        tvNumThree = itemHeaderView.findViewById(R.id.tv_num_three);

        flLivingOne = itemHeaderView.findViewById(R.id.fl_living_one);
        flLivingTwo = itemHeaderView.findViewById(R.id.fl_living_two);
        flLivingThree = itemHeaderView.findViewById(R.id.fl_living_three);

        lottieLivingOne = itemHeaderView.findViewById(R.id.lottie_living_one);
        lottieLivingTwo = itemHeaderView.findViewById(R.id.lottie_living_two);
        lottieLivingThree = itemHeaderView.findViewById(R.id.lottie_living_three);

        ivAddFollowOne = itemHeaderView.findViewById(R.id.iv_add_follow_one);
        ivAddFollowTwo = itemHeaderView.findViewById(R.id.iv_add_follow_two);
        ivAddFollowThree = itemHeaderView.findViewById(R.id.iv_add_follow_three);

        // Registered before the header is added, so all view fields above are set before any
        // result can arrive. Each branch fills the slots it has data for and clears the images,
        // live frames and follow buttons of the rest, so data from an earlier, longer result does
        // not linger.
        rankViewModel.rankResult.observe(this, new Observer<LiveRankListModel>() {
            @Override
            public void onChanged(LiveRankListModel result) {
                // Each bind call removes the adapter's first data entry, so the adapter must
                // already hold at least as many entries as slots being bound. For example, with
                // five items, three slots are bound, three entries are removed, and the list shows
                // items four and five below the header.
                int size = result.data.items.size();
                // Hidden first so that only the empty branch leaves it visible.
                llNoRank.setVisibility(View.GONE);
                if (size == 0) {
                    ivRankOne.setImageURI("");
                    ivRankTwo.setImageURI("");
                    ivRankThree.setImageURI("");

                    flLivingOne.setVisibility(View.GONE);
                    flLivingTwo.setVisibility(View.GONE);
                    flLivingThree.setVisibility(View.GONE);

                    ivAddFollowOne.setVisibility(View.GONE);
                    ivAddFollowTwo.setVisibility(View.GONE);
                    ivAddFollowThree.setVisibility(View.GONE);

                    // Empty result: all three slots are cleared and the no-rank layout is shown.
                    showEmptyView();
                } else if (size == 1) {
                    LiveRankListModel.DataBean.ItemsBean itemsBeanOne = result.data.items.get(0);
                    bindFirstRank(itemsBeanOne);

                    ivRankTwo.setImageURI("");
                    ivRankThree.setImageURI("");

                    flLivingTwo.setVisibility(View.GONE);
                    flLivingThree.setVisibility(View.GONE);

                    ivAddFollowTwo.setVisibility(View.GONE);
                    ivAddFollowThree.setVisibility(View.GONE);
                } else if (size == 2) {
                    LiveRankListModel.DataBean.ItemsBean itemsBeanOne = result.data.items.get(0);
                    LiveRankListModel.DataBean.ItemsBean itemsBeanTwo = result.data.items.get(1);
                    bindFirstRank(itemsBeanOne);
                    bindSecondRank(itemsBeanTwo);

                    ivRankThree.setImageURI("");

                    flLivingThree.setVisibility(View.GONE);

                    ivAddFollowThree.setVisibility(View.GONE);
                } else if (size >= 3) {
                    final LiveRankListModel.DataBean.ItemsBean itemsBeanOne = result.data.items.get(0);
                    final LiveRankListModel.DataBean.ItemsBean itemsBeanTwo = result.data.items.get(1);
                    final LiveRankListModel.DataBean.ItemsBean itemsBeanThree = result.data.items.get(2);

                    bindFirstRank(itemsBeanOne);
                    bindSecondRank(itemsBeanTwo);
                    bindThirdRank(itemsBeanThree);
                }
            }
        });

        // Being a header puts it at adapter position 0, which is why updateFollowState offsets
        // data indexes by one.
        adapter.addHeaderView(itemHeaderView);
    }


    private void bindFirstRank(final LiveRankListModel.DataBean.ItemsBean item) {
        ivRankOne.setImageURI(item.uinfo.avatar);
        tvRankOne.setText(item.uinfo.nick);
        tvNumOne.setText(ScoreFormatter.format(item.score));
        tvRankOne.setVisibility(View.VISIBLE);
        tvNumOne.setVisibility(View.VISIBLE);
        // A user who has a voice room gets the animated live badge and no follow button; otherwise
        // the animation is stopped, and the follow button shows the stored follow state.
        if (item.uinfo.isVoiceRoom()) {
            flLivingOne.setVisibility(View.VISIBLE);
            lottieLivingOne.playAnimation();
            ivAddFollowOne.setVisibility(View.GONE);
        } else {
            flLivingOne.setVisibility(View.GONE);
            lottieLivingOne.cancelAnimation();
            ivAddFollowOne.setVisibility(View.VISIBLE);
            ivAddFollowOne.setImageResource(item.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
            ivAddFollowOne.setBackgroundResource(item.isFollow() ? R.drawable.follow_voice_room_added_bg : R.drawable.page_follow_bg);
            // Overrides the VISIBLE set just above: the button is hidden when the slot's uid is
            // the current user's uid from DataBus, so no one can follow themselves.
            ivAddFollowOne.setVisibility(DataBus.getInstance().getUid().equals(item.uinfo.uid) ? View.GONE : View.VISIBLE);
        }
        // A new listener replaces the old one on every bind and holds this item. A tap flips the
        // icon and item.isfollow at once and then sends the request, because the result observer
        // only updates list rows and can't find this entry.
        ivAddFollowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFollow = item.isFollow();
                ivAddFollowOne.setImageResource(isFollow ? R.drawable.follow_add : R.drawable.follow_added);
                ivAddFollowOne.setBackgroundResource(isFollow ? R.drawable.page_follow_bg : R.drawable.follow_voice_room_added_bg);
                if (isFollow) {
                    followViewModel.unfollow(item.uinfo.uid);
                    item.isfollow = 0;
                } else {
                    followViewModel.follow(item.uinfo.uid);
                    item.isfollow = 1;
                }
            }
        });
        ivRankOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.uinfo.isVoiceRoom()) {
                    Router.openVoiceRoom(item.uinfo.voiceroom, "3");
                } else {
                    Router.openProfile(item.uinfo.uid);
                }
            }
        });
        // Removes this entry from the front of the list data so it is not shown twice;
        // bindSecondRank and bindThirdRank do the same, so calls must follow ranking order.
        adapter.remove(0);
    }

    /**
     * Second podium slot: same steps as bindFirstRank, applied to the second set of views.
     */
    private void bindSecondRank(final LiveRankListModel.DataBean.ItemsBean item) {
        ivRankTwo.setImageURI(item.uinfo.avatar);
        tvRankTwo.setText(item.uinfo.nick);
        tvNumTwo.setText(ScoreFormatter.format(item.score));
        tvRankTwo.setVisibility(View.VISIBLE);
        tvNumTwo.setVisibility(View.VISIBLE);
        if (item.uinfo.isVoiceRoom()) {
            flLivingTwo.setVisibility(View.VISIBLE);
            lottieLivingTwo.playAnimation();
            ivAddFollowTwo.setVisibility(View.GONE);
        } else {
            flLivingTwo.setVisibility(View.GONE);
            lottieLivingTwo.cancelAnimation();
            ivAddFollowTwo.setVisibility(View.VISIBLE);
            ivAddFollowTwo.setImageResource(item.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
            ivAddFollowTwo.setBackgroundResource(item.isFollow() ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
            // Hides the follow button when the entry is the current user.
            ivAddFollowTwo.setVisibility(DataBus.getInstance().getUid().equals(item.uinfo.uid) ? View.GONE : View.VISIBLE);
        }
        ivAddFollowTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFollow = item.isFollow();
                ivAddFollowTwo.setImageResource(isFollow ? R.drawable.follow_add : R.drawable.follow_added);
                ivAddFollowTwo.setBackgroundResource(isFollow ? R.drawable.page_follow_bg : R.drawable.follow_voice_room_added_bg);
                if (isFollow) {
                    followViewModel.unfollow(item.uinfo.uid);
                    item.isfollow = 0;
                } else {
                    followViewModel.follow(item.uinfo.uid);
                    item.isfollow = 1;
                }
            }
        });
        ivRankTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.uinfo.isVoiceRoom()) {
                    Router.openVoiceRoom(item.uinfo.voiceroom, "3");
                } else {
                    Router.openProfile(item.uinfo.uid);
                }
            }
        });
        // By this time bindFirstRank has already removed the first entry, so this removes the
        // second-ranked one.
        adapter.remove(0);
    }

    /**
     * Third podium slot: same steps as the first two, with the avatar listener set before the
     * follow listener; the order has no effect.
     */
    private void bindThirdRank(final LiveRankListModel.DataBean.ItemsBean item) {
        ivRankThree.setImageURI(item.uinfo.avatar);
        tvRankThree.setText(item.uinfo.nick);
        tvNumThree.setText(ScoreFormatter.format(item.score));
        tvRankThree.setVisibility(View.VISIBLE);
        tvNumThree.setVisibility(View.VISIBLE);
        if (item.uinfo.isVoiceRoom()) {
            flLivingThree.setVisibility(View.VISIBLE);
            lottieLivingThree.playAnimation();
            ivAddFollowThree.setVisibility(View.GONE);
        } else {
            flLivingThree.setVisibility(View.GONE);
            lottieLivingThree.cancelAnimation();
            ivAddFollowThree.setVisibility(View.VISIBLE);
            ivAddFollowThree.setImageResource(item.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
            ivAddFollowThree.setBackgroundResource(item.isFollow() ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
            ivAddFollowThree.setVisibility(DataBus.getInstance().getUid().equals(item.uinfo.uid) ? View.GONE : View.VISIBLE);
        }
        ivRankThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.uinfo.isVoiceRoom()) {
                    Router.openVoiceRoom(item.uinfo.voiceroom, "3");
                } else {
                    Router.openProfile(item.uinfo.uid);
                }
            }
        });

        ivAddFollowThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFollow = item.isFollow();
                ivAddFollowThree.setImageResource(isFollow ? R.drawable.follow_add : R.drawable.follow_added);
                ivAddFollowThree.setBackgroundResource(isFollow ? R.drawable.page_follow_bg : R.drawable.follow_voice_room_added_bg);
                if (isFollow) {
                    followViewModel.unfollow(item.uinfo.uid);
                    item.isfollow = 0;
                } else {
                    followViewModel.follow(item.uinfo.uid);
                    item.isfollow = 1;
                }
            }
        });
        // Runs after the two earlier removals, so it takes out the third-ranked entry and leaves
        // the list starting with the fourth.
        adapter.remove(0);
    }

    /**
     * The factory passes the Application, rank type and date to the view model, which is scoped to
     * the given fragment. The fragment must be attached, since getActivity() supplies the
     * Application.
     */
    public static VoiceRoomRankListViewModel createRankViewModel(Fragment fragment, String type, String date) {
        return ViewModelProviders.of(fragment, new VoiceRoomRankViewModelFactory(fragment.getActivity().getApplication(), type, date)).get(VoiceRoomRankListViewModel.class);
    }

    /**
     * Built with the default factory and scoped to the fragment, so repeated calls for the same
     * fragment return the same instance.
     */
    public static FollowSomeoneViewModel createFollowViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(FollowSomeoneViewModel.class);
    }

}
