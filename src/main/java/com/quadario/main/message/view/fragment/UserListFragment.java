package com.quadario.main.message.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.InviteConfigureModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.message.view.dialog.AlertDialogs;
import com.quadario.main.message.view.activity.NewsNoticeActivity;
import com.quadario.main.message.view.activity.SearchContactActivity;
import com.quadario.main.message.view.activity.SystemMessageActivity;
import com.quadario.main.message.view.adapter.NewsListAdapter;
import com.quadario.main.message.view.bean.RemarkEvent;
import com.quadario.main.message.view.layout.ChatInviteLayout;
import com.quadario.main.message.viewmodel.UserListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;

/**
 * 会话列表
 */

public class UserListFragment extends BaseRefreshListFragment implements NewsListAdapter.NewsItemListener {

    private TextView noticeUnreadCount;
    private TextView systemUnreadCount;
    private TextView systemContent;
    private ChatInviteLayout inviteLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_news;
    }


    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return getUserListViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContentView = super.onCreateView(inflater, container, savedInstanceState);
        return mContentView;
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        inviteLayout = mContentView.findViewById(R.id.userListInviteLayout);
        setupHeaderViews();
        setupNewsClicks(mContentView);
        observeViewModel();
        adapter.setOnLoadMoreListener(null,recyclerView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void observeViewModel() {
        ((UserListViewModel) viewModel).getOpenChatEvent().observeEvent(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {

                HashMap<String, String> map = new HashMap<>();
                map.put("fromSource", "3");
                map.put("targetUserID", user.getUid());
                FirebaseStatistics.onEventWithParams("enterChatPage", map);

                Router.openChat(user.getUid(), user.getName(), user.getIcon(), user.getGender(), user.getML(), false);
            }
        });


        ((UserListViewModel) viewModel).inviteConfigData.observe(this, new Observer<InviteConfigureModel>() {
            @Override
            public void onChanged(@Nullable InviteConfigureModel inviteConfigureModel) {

                if (inviteConfigureModel.getData().getItems() != null && inviteConfigureModel.getData().getItems().size() > 0) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    inviteLayout.setData(inviteConfigureModel);
                }else {
                    inviteLayout.setVisibility(View.GONE);
                }
            }
        });
        EventBus.getInstance().with("update_remark").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object event) {
                RemarkEvent remarkEvent = (RemarkEvent) event;
                if(remarkEvent!=null){
                    ((UserListViewModel) viewModel).updateRemark(remarkEvent);
                }
            }
        });
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new NewsListAdapter(this);
    }


    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_news);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }


    @Override
    protected void onLoadStart() {

    }

    @Override
    protected StatusView createStatusView() {
        return null;
    }

    protected UserListViewModel getUserListViewModel() {
        return getViewModel(getActivity(), UserListViewModel.class);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.refreshLayout);
    }


    @Override
    public void onNewsItemClick(String fid, int position) {
        ((UserListViewModel) viewModel).handleNewsItemClick(fid);
    }

    @Override
    public void onUserItemClick(User user) {
        ((UserListViewModel) viewModel).requestChat(user.getUid());

        HashMap<String, String> map = new HashMap<>();
        if(user!=null && "0".equals(user.getOnline())){
            map.put("fromSource","2");
        }else{
            map.put("fromSource","1");
        }
        FirebaseStatistics.onEventWithParams("enterMessageListstate", map);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        refreshLayout.finishRefresh(1000);
    }

    private void setupNewsClicks(View mContentView) {
        mContentView.findViewById(R.id.news_img_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveNewsDialog();
            }
        });
    }

    private void updateSystemCount(int systemCount) {
        if (systemCount > 0) {
            systemUnreadCount.setVisibility(View.VISIBLE);
            systemUnreadCount.setText(String.valueOf(systemCount));
            systemContent.setText(R.string.news_notice_msg);
        } else {
            systemUnreadCount.setVisibility(View.GONE);
            systemContent.setText(R.string.news_notice_msg_null);
        }
    }

    private void updateNoticeCount(int noticeCount) {
        if (noticeCount > 0) {
            noticeUnreadCount.setVisibility(View.VISIBLE);
            noticeUnreadCount.setText(String.valueOf(noticeCount));
        } else {
            noticeUnreadCount.setVisibility(View.GONE);
        }
    }


    private void setupHeaderViews() {
        View searchHeader = View.inflate(getContext(), R.layout.zj_libmain_news_search_header, null);
        View noticeItem = View.inflate(getContext(), R.layout.zj_libmain_fragment_news_notice_item, null);
        View systemItem = View.inflate(getContext(), R.layout.zj_libmain_fragment_news_system_notice_item, null);
        View intimacyItem = View.inflate(getContext(), R.layout.zj_libmain_fragment_news_system_intimacy_item,null);


        searchHeader.findViewById(R.id.rl_search_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), SearchContactActivity.class);
                startActivity(searchIntent);
            }
        });

        noticeItem.findViewById(R.id.rl_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("enterNotificationsPage");
                Intent noticeIntent = new Intent(getActivity(), NewsNoticeActivity.class);
                startActivity(noticeIntent);

            }
        });

        systemItem.findViewById(R.id.rl_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("enterOfficialNoticePage");
                Intent systemIntent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(systemIntent);
                DataBus.getInstance().setSystemUnreadCount(0);
            }
        });

        intimacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("enterCloseFriendsPage");
                Router.openCloseFriends();
            }
        });

        systemUnreadCount = systemItem.findViewById(R.id.news_unread_count);
        systemContent = systemItem.findViewById(R.id.news_item_content);

        noticeUnreadCount = noticeItem.findViewById(R.id.news_unread_count);
        updateSystemCount(DataBus.getInstance().getSystemUnreadCount().getValue());
        updateNoticeCount(DataBus.getInstance().getNoticeUnreadCount().getValue());

        DataBus.getInstance().getNoticeUnreadCount().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object integer) {
                updateNoticeCount((Integer) integer);
            }
        });

        DataBus.getInstance().getSystemUnreadCount().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object integer) {
                updateSystemCount((Integer) integer);
            }
        });

        adapter.addHeaderView(searchHeader);
        adapter.addHeaderView(noticeItem);
        adapter.addHeaderView(systemItem);
        adapter.addHeaderView(intimacyItem);
    }

    private void showRemoveNewsDialog() {
        AlertDialogs.Builder mBuilder = new AlertDialogs.Builder(getActivity());
        mBuilder.setTitle(R.string.remove_news_title);
        mBuilder.setMessage(R.string.remove_news_message);
        mBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearNews();
            }
        });
        AlertDialogs mDialog = mBuilder.create();
        mDialog.show();
    }

    public void clearNews() {
        ((UserListViewModel) viewModel).removeAllNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(inviteLayout!=null){
            if(inviteLayout.getVisibility() == View.GONE){
                if(viewModel!=null){
                    ((UserListViewModel) viewModel).loadInviteConfig();
                }
            }
        }
    }
}
