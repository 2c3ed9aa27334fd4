/*
 * Bottom-sheet dialog that lists paged contributions for one PK, fed by a PKContributionsViewModel
 * shared through the activity. onCreate builds the half-screen window, wires pull-to-refresh and
 * load-more to loadContributions with the page counter, and requests page 1. onStart and onStop
 * attach and detach a LiveData observer. Each delivered model replaces the list when page is 1 and
 * is appended otherwise, so page must be set before the request that produces that data. A value
 * left in the shared LiveData by an earlier dialog is skipped once, so it is not shown as this
 * PK's result.
 */
package com.quadario.chatlive.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.pk.view.adapter.PKContributionsAdapter;
import com.quadario.chatlive.pk.viewmodel.PKContributionsViewModel;
import com.quadario.chatlive.stream.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quadario.chatlive.util.UiUtils;

public class PKContributionsDialog extends Dialog {

    private Context context;

    private String pkId;

    private String streamId;

    private String title;

    private TextView titleText;

    private ImageView backImage;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private PKContributionsAdapter adapter;

    private LinearLayout nullLayout;

    private PKContributionsViewModel viewModel;

    /**
     * Page of the most recent request; 1 means the next delivered model replaces the list,
     * anything higher means it is appended.
     */
    private int page = 1;

    private boolean anonymous = false;

    /**
     * Created on the first user tap and then reused, so repeated taps don't stack user cards.
     */
    private UserCardDialog.Builder userActionDialog = null;

    private Observer<PKContributionsModel> contributionsObserver;

    /**
     * Model the shared LiveData already held when this dialog was created; observe() replays it on
     * start, and onChanged drops that one replay by identity.
     */
    private PKContributionsModel staleContributions;

    public PKContributionsDialog(Context context, String title, String pkId, String streamId, boolean anonymous) {
        super(context, R.style.PKActivityDialogStyle);
        this.context = context;
        this.pkId = pkId;
        this.streamId = streamId;
        this.title = title;
        this.anonymous = anonymous;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_libstream_dialog_pk_contributions, null);
        this.setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, e.g. a 1920 px screen gives 960 px; width fills the screen and
        // the bottom gravity pins the sheet to the bottom edge.
        lp.height = UiUtils.getScreenHeight(context) / 2;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
        dialogWindow.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);

        titleText = (TextView) view.findViewById(R.id.pkContributionTitleTxtTitle);
        nullLayout = (LinearLayout) view.findViewById(R.id.pkContributionLayoutNull);
        backImage = (ImageView) view.findViewById(R.id.pkContributionTitleImgBack);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.pkContributionRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.pkContributionRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Context is cast to FragmentActivity here, for the ViewModel and for the observer owner,
        // so the dialog must be created with a FragmentActivity; the list starts empty until the
        // first model arrives.
        adapter = new PKContributionsAdapter((FragmentActivity) context, R.layout.pl_libstream_adapter_pk_contributions, null);
        recyclerView.setAdapter(adapter);

        titleText.setText(context.getResources().getString(R.string.pk_contributions_title, title));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);

        //返回
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page is raised before the request so onChanged sees a value above 1 and appends;
                // e.g. from page 1 a load-more asks for page 2.
                page++;
                if (null != viewModel) {
                    viewModel.loadContributions(streamId, pkId, page);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next delivered model replace the list and end the
                // refresh animation.
                page = 1;
                if (null != viewModel) {
                    viewModel.loadContributions(streamId, pkId, page);
                }
            }
        });

        //点击用户
        adapter.setOnUserClickListener(new PKContributionsAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(PKContributionsModel.Item item) {
                if (userActionDialog == null) {
                    userActionDialog = new UserCardDialog.Builder(context);
                }
                // Taps are ignored while the card is already open.
                if (!userActionDialog.isShowing()) {
                    userActionDialog.show(pkId, item.uid, item.uinfo.level, anonymous);
                }
            }
        });

        //监听数据
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(PKContributionsViewModel.class);
        // The ViewModel is scoped to the activity, so its LiveData outlives this dialog; the value
        // already there is captured before the new request so it can be told apart from the fresh
        // result.
        staleContributions = viewModel.contributionsData.getValue();
        // Requested before the observer exists; the result is still picked up when onStart
        // registers the observer, because LiveData hands its latest value to a newly active
        // observer.
        viewModel.loadContributions(streamId, pkId, 1);
        contributionsObserver = new Observer<PKContributionsModel>() {
            @Override
            public void onChanged(PKContributionsModel pkContributionsModel) {
                // Identity check: only the exact object captured at creation is skipped, and only
                // once; any new model, even one with equal content, goes through.
                if (null != staleContributions && pkContributionsModel == staleContributions) {
                    staleContributions = null;
                    return;
                }
                staleContributions = null;
                // Refresh or load-more handling is chosen from the page at delivery time, e.g.
                // page 3 ends the load-more spinner and appends.
                if (1 == page) {
                    refreshLayout.finishRefresh();
                    showData(pkContributionsModel);
                } else {
                    refreshLayout.finishLoadMore();
                    appendData(pkContributionsModel);
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != viewModel && null != contributionsObserver) {
            // The activity is the lifecycle owner, so delivery also needs the activity to be at
            // least started; removal in onStop keeps a dismissed dialog from getting updates.
            viewModel.contributionsData.observe((FragmentActivity) context, contributionsObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != viewModel && null != contributionsObserver) {
            viewModel.contributionsData.removeObserver(contributionsObserver);
        }
    }

    private void showData(PKContributionsModel data) {
        // A null model shows the empty layout in place of the list.
        if (null == data) {
            recyclerView.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Missing or empty items also count as no data; otherwise the adapter's data is replaced
        // as a whole.
        if (null != data.data.items && data.data.items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            nullLayout.setVisibility(View.GONE);

            adapter.setNewData(data.data.items);

        } else {
            recyclerView.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        }
    }

    private void appendData(PKContributionsModel data) {
        if (null == adapter) {
            return;
        }
        // A null page hides the whole list, including items already loaded, and shows the empty
        // layout.
        if (null == data) {//加载到空数据页
            recyclerView.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The new page's items go after the existing ones.
        adapter.addData(data.data.items);
    }
}
