package com.quadario.chatlive.libvideocall.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.videocall.CallSendMsgResponseModel;
import com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.view.adapter.VideoCallDanmakuListAdapter;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallSendMsgViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Scrolling list of chat and gift messages for a video call. It follows the newest message unless
 * the user has scrolled away, in which case an unread badge counts new arrivals.
 */
public class VideoCallDanmakuListLayout extends RelativeLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoCallDanmakuListAdapter adapter;

    private boolean autoScroll = true;
    private View newMessageLayout;
    private TextView newMessageNumText;
    private int unreadCount = 0;

    private VideoCallViewModel viewModel;

    private VideoCallSendMsgViewModel sendMsgViewModel;
    private String nickName;

    public VideoCallDanmakuListLayout(Context context) {
        this(context, null);
    }

    public VideoCallDanmakuListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCallDanmakuListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Socket observers are registered only while attached, so a detached layout receives no
        // messages.
        IMSocketBase.getInstance().userCallbacks.callEvents.transMessage.addObserver(transCallObserver);
        IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.addObserver(giftObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().userCallbacks.callEvents.transMessage.removeObserver(transCallObserver);
        IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.removeObserver(giftObserver);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_videocall_danmulist, this);
        initRecyclerView(context);
        // Order matters here: initViewModels calls addMessage for pending messages, and that needs
        // the adapter built in initRecyclerView.
        initViewModels(context);
    }

    private void initViewModels(Context context) {
        UserInfo user = DataBus.getInstance().getUserInfo().getValue();
        nickName = user.nick;
        // The context must be a FragmentActivity that is also a LifecycleOwner. Both view models
        // are activity-scoped.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(VideoCallViewModel.class);
        sendMsgViewModel = ViewModelProviders.of((FragmentActivity) context).get(VideoCallSendMsgViewModel.class);
        sendMsgViewModel.sendResult.subscribe((LifecycleOwner) context, new Observer<CallSendMsgResponseModel>() {
            @Override
            public void onChanged(@Nullable CallSendMsgResponseModel callSendMsgResponseModel) {
                handleSendResult(callSendMsgResponseModel);
            }

            public void handleSendResult(CallSendMsgResponseModel responseModel) {
                // Only a successful send (errCode 0) is echoed locally. The sender's own text is
                // used as both msg and trans, untranslated.
                if (responseModel.errCode == 0) {
                    TransCallMessageModel trans = new TransCallMessageModel();
                    trans.nickName = nickName;
                    trans.msg = responseModel.msg;
                    trans.trans = responseModel.msg;
                    trans.isCustomer = viewModel.isCustomer.getValue();
                    addMessage(trans);
                }
            }
        });
        CallManager callManager = CallManager.getInstance();
        // Messages that arrived before this layout existed are drained here. Entries that are not
        // a BaseRoomMessage are skipped.
        for (Object obj : callManager.takePendingMessages()) {
            if (obj instanceof BaseRoomMessage) {
                addMessage((BaseRoomMessage) obj);
            }
        }
    }

    private void initRecyclerView(Context context) {
        recyclerView = findViewById(R.id.recyclerview);
        newMessageLayout = findViewById(R.id.ll_new_message);
        newMessageNumText = findViewById(R.id.tv_new_message_num);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .sizeResId(R.dimen.dp_6).colorResId(R.color.transparent).build());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 静止不滚动了
                    LinearLayoutManager lm = layoutManager;
                    // Auto-scroll resumes only when scrolling stops with the last item visible.
                    // Stopping anywhere else turns it off.
                    if (lm.findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                        //抵达列表最后一条
                        autoScroll = true;

                        if (newMessageLayout.getVisibility() == VISIBLE) {
                            setNewMessageBadge("0", GONE);
                        }
                    } else {
                        autoScroll = false;
                    }
                }
            }
        });
        adapter = new VideoCallDanmakuListAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (KeyboardUtils.isKeyboardShown((Activity) getContext())) {
                    KeyboardUtils.hideKeyboard((Activity) getContext());
                }
                // Returning false lets the RecyclerView still handle the touch and scroll.
                return false;
            }
        });

        newMessageLayout.setOnClickListener(this::onNewMessageClick);

        registerGiftListener();
    }

    private void onNewMessageClick(View view) {
        scrollToBottom();
        setNewMessageBadge("0", GONE);
    }

    private void setNewMessageBadge(String num, int visible) {
        newMessageNumText.setText(num);
        newMessageLayout.setVisibility(visible);
    }

    public void addMessage(BaseRoomMessage message) {
        List<BaseRoomMessage> messagelist = adapter.getData();
        messagelist.add(message);
        int size = messagelist.size();
        int max = 230;
        // Past 230 items, only the newest 171 are kept. For example, at 231 items start is 60, and
        // 231 - 60 = 171 remain, so trimming happens in batches rather than on every message.
        if (size > max) {
            int start = size - max + 59;
            int end = size;
            messagelist = new ArrayList<>(messagelist.subList(start, end));
            adapter.setNewData(messagelist);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (autoScroll) {
            scrollToBottom();
        } else {
            // The badge shows the running unreadCount.
            setNewMessageBadge(String.valueOf(++unreadCount), VISIBLE);
        }
    }

    public void scrollToBottom() {
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    Observer<TransCallMessageModel> transCallObserver = new Observer<TransCallMessageModel>() {
        @Override
        public void onChanged(@Nullable TransCallMessageModel transCallMessageModel) {
            handleTransMessage(transCallMessageModel);
        }

        public void handleTransMessage(TransCallMessageModel message) {
            // Incoming messages come from the peer, so their role is the inverse of the local
            // user's and the name shown is the peer's nick.
            message.isCustomer = !viewModel.isCustomer.getValue();
            message.nickName = viewModel.peerUser.getValue().nick;
            addMessage(message);
        }
    };


    private void registerGiftListener() {
        IMSocketBase.getInstance().setRoomGiftListener(new GiftComboHandler());
    }

    /**
     * Merges combo gift bursts by group_id. The first gift of a group is held and shown once its
     * combo expires, with count set to its combo number. Later gifts in that group are then shown
     * as they arrive.
     */
    private static class GiftComboHandler implements IMSocketBase.RoomGiftListener {

        private static class ComboState {
            public ComboState(RoomGift gift, String groupId, Runnable expireTask) {
                this.lastGift = gift;
                this.groupId = groupId;
                this.expireTask = expireTask;
            }

            boolean expireSent = false;
            RoomGift lastGift;
            String groupId;
            Runnable expireTask;
            Runnable timeoutTask;
            long lastUpdateTime;
        }

        private HashMap<String, ComboState> comboStates = new HashMap<>();

        @Override
        public void onRoomGift(String group, RoomGift gift) {
            // Gifts with no group id, or with unknown gift config, are dropped here and never
            // shown.
            if (TextUtils.isEmpty(gift.group_id)) {
                return;
            }
            GiftListModel.DataBean giftInfo = DataBus.getInstance().getConfigManager().getGift(gift.giftid);
            if (giftInfo == null) {
                return;
            }

            // Gifts with no combo window are shown at once.
            if (giftInfo.comboexpire <= 0) {
                IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.post(gift);
                return;
            }
            ComboState state = comboStates.get(gift.group_id);
            if (state != null) {
                state.lastUpdateTime = System.currentTimeMillis();
                DataBus.getInstance().getHandler().removeCallbacks(state.timeoutTask);
                state.timeoutTask = new ComboTimeoutTask(gift.group_id);
                // comboexpire is in seconds. With comboexpire 3, the expire task fires 4000 ms
                // after the latest gift and the state is dropped 8000 ms after it. Every gift in
                // the group pushes the drop back.
                DataBus.getInstance().getHandler().postDelayed(state.timeoutTask, (giftInfo.comboexpire + 5) * 1000);
                if (state.expireSent) {
                    //combo gift expired
                    state.lastGift = gift;
                    IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.post(state.lastGift);
                } else if (gift.combo > state.lastGift.combo) {
                    //ignore old combo seq number gift
                    state.lastGift = gift;
                    // Only a higher combo number replaces the held gift and restarts the expire
                    // timer. Equal or lower numbers are ignored.
                    DataBus.getInstance().getHandler().removeCallbacks(state.expireTask);
                    state.expireTask = new ComboExpireTask(gift.group_id);
                    DataBus.getInstance().getHandler().postDelayed(state.expireTask, (giftInfo.comboexpire + 1) * 1000);
                }
            } else {
                ComboExpireTask expireTask = new ComboExpireTask(gift.group_id);
                ComboState cstate = new ComboState(gift, group, expireTask);
                cstate.lastUpdateTime = System.currentTimeMillis();
                cstate.timeoutTask = new ComboTimeoutTask(gift.group_id);
                DataBus.getInstance().getHandler().postDelayed(cstate.timeoutTask, (giftInfo.comboexpire + 5) * 1000);
                DataBus.getInstance().getHandler().postDelayed(expireTask, (giftInfo.comboexpire + 1) * 1000);
                comboStates.put(gift.group_id, cstate);
            }
        }

        private class ComboExpireTask implements Runnable {
            String groupId;

            @Override
            public void run() {
                ComboState state = comboStates.get(groupId);
                if (state != null) {
                    if (state.expireSent) {
                        IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.post(state.lastGift);
                    } else {
                        // The shown count becomes the combo sequence number, so one row stands for
                        // the whole burst.
                        state.lastGift.count = state.lastGift.combo;
                        IMSocketBase.getInstance().userCallbacks.callEvents.roomGift.post(state.lastGift);
                        state.expireSent = true;
                    }
                }
            }

            ComboExpireTask(String group_id) {
                groupId = group_id;
            }
        }

        private class ComboTimeoutTask implements Runnable {
            String groupId;

            @Override
            public void run() {
                // Once the state is dropped, a later gift with the same group_id starts a fresh
                // combo.
                comboStates.remove(groupId);
                AppLog.log("combo", "CheckTimeoutCombo:" + groupId + "|" + comboStates.size(), new Object[0]);
            }

            ComboTimeoutTask(String group_id) {
                groupId = group_id;
            }
        }
    }

    private void handleGiftMessage(RoomGift gift) {
        addMessage(gift);
    }

    private Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift gift) {
            handleGift(gift);
        }

        public void handleGift(RoomGift gift) {
            handleGiftMessage(gift);
        }
    };
}
