/*
 * Shows the streaming host's chat id and received income in a fixed-size panel, and offers two
 * shortcuts: the close-friends page and a rank dialog. It sits inside a scroll view whose
 * scrolling stays off unless it is enabled. Construction gets the StreamViewModel and
 * ControllerViewModel from the hosting FragmentActivity before inflating, because the gift view
 * and click handlers need the controller's user id. When a stream starts, startStreamEvent fills
 * in both the chat id and the income. After that, socket gift events addressed to this user
 * replace the income text. The gift observer is added with observeForever on attach and removed on
 * detach, so it updates only while the view is in a window.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.dialog.LiveRankDialog;
import com.quadario.chatlive.base.view.layout.BaseLiveGiftView;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libsocket.api.IMSocketBase;

public class FixInteractionLayout extends LockableScrollView{
    private StreamViewModel streamViewModel;
    private int densityUnused,offsetUnused;
    private String chatIdFormat = this.getResources().getString(R.string.master_room_chat_id);
    private View fixLayout;
    private TextView moneyView, chatIdView, unusedView;
    private LinearLayout moneyLayout;
    private ControllerViewModel controllerViewModel;
    /**
     * Gift listener tied to attach and detach rather than to a lifecycle. It filters by recipient,
     * so gifts sent to other users in the room leave the income unchanged.
     */
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {
            updateIncome(roomGift);
        }

        public void updateIncome(RoomGift gift){
            // Only gifts whose recipient uid matches the controller's user id count. The
            // comparison calls equals on gift.to.uid, so that field must be non-null.
            if(gift.to.uid.equals(controllerViewModel.getUserId())){
                // TextUtils.isEmpty treats both null and "" as empty, so a gift without an income
                // value shows "0" instead of a blank.
                moneyView.setText(TextUtils.isEmpty(gift.income)?"0":gift.income);
            }
        }
    };
    public FixInteractionLayout(Context context) {
        this(context, null);
    }

    public FixInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixInteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The view models must exist before inflation finishes, because the inflated gift view is
        // given the controller's user id on the next lines.
        initViewModels(context);
        inflate(context, R.layout.pl_stream_layout_intercation_fix, this);
        fixLayout = findViewById(R.id.fix_layout);
        BaseLiveGiftView liveGiftView = findViewById(R.id.livegiftview);
        liveGiftView.setHostId(controllerViewModel.getUserId());
        bindViews(context);
        // Runs after bindViews so the observer's writes find chatIdView and moneyView already
        // assigned.
        observeIncome(context);
    }

    /**
     * Sizes are in pixels and replace only the width and height of fix_layout's existing params.
     * Passing the params back through setLayoutParams triggers a new layout pass.
     */
    public void setFixSize(int fixWidth,int fixHeight){
        ViewGroup.LayoutParams params = fixLayout.getLayoutParams();
        params.width = fixWidth;
        params.height = fixHeight;
        fixLayout.setLayoutParams(params);
    }

    private void bindViews(final Context context){
        moneyView = findViewById(R.id.tv_master_room_show_money);
        chatIdView = findViewById(R.id.tv_master_room_chat_id);
        moneyLayout = findViewById(R.id.ll_master_room_show_money);
        findViewById(R.id.tv_master_room_intimacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openCloseFriends();
                FirebaseStatistics.onEvent("enterCloseFriendsPage");
            }
        });
        moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRankDialog liveRankDialog = LiveRankDialog.newInstance(controllerViewModel.getUserId());
                // The context is cast to FragmentActivity to reach its fragment manager, so this
                // view only works when inflated directly by a FragmentActivity.
                liveRankDialog.show(((FragmentActivity)context).getSupportFragmentManager(),"show");
            }
        });
    }

    private void initViewModels(Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        streamViewModel = LiveViewModels.getViewModel(activity, StreamViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel(activity, ControllerViewModel.class);
    }

    private void observeIncome(Context context) {
        streamViewModel.startStreamEvent.observe((LifecycleOwner) context, new Observer<StartStreamModel>() {
            @Override
            public void onChanged(StartStreamModel startStreamModel) {
                updateStreamInfo(startStreamModel);
            }

            public void updateStreamInfo(StartStreamModel startStreamModel){
                // Formats the chat-id label with the streamer's uid from the start-stream
                // response.
                chatIdView.setText(String.format(getResources().getString(R.string.master_room_chat_id),startStreamModel.data.uid));
                // Seeds the income from the stream's receive value, with "0" when it is empty or
                // null. Later gift events overwrite it.
                moneyView.setText(TextUtils.isEmpty(startStreamModel.data.receive)?"0":startStreamModel.data.receive);
            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension by resource name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The room state is looked up by the controller's user id. Detach must use the same id so
        // that it removes the observer from the same giftEvent.
        IMSocketBase.getInstance().getRoomState(controllerViewModel.getUserId()).giftEvent.observeForever(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal happens before super so the observer is gone before the view finishes detaching.
        IMSocketBase.getInstance().getRoomState(controllerViewModel.getUserId()).giftEvent.removeObserver(giftObserver);
        super.onDetachedFromWindow();
    }
}
