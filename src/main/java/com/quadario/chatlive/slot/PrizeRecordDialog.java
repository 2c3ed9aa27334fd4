/*
 * Shows prize records for the slot game page by page, with pull-to-refresh and load-more, using
 * the activity-scoped SlotDoPrizeViewModel shared with the other slot dialogs. The pageIndex
 * field, starting at 1, ties the request side to the result side. Refresh resets it to 1 and
 * load-more increments it. The observer reads it when a result arrives to choose which spinner to
 * stop and whether to replace or append the list. The observer is attached in onStart and removed
 * in onStop.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.slot.adapter.SlotPrizeRecordDialogAdapter;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.quadario.chatlive.util.UiUtils;

/**
 * 归属模块: LiveStream
 * 描述：中奖记录对话框
 */
public class PrizeRecordDialog extends Dialog {
    private Context context;
    //当前页码
    private int pageIndex = 1;
    //游戏id
    private String gameId;
    //中奖记录列表
    private RecyclerView recordList;
    //中奖记录列表适配器
    private SlotPrizeRecordDialogAdapter adapter;
    /**
     * observeData takes this from the activity passed as context, so that context must be a
     * FragmentActivity.
     */
    private SlotDoPrizeViewModel viewModel;
    //下拉刷新控件
    private SmartRefreshLayout refreshLayout;
    //中奖记录观察者
    private Observer<SlotPrizeRecordModel> recordObserver;

    public PrizeRecordDialog(Context context, String gameId) {
        super(context, R.style.commenDialogStyle);
        this.gameId = gameId;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_prize_record, null);
        setContentView(view);
        bindViews(view);
        applyWindowStyle();
        observeData();
        setupRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeData sets recordObserver in onCreate; the null checks here and in onStop keep a
        // null observer from being registered or removed.
        if (recordObserver != null) {
            viewModel.prizeRecordData.observe((FragmentActivity) context, recordObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recordObserver != null) {
            viewModel.prizeRecordData.removeObserver(recordObserver);
        }
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.slotPrizeRecordDialogRefreshLayout);
        recordList = view.findViewById(R.id.slotPrizeRecordDialogRecyclerView);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SlotPrizeRecordDialogAdapter(context, R.layout.pl_stream_slot_prize_record_item, null);
        recordList.setAdapter(adapter);

        ImageView closeImg = view.findViewById(R.id.slotPrizeRecordDialogTitleImgBack);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void setupRefresh(){
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more raises the page before requesting it. After two load-mores from the
                // first page, pageIndex is 3, page "3" is requested, and its result is appended.
                pageIndex ++;
                viewModel.loadPrizeRecord(String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh restarts at page 1, so the next result replaces the list instead of
                // being added to it.
                pageIndex = 1;
                viewModel.loadPrizeRecord(String.valueOf(pageIndex));
            }
        });
    }

    private void applyWindowStyle() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            float scale = (float) ScreenUtils.divide(7.0, 9.0, 1);
            lp.height = (int) (UiUtils.getScreenHeight(context) * scale);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
            window.getDecorView().setBackgroundResource(R.drawable.corner_circle_slot_top_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeData(){
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        // pageIndex is still 1 at this point, so the first request asks for page "1" before the
        // observer exists.
        viewModel.loadPrizeRecord(String.valueOf(pageIndex));
        recordObserver = new Observer<SlotPrizeRecordModel>() {
            @Override
            public void onChanged(SlotPrizeRecordModel data) {
                //停止刷新
                if (1 == pageIndex) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                showRecords(data);
            }
        };
    }

    /**
     * 显示中奖记录列表
     * @param data 当前页面数据
     */
    private void showRecords(SlotPrizeRecordModel data) {
        if (data == null){
            return;
        }
        // Page 1 replaces the adapter's list; any later page is appended to the rows already
        // shown.
        if (pageIndex == 1){
            adapter.setNewData(data.data.items);
        }else{
            adapter.addData(data.data.items);
        }
    }
}
