/*
 * Shows one post in detail, with its comments listed beneath it. onCreate reads the post id and
 * fetches five view models, and onViewCreated then asks for the post's detail. The first good
 * detail result inflates a header view that matches the post's type, binds it, and starts loading
 * the comments and the list of users who liked the post. Likes, new comments, deletions and
 * translations are written into currentDynamic or the adapter's list and redrawn with
 * refreshContentLayouts. The adapter's header count tells whether the header is bound yet, and it
 * also shifts list indexes into adapter positions.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.discover.DynamicApi;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.libcenter.newsnotice.dialog.CommentInputDialog;
import com.quadario.chatlive.libcenter.widget.DynamicContentLayout;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.dialog.VipCardDialog;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicLikeListActivity;
import com.quadario.main.discover.view.adapter.DynamicCommentListAdapter;
import com.quadario.main.discover.view.layout.CommentPopupMenu;
import com.quadario.main.discover.view.layout.DynamicFooterLayout;
import com.quadario.main.discover.view.layout.DynamicHeaderLayout;
import com.quadario.main.discover.view.layout.DynamicImageLayout;
import com.quadario.main.discover.view.layout.DynamicLikeLayout;
import com.quadario.main.discover.viewmodel.DynamicCommentListViewModel;
import com.quadario.main.discover.viewmodel.DynamicCommentViewModel;
import com.quadario.main.discover.viewmodel.DynamicDetailViewModel;
import com.quadario.main.discover.viewmodel.DynamicLikedListViewModel;
import com.quadario.main.discover.viewmodel.TranslateViewModel;
import com.quadario.main.discover.viewmodel.factory.DynamicCommentListViewModelFactory;
import com.quadario.main.discover.viewmodel.factory.DynamicLikedListViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter, refreshLayout, recyclerView and rootView fields are inherited from
 * BaseRefreshListFragment. The fragment also acts as the click listener for the liked-users strip,
 * which bindDynamic registers.
 */
public class DynamicCommentListFragment extends BaseRefreshListFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_DYNAMIC_RCID = "arg_dynamic_rcid";
    private DynamicDetailViewModel detailViewModel;
    private DynamicCommentViewModel commentViewModel;
    private DynamicLikedListViewModel likedListViewModel;
    private DynamicFooterLayout footerLayout;
    private DynamicContentLayout contentLayout;
    private StatusView statusView;
    /**
     * Static, so every instance shares one value. obtainCommentListViewModel and
     * obtainLikedListViewModel hand it to their factories, so onCreate must set it before it calls
     * them.
     */
    private static String dynamicRcid;
    private String rcid;
    private View itemView;
    private DynamicLikeLayout likeLayout;


    /**
     * Static list-type strings handed to the view model factories. likedType is also passed to
     * DynamicLikeListActivity when the liked strip is tapped.
     */
    private static String commentType = UrlConstants.DYNAMIC_COMMENT_LIST;
    private static String likedType = UrlConstants.DYNAMIC_LIKED_LIST;
    /**
     * Kept so that onDestroy can unregister the same listener that observeKeyboard registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private TranslateViewModel translateViewModel;
    /**
     * Held by each instance. bindDynamic sets it on the first detail load, and later
     * detail loads replace it. Like, comment and translate changes are written here and then
     * redrawn with refreshContentLayouts.
     */
    private DynamicListModel.DataBean.DynamicModel currentDynamic;


    /**
     * The signed-in user's uid, read once in onCreate and sent with every comment translation
     * request.
     */
    private String currentUid;


    /**
     * Stores the post id in the arguments Bundle, which the Fragment framework keeps across
     * recreation, rather than in a constructor.
     */
    public static DynamicCommentListFragment newInstance(String mRcid) {
        DynamicCommentListFragment fragment = new DynamicCommentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DYNAMIC_RCID, mRcid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // With no arguments, dynamicRcid keeps the value an earlier instance left in it, or null
        // if none ran. A missing key gives an empty string.
        if (getArguments() != null) {
            dynamicRcid = getArguments().getString(ARG_DYNAMIC_RCID, "");
        }
        // The id is copied before the view models are fetched, because the two list view models
        // are built from dynamicRcid inside their obtain calls.
        rcid = dynamicRcid;
        detailViewModel = obtainDetailViewModel(this);
        commentViewModel = obtainCommentViewModel(this);
        likedListViewModel = obtainLikedListViewModel(this);
        translateViewModel=obtainTranslateViewModel(this);
        currentUid= DataBus.getInstance().getUid();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        observeDetail();
        observeComments();
        observeLikedList();
        observeTranslate();
    }

    /**
     * Left empty. Loading starts in onViewCreated instead, and comments and likes wait for the
     * first detail result.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the detail is requested here. handleDetail starts the comment and liked-list loads
        // once the header has been bound.
        detailViewModel.loadDetail(rcid);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        super.onRefresh(layout);
        // The header already exists by now, so this detail result only replaces currentDynamic and
        // rebinds. The liked list is reloaded beside it.
        detailViewModel.loadDetail(rcid);
        likedListViewModel.loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    private void observeDetail() {
        detailViewModel.detail.observe(this, new Observer<DynamicDetailModel>() {
            @Override
            public void onChanged(@Nullable DynamicDetailModel data) {
                handleDetail(data);
            }

            public void handleDetail(DynamicDetailModel data) {
                // A header count of zero means no good detail has been bound yet. For example, a
                // failed first load shows the error view, the error click calls loadDetail again,
                // and the count is still zero, so the next success takes this branch.
                if (adapter.getHeaderLayoutCount() == 0) {
                    if (data != null && data.errCode == 0 && data.data != null && data.data.getDynamicModel() != null) {
                        statusView.hide();
                        bindDynamic(data.data.getDynamicModel());
                        // The comment and liked loads start only after bindDynamic, so their
                        // observers find currentDynamic and likeLayout already set.
                        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                        likedListViewModel.loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    } else {
                        statusView.showError();
                    }
                } else {
                    // After the first bind, a failed or empty detail result is ignored and the
                    // current data stays on screen.
                    if (data != null && data.errCode == 0 && data.data != null && data.data.getDynamicModel() != null) {
                        currentDynamic=data.data.getDynamicModel();
                        refreshContentLayouts();
                    }
                }
            }
        });
    }

    private void observeTranslate() {
        translateViewModel.getTranslateResult().observe(this, new Observer<TranslateResponse>() {
            @Override
            public void onChanged(@Nullable TranslateResponse translateResponse) {
                handleTranslate(translateResponse);
            }

            public void handleTranslate(TranslateResponse response) {
                // Any failure, a null result included, shows a toast and leaves the list as it
                // was.
                if (response==null||response.errCode!=0){
                    ToastUtil.show(getActivity(), getResources().getString(R.string.tran_error));
                    return;
                }
                List<DynamicCommentListModel.DataBean.DynamicCommentModel> commentModels=adapter.getData();
                int size=commentModels.size();
                for (int i=0;i<size;i++){
                    // Matched on the comment id, which was sent as the request id in
                    // translate(text, id, uid). Only the first match is updated. Its adapter
                    // position is the list index plus the header count: with one header, index 2
                    // is refreshed at position 3.
                    if (commentModels.get(i).id.equals(response.data.reqId)){
                        commentModels.get(i).translatetext=response.data.trans;
                        commentModels.get(i).translate=true;
                        adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                        break;
                    }
                }
            }
        });
    }

    private void observeComments() {
        commentViewModel.commentResponse.observe(this, new Observer<DynamicCommentResponse>() {
            @Override
            public void onChanged(@Nullable DynamicCommentResponse data) {
                handleComment(data);
            }

            public void handleComment(DynamicCommentResponse response) {
                if (response==null|| response.errCode!=0){
                    // Falls back to the no-network text when there is no response or when errMsg
                    // is empty.
                    ToastUtil.show(getActivity(),response==null|| TextUtils.isEmpty(response.errMsg)? getString(R.string.no_net):response.errMsg);
                    return;
                }

                //评论加1
                currentDynamic.comnum++;
                // The count is raised and redrawn before the new comment is added. A reply is
                // appended at the end of the list too, not under the comment it answers.
                refreshContentLayouts();
                adapter.addData(response.model);
            }
        });

        commentViewModel.deleteResponse.observe(this, new Observer<DynamicCommnetDeleteResponse>() {
            @Override
            public void onChanged(@Nullable DynamicCommnetDeleteResponse data) {
                handleDelete(data);
            }

            public void handleDelete(DynamicCommnetDeleteResponse response) {
                if (response==null|| response.errCode!=0){
                    ToastUtil.show(getActivity(),response==null|| TextUtils.isEmpty(response.errMsg)? getString(R.string.no_net):response.errMsg);
                    return;
                }
                // The row is taken out of the backing list before notifyItemRemoved is called with
                // that index shifted by the header count. Only the first matching id is removed.
                List<DynamicCommentListModel.DataBean.DynamicCommentModel> commentModels=adapter.getData();
                int size=commentModels.size();
                for (int i=0;i<size;i++){
                    if (commentModels.get(i).id.equals(response.id)){
                        commentModels.remove(i);
                        adapter.notifyItemRemoved(i+adapter.getHeaderLayoutCount());
                        // The comment count goes down only when a row with that id was found and
                        // removed.
                        currentDynamic.comnum--;
                        refreshContentLayouts();
                        break;
                    }
                }
            }
        });
    }

    private void observeLikedList() {
        likedListViewModel.getListLiveData().observe(this, new Observer<DynamicLikedListModel>() {
            @Override
            public void onChanged(@Nullable DynamicLikedListModel response) {
                handleLikedList(response);
            }

            public void handleLikedList(DynamicLikedListModel response) {
                // A null or empty page leaves the strip as it is. The total shown comes from
                // currentDynamic.likenum, which was set by the detail before this load began.
                if (response != null && response.getListData() != null && response.getListData().size() > 0) {
                    likeLayout.setLikedList(response.getListData(), currentDynamic.likenum);
                }

            }
        });

    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Auto load-more is turned off, so more comments load only when asked for through the
        // refresh layout.
        refreshLayout.setEnableAutoLoadMore(false);

        statusView = view.findViewById(R.id.view_status);
        // The error view retries only the detail request. The comment and liked loads follow once
        // handleDetail succeeds.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                detailViewModel.loadDetail(rcid);
            }
        });
        // Registered once per view. onDestroy removes it with the same listener reference.
        observeKeyboard();
    }

    /**
     * Called only while the adapter has no header, and it adds exactly one header view per call.
     */
    private void bindDynamic(DynamicListModel.DataBean.DynamicModel dynamicModel) {
        currentDynamic = dynamicModel;
        if (currentDynamic != null) {
            ((DynamicCommentListAdapter) adapter).setCurrentUid(currentDynamic.uid);
            int itemType = currentDynamic.getItemType();
            itemView = null;
            // Item types 1 and 2 share the single-column layout, 3 uses two columns, 4 uses three
            // and 5 uses video. Any other type leaves itemView null, and then footerLayout,
            // contentLayout and likeLayout are never assigned.
            switch (itemType) {
                case 1:
                case 2:
                    itemView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_single_column, null);
                    break;
                case 3:
                    itemView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_two_column, null);
                    break;
                case 4:
                    itemView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_three_column, null);
                    break;
                case 5:
                    itemView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_video_column, null);
                    break;
                default:
                    break;
            }
            if(itemView!=null){
                DynamicImageLayout columnLayout = itemView.findViewById(R.id.column_layout);
                DynamicHeaderLayout headerLayout = itemView.findViewById(R.id.layout_header);
                footerLayout = itemView.findViewById(R.id.layout_footer);
                contentLayout = itemView.findViewById(R.id.layout_content);

                // A delete that succeeded is broadcast as a delete_dynamic event, and the host
                // activity closes if it is still running. A failed delete changes nothing.
                headerLayout.setDynamicDeleteListener(new DynamicHeaderLayout.DeleteListener() {
                    @Override
                    public void onDeleted(String rcid, boolean result) {
                        if(result){
                            LiveDataBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class).setValue(new DeleteDynamicEvent(rcid));
                        }
                        if(result && getActivity()!=null && !getActivity().isFinishing()){
                            getActivity().finish();
                        }
                    }
                });
                // A dislike made inside the detail view closes the activity, from the header and
                // from the footer alike. The list-style onDislike callback does nothing here.
                headerLayout.setDynamicDislikeListener(new DynamicHeaderLayout.DislikeListener() {
                    @Override
                    public void onDislikeInDetail() {
                        getActivity().finish();
                    }

                    @Override
                    public void onDislike(String dynamicId) {

                    }
                });

                contentLayout.setTranslateContentListener(new DynamicContentLayout.TranslateListener() {
                    @Override
                    public void onTranslated(String translateContent, String originTransLate,String transLanguage,boolean isSelectLaunage) {

                        // Only a translation with a chosen language is stored on currentDynamic,
                        // so that refreshContentLayouts and later rebinds keep showing it.
                        if (isSelectLaunage){
                            currentDynamic.isSelectLaunage=true;
                            currentDynamic.transLanguage=transLanguage;
                            currentDynamic.translateContent=translateContent;
                            refreshContentLayouts();
                        }
                    }
                });

                footerLayout.setDynamicDislikeListener(new DynamicFooterLayout.DislikeListener() {
                    @Override
                    public void onDislikeInDetail() {
                        getActivity().finish();
                    }

                    @Override
                    public void onDislike(String dynamicId) {

                    }
                });

                footerLayout.setOnPerformNextActionListener(new DynamicFooterLayout.ActionListener() {
                    @Override
                    public void onLike() {
                        likeDynamic(footerLayout, currentDynamic);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("momentID", currentDynamic.id);
                        // Records a statistics event with the post id each time like is pressed,
                        // even when the throttle inside likeDynamic drops the like itself.
                        FirebaseStatistics.onEventWithParams("likeMoment", hashMap);

                    }

                    @Override
                    public void onComment() {

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("momentID", currentDynamic.id);
                        FirebaseStatistics.onEventWithParams("commentMoment", hashMap);

                        // A reply to the post itself builds its target from the post author's uid,
                        // nick and avatar, and uses position 0 as the dialog position.
                        DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean uni=new DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean();
                        uni.uid=currentDynamic.uid;
                        uni.nick=currentDynamic.uinfo.nick;
                        uni.avatar=currentDynamic.uinfo.avatar;

                        showReplyDialog(footerLayout, 0, adapter,uni);
                    }
                });

                contentLayout.bindDynamic(currentDynamic);
                headerLayout.bindData(currentDynamic);

                // The image column is bound only when the post has at least one image. The header,
                // content and footer are always bound.
                if (currentDynamic.img != null && currentDynamic.img.size() > 0) {
                    columnLayout.bindData(currentDynamic);
                }
                footerLayout.bindData(currentDynamic);

                likeLayout = itemView.findViewById(R.id.layout_liked);

                // Tapping the strip reaches onClick, which opens the full list of users who liked
                // the post.
                likeLayout.setOnClickListener(this);

            }

            adapter.addHeaderView(itemView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                    // position indexes the data list, which excludes the header. So
                    // getViewByPosition below adds the header count to find the row on screen:
                    // position 0 with one header is row 1.
                    DynamicCommentListModel.DataBean.DynamicCommentModel dynamicCommentModel= (DynamicCommentListModel.DataBean.DynamicCommentModel) adapter.getData().get(position);
                    int viewId = view.getId();
                    if (viewId == R.id.iv_comment_user_icon) {
                        Router.openProfile(dynamicCommentModel.uid);
                    } else if (viewId == R.id.iv_comment_replay) {
                        // A reply to a comment targets that comment's unifo author and anchors the
                        // dialog on the comment's row view.
                        showReplyDialog(adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.rl_item_view), position, adapter,dynamicCommentModel.unifo);
                    }
                }
            });

            adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    if (view.getId() == R.id.tv_comment_content) {

                        final DynamicCommentListModel.DataBean.DynamicCommentModel comment= (DynamicCommentListModel.DataBean.DynamicCommentModel) adapter.getData().get(position);

                        UserInfo user=DataBus.getInstance().getUserInfo().getValue();

                        List<CommentPopupMenu.MenuItem> actions=new ArrayList<>();

                        // Translate is always added first, so action id 0 means translate. Delete
                        // is added second, as id 1, and only when the viewer wrote the post or the
                        // comment.
                        actions.add(new CommentPopupMenu.MenuItem(getActivity().getString(R.string.tran),getActivity().getResources().getColor(R.color.c_translate_text_color)));

                        if (user.uid.equals(currentDynamic.uid)||comment.unifo.uid.equals(user.uid)){
                            actions.add(new CommentPopupMenu.MenuItem(getActivity().getString(R.string.delete), getActivity().getResources().getColor(R.color.white)));
                        }

                        if (actions.size()==0){
                            return false;
                        }

                        CommentPopupMenu quickActionPopup=new CommentPopupMenu(getActivity());
                        quickActionPopup.setItemHeight(38.0F);
                        quickActionPopup.setNormalBackgroundColor(getActivity().getResources().getColor(R.color.popuplist_bg));
                        quickActionPopup.setPressedBackgroundColor(getActivity().getResources().getColor(R.color.popuplist_bg));
                        quickActionPopup.show(view, actions, new CommentPopupMenu.OnMenuClickListener() {
                            @Override
                            public boolean onShowMenu(View rootV, View v, int anchorViewId) {
                                return true;
                            }

                            @Override
                            public void onMenuClick(View rootV, int anchorViewId, int actionId) {

                                switch (actionId){
                                    case 0:
                                        UserInfo user= DataBus.getInstance().getUserInfo().getValue();

                                        // Users with neither svip nor vip switched on get a
                                        // tracking event and the VIP card dialog, and no
                                        // translation request is sent.
                                        if (!GenderAvatarRes.isOn(user.svip)&&!GenderAvatarRes.isOn(user.vip)){

                                            EventTracker.getInstance().setFromSource("4");
                                            EventTracker.getInstance().reportEvent(getActivity(),"vipMemberCardClick",null);

                                            new VipCardDialog.Builder(getContext(),"3").create().show();
                                            return;
                                        }

                                        // The comment id is sent as the request id.
                                        // handleTranslate uses it to find the row again when the
                                        // result arrives.
                                        translateViewModel.translate(comment.text,comment.id,currentUid);
                                        break;
                                    case 1:
                                        // The result comes back on deleteResponse, where
                                        // handleDelete removes the row by the returned id.
                                        commentViewModel.deleteComment(comment.rcid,comment.id);
                                        break;
                                }
                            }
                        });

                    }
                    // Returns false on every path, whether or not a menu was shown.
                    return false;
                }
            });
        }
    }

    private void observeKeyboard() {
        //监听键盘位置变化
        keyboardListener = KeyboardUtils.registerKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Bottom padding equal to the keyboard height lets the last rows scroll up above
                // the keyboard. The padding is reset to zero when the keyboard hides.
                recyclerView.setPadding(0, 0, 0, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int deltaKeyboard) {
                recyclerView.setPadding(0, 0, 0, 0);
            }
        });

    }

    public void onListLoaded(DynamicCommentListModel data) {
        super.onListLoaded(data);
    }

    /**
     * view anchors the input dialog, position is the list index of the row being replied to, and
     * bean is the reply target whose uid and nick are sent with the text.
     */
    private void showReplyDialog(View view, int position, final BaseQuickAdapter adapter, final DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean bean) {

        final CommentInputDialog.Builder dialog = new CommentInputDialog.Builder(getActivity());


        dialog.setOnKeyboardShowListener(new CommentInputDialog.Builder.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // On the last row the whole list is redrawn before scrolling by the keyboard
                // height. A post-level reply passes position 0, so with exactly one comment, 0
                // equals size minus 1 and the redraw happens too.
                if (position == adapter.getData().size() - 1) {
                    adapter.notifyDataSetChanged();
                }
                recyclerView.smoothScrollBy(0, keyboardHeight);
            }
        });

        dialog.setOnSendListener(new CommentInputDialog.Builder.OnSendListener() {
            @Override
            public void onSend(CommentInputDialog dialog1, int id, String text) {

                dialog.dismiss();
                // The input dialog is dismissed first. The new comment arrives later on
                // commentResponse, where handleComment adds it to the list.
                commentViewModel.sendComment(currentDynamic.id,text,bean.uid,bean);

            }
        });


        dialog.create(view, position, bean.nick).show();
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        // Each comment row is inflated from this layout.
        return new DynamicCommentListAdapter(R.layout.zj_libmain_layout_item_dynamic_comment);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        // The base class's list view model is the comment list, which loads pages of comments for
        // dynamicRcid.
        return createCommentListViewModel();
    }

    protected DynamicCommentListViewModel createCommentListViewModel() {
        return obtainCommentListViewModel(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_dynamic_comment_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected StatusView createStatusView() {
        // Returns no status view, because initView looks up its own statusView from the layout.
        return null;
    }

    /**
     * Each of these view models is scoped to the fragment passed in, so repeated calls with the
     * same fragment return the same instance.
     */
    public static DynamicDetailViewModel obtainDetailViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(DynamicDetailViewModel.class);
    }

    public static DynamicCommentListViewModel obtainCommentListViewModel(Fragment fragment) {
        // The fragment must already be attached, because getActivity() is dereferenced to get the
        // Application. This reads the static commentType and dynamicRcid.
        return ViewModelProviders.of(fragment, new DynamicCommentListViewModelFactory(fragment.getActivity().getApplication(), commentType, dynamicRcid)).get(DynamicCommentListViewModel.class);
    }

    public static DynamicLikedListViewModel obtainLikedListViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment, new DynamicLikedListViewModelFactory(fragment.getActivity().getApplication(), likedType, dynamicRcid)).get(DynamicLikedListViewModel.class);
    }

    public static DynamicCommentViewModel obtainCommentViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(DynamicCommentViewModel.class);
    }

    public static TranslateViewModel obtainTranslateViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(TranslateViewModel.class);
    }

    /**
     * ClickThrottle drops clicks that come too close together. An accepted click sends the like
     * request 500 ms later, posted on the footer view.
     */
    private void likeDynamic(final View view, final DynamicListModel.DataBean.DynamicModel dynamicModel) {
        if(!ClickThrottle.canClick()){
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                //点赞
                DynamicApi.getInstance().likeDynamic(null, dynamicModel.id, new ResponseCallback<DynamicLikedResponse>() {
                    @Override
                    public void onSuccess(String errCode, DynamicLikedResponse data) {
                        // On success the like event is broadcast, and the post is marked liked
                        // with the server's count. The current user is then added to the liked
                        // strip with that count.
                        LiveDataBus.getInstance().with("like_dynamic", LikeDynamicEvent.class).setValue(new LikeDynamicEvent(dynamicModel.id, data.data));
                        currentDynamic.like = 1;
                        currentDynamic.likenum=data.data;

                        refreshContentLayouts();

                        DynamicLikedListModel.DataBean.LikedBean model=new DynamicLikedListModel.DataBean.LikedBean();
                        UserInfo user= DataBus.getInstance().getUserInfo().getValue();
                        model.nick=user.nick;
                        model.avatar=user.avatar;
                        model.uid=user.uid;

                        if(likeLayout!=null){
                            likeLayout.addLiked(model,currentDynamic.likenum);
                        }

                    }

                    @Override
                    public void onFailure(String errCode, String errMsg, String url) {

                        // On failure nothing is changed. The layouts are just redrawn from the
                        // unchanged currentDynamic.
                        refreshContentLayouts();
                    }
                });
            }
        }, 500L);
    }

    /**
     * This needs footerLayout and contentLayout to be set, which happens only after bindDynamic
     * has inflated a type 1 to 5 layout.
     */
    private void refreshContentLayouts() {
        footerLayout.bindData(currentDynamic);
        contentLayout.bindDynamic(currentDynamic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_liked) {
            // Does nothing once the host activity is gone or finishing, so no new screen is
            // started from a closing one.
            if(getActivity()==null || getActivity().isFinishing()){
                return;
            }
            DynamicLikeListActivity.start(getActivity(), likedType, rcid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard listener is removed only while the activity is present and not finishing.
        // When the activity is finishing, this returns early.
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        KeyboardUtils.unregisterKeyboardListener(getActivity(), keyboardListener, null);
    }
}
