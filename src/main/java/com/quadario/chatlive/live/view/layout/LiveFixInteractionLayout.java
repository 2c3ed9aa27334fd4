/*
 * Scrollable host for the fixed interaction area: the income display, the gift view, the bottom
 * tools and the intimacy entry. Income text is first set from the room info's receive value and
 * then replaced by the income carried in each IM gift event sent to the host, with an empty value
 * shown as "0". Tapping the income opens the rank dialog, and tapping intimacy opens the intimacy
 * page. The gift observer is registered only while the view is attached. The context must be a
 * FragmentActivity and a LifecycleOwner.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Activity;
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
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.LockableScrollView;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * 直播互动控件父容器，包括收入展示、礼物展示和底部互动工具
 * */
public class LiveFixInteractionLayout extends LockableScrollView {
    protected static final int FIX_HEIGHT = 546;
    private int fixWidth;
    private int fixHeight;

    private View fixLayout;
    private TextView moneyText;
    private LinearLayout moneyLayout;
    private LinearLayout intimacyLayout;
    private LiveControllerViewModel liveControllerViewModel;
    private RankDialogViewModel rankDialogViewModel;

    private LiveBottomToolsView bottomToolsView;
    private String masterRoomChatId = getResources().getString(R.string.master_room_chat_id);



    public LiveFixInteractionLayout(Context context) {
        this(context, null);
    }

    public LiveFixInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here. Field initializers run after super returns and before
     * init, so getResources is usable for masterRoomChatId.
     */
    public LiveFixInteractionLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * View models come first because setHostId and the click handlers use the host id. bindViews
     * must run before bindIntimacyClick, which needs intimacyLayout, and observers come last
     * because they write to moneyText.
     */
    private void init(Context context) {
        initViewModels(context);
        inflate(context, R.layout.pl_live_layout_intercation_fix, this);
        fixLayout = findViewById(R.id.fix_layout);
        BaseLiveGiftView liveGiftView = (BaseLiveGiftView) findViewById(R.id.livegiftview);
        liveGiftView.setHostId(liveControllerViewModel.getUserId());
        bindViews(context);
        bindIntimacyClick(context);
        observeViewModels(context);
    }

    /**
     * 设置固定区域的宽高
     * */
    public void setFixSize(int fixWidth, int fixHeight){
        // The size goes straight into fixLayout's layout params; setLayoutParams triggers a new
        // layout pass.
        ViewGroup.LayoutParams params=fixLayout.getLayoutParams();
        params.width = fixWidth;
        params.height = fixHeight;
        fixLayout.setLayoutParams(params);
    }

    private void initViewModels(Context context) {
        liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity)context, LiveControllerViewModel.class);
        rankDialogViewModel = LiveViewModels.getViewModel((FragmentActivity)context, RankDialogViewModel.class);
    }

    private void observeViewModels(Context context) {
        liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel roomInfoModel) {
                // TextUtils.isEmpty covers both null and "", and either case shows "0".
                moneyText.setText(TextUtils.isEmpty(roomInfoModel.data.roominfo.receive)?"0": roomInfoModel.data.roominfo.receive);
            }
        });

        // Every click event from the rank dialog view model posts finishEvent on the controller
        // view model.
        rankDialogViewModel.clickEvent.observeSticky((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                liveControllerViewModel.finishEvent.post();
            }
        });
    }

    private void bindViews(final Context context) {
        moneyText = (TextView) findViewById(R.id.tv_master_room_show_money);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_master_room_show_money);
        moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built for the host's user id and shown with the fragment tag
                // "show".
                LiveRankDialog.newInstance(liveControllerViewModel.getUserId()).show(((FragmentActivity) context).getSupportFragmentManager(), "show");
            }
        });
        bottomToolsView = (LiveBottomToolsView) findViewById(R.id.ll_room_bottom_tools);
        intimacyLayout = (LinearLayout) findViewById(R.id.roomLiveIntimacyLayout);
    }

    private void bindIntimacyClick(final Context context){
        intimacyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openIntimacy(liveControllerViewModel.getUserId(), 0);
            }
        });
    }


    /**
     * Looks up the platform dimen named status_bar_height. getIdentifier returns 0 if the name is
     * not found, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }


    /**
     * Only gifts whose recipient uid equals the host id change the text, which is replaced with
     * the event's income string rather than added to.
     */
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift giftBean) {
            if (giftBean.to.uid.equals(liveControllerViewModel.getUserId())) {
                moneyText.setText(TextUtils.isEmpty(giftBean.income)?"0":giftBean.income);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observes the gift events of the room keyed by the host id; detach removes the observer
        // under the same key.
        IMSocketBase.getInstance().getRoomState(liveControllerViewModel.getUserId()).giftEvent.addObserver(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The observer is removed before super so that no gift event reaches this view while it is
        // being detached.
        IMSocketBase.getInstance().getRoomState(liveControllerViewModel.getUserId()).giftEvent.removeObserver(giftObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Forwards straight to the bottom tools view.
     */
    public void setIsShowSlot(boolean isShowSlot) {
        bottomToolsView.setSlotVisible(isShowSlot);
    }
}
