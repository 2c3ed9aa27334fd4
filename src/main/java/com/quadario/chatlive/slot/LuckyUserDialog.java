/*
 * Shows a ranked list of lucky slot users, fed by a SlotDoPrizeViewModel taken from the hosting
 * activity, and opens a user's profile when a row is tapped. onCreate builds the views and window,
 * sends the first rank request and creates the observer. onStart attaches that observer to
 * luckyUserRankData with the activity as lifecycle owner, and onStop removes it, so updates reach
 * the list only between those two calls. Pull-to-refresh asks for page "1" again, and each
 * non-null result replaces the whole list.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.slot.adapter.SlotLuckyUserDialogAdapter;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.quadario.chatlive.util.UiUtils;

/**
 * 归属模块: LiveStream
 * 描述：幸运用户排行对话框
 */
public class LuckyUserDialog extends Dialog {
    private Context context;
    //游戏id
    private String gameId;
    //标题
    private TextView titleText;
    //幸运用户列表
    private RecyclerView luckyUserList;
    //幸运用户列表适配器
    private SlotLuckyUserDialogAdapter adapter;
    private SlotDoPrizeViewModel viewModel;
    //下拉刷新控件
    private SmartRefreshLayout refreshLayout;
    private Observer<SlotLuckyUserRankListModel> rankObserver;

    /**
     * context must be a FragmentActivity, because observeData and onStart cast it; any other
     * Context type fails with a ClassCastException.
     */
    public LuckyUserDialog(Context context, String gameId) {
        super(context, R.style.commenDialogStyle);
        this.gameId = gameId;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_lucky_user_list, null);
        setContentView(view);
        bindViews(view);
        applyWindowStyle();
        observeData();
        setupRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This relies on onCreate having run first, since viewModel and rankObserver are both set
        // in observeData; Dialog calls onCreate before onStart when the dialog is first shown.
        viewModel.luckyUserRankData.observe((FragmentActivity) context, rankObserver);
    }

    @Override
    protected void onStop() {
        // Removing the observer before super.onStop stops a closed dialog from receiving results.
        // Without this, the observer would stay registered against the activity's lifecycle after
        // the dialog goes away.
        viewModel.luckyUserRankData.removeObserver(rankObserver);
        super.onStop();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.slotLuckyUserDialogRefreshLayout);
        luckyUserList = view.findViewById(R.id.slotLuckyUserDialogRecyclerView);
        luckyUserList.setLayoutManager(new LinearLayoutManager(context));
        titleText = view.findViewById(R.id.slotLuckyUserDialogTitleTxtTitle);
        //给标题添加渐变色
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0, 0, 20, context.getResources().getColor(R.color.c_ffffd0), context.getResources().getColor(R.color.c_ffff00), Shader.TileMode.REPEAT);
        // The gradient runs vertically from y 0 to y 20 in the text paint's pixels and, with
        // TileMode.REPEAT, repeats every 20 pixels beyond that. invalidate redraws the title with
        // the new shader.
        titleText.getPaint().setShader(mLinearGradient);
        titleText.invalidate();
        // The adapter starts with no data; rows appear only after showRanks passes the first
        // result.
        adapter = new SlotLuckyUserDialogAdapter(context, R.layout.pl_libstream_slot_dialog_lucky_user_item, null);
        luckyUserList.setAdapter(adapter);

        ImageView closeImg = view.findViewById(R.id.slotLuckyUserDialogTitleImgBack);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        adapter.setItemClickListener(new SlotLuckyUserDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SlotLuckyUserRankListModel.Item item) {
                // Opens the tapped user's profile using the uid stored on that rank item.
                Router.openProfile(item.uid);
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        //设置下拉刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The refresh indicator closes at once, before the request is sent, so it does not
                // wait for new data. The reload always asks for page "1" because load-more is
                // turned off.
                refreshLayout.finishRefresh();
                viewModel.loadLuckyUserRank("1");
            }
        });
    }

    private void applyWindowStyle() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is the screen height times the scale from ScreenUtils.divide(7.0, 9.0, 1),
            // truncated to int; a scale of 0.8 on a 2000-pixel screen gives 1600 pixels. Any
            // exception in this block is printed, and the window keeps the attributes it had.
            float scale = (float) ScreenUtils.divide(7.0, 9.0, 1);
            lp.height = (int) (UiUtils.getScreenHeight(context) * scale);
            lp.gravity = Gravity.BOTTOM;
            window.setBackgroundDrawableResource(R.drawable.corner_circle_top);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeData() {
        // ViewModelProviders.of scoped to the activity returns the same SlotDoPrizeViewModel
        // instance to every caller in that activity, so this dialog and the other slot dialogs
        // share its LiveData.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        // The request is sent before observe is registered. LiveData delivers its latest value to
        // a new observer, so a response that arrives first is still shown. The observer is
        // registered in onStart and removed in onStop, so it is active only while the dialog shows.
        viewModel.loadLuckyUserRank("1");
        rankObserver = new Observer<SlotLuckyUserRankListModel>() {
            @Override
            public void onChanged(SlotLuckyUserRankListModel data) {
                showRanks(data);
            }
        };
    }

    /**
     * 显示幸运用户列表
     *
     * @param data 幸运用户列表
     */
    private void showRanks(SlotLuckyUserRankListModel data) {
        // A null result leaves the current list as it is.
        if (data == null) {
            return;
        }
        adapter.setNewData(data.data);
    }
}
