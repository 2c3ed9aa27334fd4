/*
 * Horizontal strip of greeting suggestions taken from the hellomsg part of room actions. Tapping
 * an item sends its en value through IMViewModel.updateIntimacy and hides the strip. The close
 * button also hides it, and both taps log analytics events. The strip starts hidden inside
 * StreamActivity, and nothing in it sets it visible again.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.live.view.adapter.LiveGreetAdapter;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.libdd.FirebaseStatistics;

import java.util.List;

/**
 * 直播间打招呼控件
 */
public class LiveGreetLayout extends LinearLayout {

    private IMViewModel imViewModel;
    private PkBizViewModel pkViewModel;

    private RecyclerView greetList;
    private ImageView closeButton;

    private LiveGreetAdapter adapter;

    public LiveGreetLayout(Context context) {
        this(context, null);
    }

    public LiveGreetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup happens here. Inflating must come before initViews, which finds the children, and
     * initList must come before observing, since the observer writes to the adapter.
     */
    public LiveGreetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.pl_live_layout_live_greet, this);

        FragmentActivity activity = (FragmentActivity) context;
        imViewModel = LiveViewModels.getViewModel(activity, IMViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(activity, PkBizViewModel.class);

        initViews(context);
        initList(context);
        observeRoomTempActions(context);
    }

    private void observeRoomTempActions(Context context) {
        // Non-empty items replace the adapter data; an empty list hides the strip. Visibility is
        // never set back to VISIBLE, so once hidden the strip stays hidden even if later items
        // arrive.
        pkViewModel.getActionState().actionEvent.observe((LifecycleOwner) context, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                RoomTempActionInfo.HelloMsg helloMsg = roomTempActionInfo.data.hellomsg;
                if (helloMsg.items.size() != 0) {
                    adapter.setNewData(helloMsg.items);
                } else {
                    LiveGreetLayout.this.setVisibility(GONE);
                }
            }
        });
    }

    private void initViews(Context context) {
        // Inside StreamActivity the strip is hidden from the start, though the observer still
        // fills the adapter.
        if(context instanceof StreamActivity) {
            setVisibility(GONE);
        }
        greetList = (RecyclerView) findViewById(R.id.rv_greet_list);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveGreetLayout.this.setVisibility(GONE);
                FirebaseStatistics.onEvent("liveRoomGreetClose");
            }
        });
    }

    private void initList(Context context) {
        greetList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LiveGreetAdapter();
        greetList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FirebaseStatistics.onEvent("liveRoomGreet");
                // Reads the tapped item from the adapter's current data by position and sends its
                // en with an empty second argument.
                List<RoomTempActionInfo.HelloMsg.ItemsBean> itemsBeans = (List<RoomTempActionInfo.HelloMsg.ItemsBean>) adapter.getData();
                imViewModel.updateIntimacy(itemsBeans.get(position).en, "");
                LiveGreetLayout.this.setVisibility(GONE);
            }
        });
        greetList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
