/*
 * Shows a live room's chat feed as a RecyclerView of room messages, fed by IM socket room events,
 * a PK event bus and view-model streams. Each observer turns its event into a BaseRoomMessage,
 * often a system line built from string resources, and passes it to addMessage. addMessage appends
 * the message, trims the list, and then either scrolls to the end or reveals the new-chat button.
 * Construction fetches the IMViewModel, inflates the layout and subscribes the lifecycle-bound
 * view-model streams. Socket and event-bus observers are added in onAttachedToWindow and removed
 * in onDetachedFromWindow using the same roomId, and the context must be a FragmentActivity
 * because it is cast to that, to LifecycleOwner and to Activity.
 */
package com.quadario.chatlive.stream.view.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.IntimacyMessage;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomCommonSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGameMessage;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomRequetFollow;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomShare;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomNoticeModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.pk.PkDialogFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.adapter.DanmakuListAdapter;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DanmakuListLayout extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DanmakuListAdapter adapter;
    private View newChatView;
    /**
     * True while the list is scrolled to its last item. addMessage auto-scrolls only then and
     * otherwise shows newChatView. It starts true so the first messages follow the end.
     */
    private boolean atBottom = true;
    private IMViewModel viewModel;
    /**
     * Set from viewModel.getUserId() in onAttachedToWindow. It keys every getRoomState call and is
     * compared with guard targets. Detach reuses it, so observers are removed from the same room
     * state they were added to.
     */
    private String roomId = "";
    /**
     * Html.fromHtml parses the text as HTML and String.valueOf flattens the result, so tags are
     * dropped and entities decoded before display. The incoming message object is changed in
     * place.
     */
    private Observer<RoomMessage> messageObserver = msg -> {
        msg.msg = String.valueOf(Html.fromHtml(msg.msg));        addMessage(msg);
    };

    private Observer<RoomFollow> followObserver = msg -> {
        addMessage(msg);
    };
    private Observer<RoomEnter> enterObserver = msg -> {
        addMessage(msg);
    };

    private Observer<RoomGift> giftObserver = msg -> {
        addMessage(msg);
    };

    private Observer<RoomShare> shareObserver = msg -> {
        addMessage(msg);
    };
    /**
     * Unlike a revoke, an added admin is both shown in the list and followed by a user-info reload
     * through the view model.
     */
    private Observer<RoomAddAdmin> addAdminObserver = msg -> {
        addMessage(msg);
        viewModel.loadUserInfo();
    };
    /**
     * A revoke only reloads user info; no chat line is added.
     */
    private Observer<RoomRevokeAdmin> revokeAdminObserver = msg -> {
        viewModel.loadUserInfo();
    };
    private Observer<RoomForbid> forbidObserver = msg -> {
        addMessage(msg);
    };
    private Observer<RoomSystemMessage> systemMessageObserver = msg -> {
        addMessage(msg);
    };
    /**
     * Only the item's body goes to the list. The same observer is attached to both the room's
     * config stream and the broadcast config stream.
     */
    private Observer<MsgConfigModel.Item> configObserver = msg -> {
        addMessage(msg.body);
    };
    /**
     * Also attached to the broadcast guard stream, so the uid check drops guard events aimed at
     * any uid other than roomId. Events with no gdtype are ignored too.
     */
    Observer<Guard> guardObserver = guard -> {
        if (guard != null && guard.getGdtype() != null) {
            if (!guard.to.uid.equalsIgnoreCase(roomId)) {
                return;
            }
            // Marks whether the signed-in DataBus uid is the room's own uid; for example, a uid
            // equal to roomId gives true.
            guard.isRoomOwner = DataBus.getInstance().getUid().equals(roomId) ? true : false;
            addMessage(guard);
        }
    };
    Observer<IntimacyMessage> intimacyObserver = intimacyMessage -> {
        if (intimacyMessage == null) {
            return;
        }
        addMessage(intimacyMessage);
        // The pairing dialog is shown only to the sender, when the from uid equals the signed-in
        // DataBus uid. It is also shown only while the activity is neither finishing nor
        // destroyed, so no dialog opens on a window that is going away.
        if(intimacyMessage.from.uid.equals(DataBus.getInstance().getUid()) && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed()){
            PkDialogFactory.create(context, intimacyMessage.from.nick,
                    intimacyMessage.from.avatar, intimacyMessage.to.nick,
                    intimacyMessage.to.avatar, intimacyMessage.level).show();
        }
    };
    /**
     * For a matched PK, the tip names the other side: if the viewed user is finfo it uses tinfo's
     * nick, otherwise finfo's. Any other PK gets the two-name enter tip instead. In both cases the
     * second start tip is added afterwards.
     */
    Observer<PKStart> pkStartObserver = pkStart -> {
        if(viewModel.getEventBus().isMatchPk()){
         RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                 String.format(getContext().getString(R.string.pk_match_start_tip1),  viewModel.getUserId().equals(pkStart.finfo.uid) ? pkStart.tinfo.nick:pkStart.finfo.nick),
                 "#ffffff", "", "");
            addMessage(systemMessage);
        } else {
            showPkTip(pkStart,R.string.pk_enter_room_tip);
        }


        RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                getContext().getString(R.string.pk_match_start_tip2),
                "#ffffff", "", "");
        addMessage(systemMessage);

    };
    Observer<RoomGameMessage> gameObserver = message -> {
        addMessage(message);
    };

    Observer<VoiceRoomNoticeModel> voiceNoticeObserver = model -> {
        RoomSystemMessage systemMessage = new RoomSystemMessage(getContext().getString(R.string.owner_room_notice_title),
                "#ffffff", model.content, "#ffffff", "", "");
        addMessage(systemMessage);
    };

    Observer<PkStageModel> pkStageObserver = model -> {
        // Only the crit phase produces a line, with critratio inserted as text.
        if(model.isPkCritTime()){
            RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                    getContext().getString(R.string.pk_stage_start_tip, String.valueOf(model.stageInfo.critratio)),
                    "#ffffff", "", "");
            addMessage(systemMessage);
        }
    };

    /**
     * When isCut is 0, equal fstat and tstat give the draw tip in green, and any difference gives
     * the punish-stage tip in pink. Otherwise the cut tip takes the two nicks, with tNick first
     * when fstat is 1 and fNick first for any other fstat.
     */
    Observer<PkCutModel> pkCutObserver = model -> {
        if(model.isCut == 0) {
            if(model.fstat == model.tstat) {
                RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",
                        getContext().getString(R.string.pk_draw_result_tip),
                        "#ffffff", "", "", "#00cc88");
                addMessage(systemMessage);
            }
            if(model.fstat != model.tstat) {
                RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",
                        getContext().getString(R.string.pk_punish_stage_tip),
                        "#ffffff", "", "", "#ff3388");
                addMessage(systemMessage);
            }
        } else {
            if(model.fstat == 1) {
                RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",
                        getContext().getString(R.string.pk_cut_result_tip, model.tNick, model.fNick),
                        "#ffffff", "", "", "#00cc88");
                addMessage(systemMessage);
            } else {
                RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",
                        getContext().getString(R.string.pk_cut_result_tip, model.fNick, model.tNick),
                        "#ffffff", "", "", "#00cc88");

                addMessage(systemMessage);
            }
        }

    };

    Observer<PkFinishModel> pkFinishObserver = pkFinish -> {
        // No finish line is added once the event bus already reports the PK as ended.
        if(!viewModel.getEventBus().isPkEnded()) {
            RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",
                    getContext().getString(R.string.pk_finish_tip),
                    "#ffffff", "", "", "#2299ff");
            addMessage(systemMessage);
        }

    };


    /**
     * Finds the member whose uid matches the list's own uid and announces them. The break keeps it
     * to one line even if that uid repeats, and a null uid or null user list adds nothing.
     */
    Observer<PartyUserList> partyUserObserver = partyUserList -> {
        String uid = partyUserList.uid;
        if(partyUserList.users != null) {

            for(PartyRoomInfo.PartyMemberBean item : partyUserList.users) {
                if(uid != null && item != null && uid.equals(item.uid)) {
                    RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                            getResources().getString(R.string.party_user_live_msg, item.nick),
                            "#ffffff", "", "");
                    addMessage(systemMessage);
                    break;
                }
            }
        }
    };

    Observer<RoomTempActionInfo.GiftWish> giftWishObserver = new Observer<RoomTempActionInfo.GiftWish>() {
        @Override
        public void onChanged(RoomTempActionInfo.GiftWish giftWish) {
            // Skips wishes with no sender, since the line starts with the sender's nick.
            if (giftWish != null && giftWish.from != null) {
                RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                        giftWish.from.nick + " " + getContext().getString(R.string.giftwish_open),
                        "#FF5EAA", "", "");
                addMessage(systemMessage);
            }
        }
    };

    Observer<RoomTempActionInfo.GiftWish> giftWishHostObserver = new Observer<RoomTempActionInfo.GiftWish>() {
        @Override
        public void onChanged(RoomTempActionInfo.GiftWish giftWish) {
            // Only status 1 gets the host line; any other status is dropped.
            if (giftWish != null && giftWish.status == 1) {
                RoomSystemMessage systemMessage = new RoomSystemMessage("", "",
                        getContext().getString(R.string.giftwish_host_open),
                        "#CE57FF", "", "");
                addMessage(systemMessage);
            }
        }
    };

    Observer<RoomTempActionInfo> tempActionInfoObserver = new Observer<RoomTempActionInfo>() {
        @Override
        public void onChanged(RoomTempActionInfo info) {
            if (info != null && info.data != null) {
                // PK states 99 and 103 get no enter tip and every other state does. A non-empty
                // room notice also adds a line, so one event can add two messages.
                if (info.data.pk != null && info.data.pk.getPkState() != 99 && info.data.pk.getPkState() != 103) {
                    showPkTip(info.data.pk, R.string.pk_enter_room_tip);
                }
                if (info.data.roomNotice != null && !TextUtils.isEmpty(info.data.roomNotice.content)) {
                    RoomSystemMessage systemMessage = new RoomSystemMessage(getContext().getString(R.string.owner_room_notice_title),
                            "#ffffff", info.data.roomNotice.content, "#ffffff", "", "");
                    addMessage(systemMessage);
                }
            }
        }
    };

    /**
     * Builds the two-name tip with the viewed user's side first. If viewModel.getUserId() is
     * finfo.uid, left is finfo and right is tinfo; otherwise they swap. text is a string resource
     * id formatted with both nicks.
     */
    private void showPkTip(PKStart pkStart,int text) {
        String lNick, rNick;
        if(viewModel.getUserId().equals(pkStart.finfo.uid)) {
            lNick = pkStart.finfo.nick;
            rNick = pkStart.tinfo.nick;
        } else {
            rNick = pkStart.finfo.nick;
            lNick = pkStart.tinfo.nick;
        }
        RoomCommonSystemMessage systemMessage = new RoomCommonSystemMessage("", "",getContext().getString(text, lNick,rNick),  "#ffffff", "", "", "");
        addMessage(systemMessage);
    }

    public DanmakuListLayout(Context context) {
        this(context, null);
    }

    public DanmakuListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. context is kept for the Activity cast in the intimacy observer,
     * and init runs the setup steps in order.
     */
    public DanmakuListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // roomId must be set before any getRoomState call below, since it selects which room's
        // event streams are observed.
        roomId = viewModel.getUserId();
        IMSocketBase.getInstance().getRoomState(roomId).messageEvent.addObserver(messageObserver);
        IMSocketBase.getInstance().getRoomState(roomId).followEvent.addObserver(followObserver);
        IMSocketBase.getInstance().getRoomState(roomId).enterEvent.addObserver(enterObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftEvent.addObserver(giftObserver);
        IMSocketBase.getInstance().getRoomState(roomId).shareEvent.addObserver(shareObserver);
        IMSocketBase.getInstance().getRoomState(roomId).addAdminEvent.addObserver(addAdminObserver);
        IMSocketBase.getInstance().getRoomState(roomId).revokeAdminEvent.addObserver(revokeAdminObserver);
        IMSocketBase.getInstance().getRoomState(roomId).forbidEvent.addObserver(forbidObserver);
        IMSocketBase.getInstance().getRoomState(roomId).systemMessageEvent.addObserver(systemMessageObserver);
        IMSocketBase.getInstance().getRoomState(roomId).configMessageEvent.addObserver(configObserver);
        // configObserver and guardObserver each listen to both the room state and the broadcast
        // callbacks, and detach removes them from both.
        IMSocketBase.getInstance().broadcastCallbacks.configMessageEvent.addObserver(configObserver);
        IMSocketBase.getInstance().getRoomState(roomId).guardEvent.addObserver(guardObserver);
        IMSocketBase.getInstance().broadcastCallbacks.guardEvent.addObserver(guardObserver);
        IMSocketBase.getInstance().getRoomState(roomId).partyEvents.userListEvent.addObserver(partyUserObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftWishHostEvent.addObserver(giftWishHostObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftWishEvent.addObserver(giftWishObserver);
        IMSocketBase.getInstance().getRoomState(roomId).gameMessageEvent.addObserver(gameObserver);
        IMSocketBase.getInstance().getRoomState(roomId).voiceRoomEvents.noticeEvent.addObserver(voiceNoticeObserver);
        viewModel.getEventBus().pkStartEvent.addObserver(pkStartObserver);
        viewModel.getEventBus().pkStageEvent.addObserver(pkStageObserver);
        viewModel.getEventBus().pkFinishEvent.addObserver(pkFinishObserver);
        viewModel.getEventBus().pkCutEvent.addObserver(pkCutObserver);
        // Bound to the hosting activity's lifecycle and also removed in onDetachedFromWindow.
        viewModel.getEventBus().tempActionInfoEvent.observe((LifecycleOwner) getContext(), tempActionInfoObserver);
        IMSocketBase.getInstance().getRoomState(roomId).intimacyEvent.addObserver(intimacyObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each removal mirrors a registration in onAttachedToWindow. Any observer added there must
        // be removed here too, or it stays registered with its event source after the view is
        // detached.
        IMSocketBase.getInstance().getRoomState(roomId).messageEvent.removeObserver(messageObserver);
        IMSocketBase.getInstance().getRoomState(roomId).followEvent.removeObserver(followObserver);
        IMSocketBase.getInstance().getRoomState(roomId).enterEvent.removeObserver(enterObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftEvent.removeObserver(giftObserver);
        IMSocketBase.getInstance().getRoomState(roomId).shareEvent.removeObserver(shareObserver);
        IMSocketBase.getInstance().getRoomState(roomId).addAdminEvent.removeObserver(addAdminObserver);
        IMSocketBase.getInstance().getRoomState(roomId).revokeAdminEvent.removeObserver(revokeAdminObserver);
        IMSocketBase.getInstance().getRoomState(roomId).forbidEvent.removeObserver(forbidObserver);
        IMSocketBase.getInstance().getRoomState(roomId).systemMessageEvent.removeObserver(systemMessageObserver);
        IMSocketBase.getInstance().getRoomState(roomId).configMessageEvent.removeObserver(configObserver);
        IMSocketBase.getInstance().broadcastCallbacks.configMessageEvent.removeObserver(configObserver);
        IMSocketBase.getInstance().getRoomState(roomId).guardEvent.removeObserver(guardObserver);
        IMSocketBase.getInstance().broadcastCallbacks.guardEvent.removeObserver(guardObserver);
        IMSocketBase.getInstance().getRoomState(roomId).partyEvents.userListEvent.removeObserver(partyUserObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftWishHostEvent.removeObserver(giftWishHostObserver);
        IMSocketBase.getInstance().getRoomState(roomId).giftWishEvent.removeObserver(giftWishObserver);
        IMSocketBase.getInstance().getRoomState(roomId).gameMessageEvent.removeObserver(gameObserver);
        IMSocketBase.getInstance().getRoomState(roomId).voiceRoomEvents.noticeEvent.removeObserver(voiceNoticeObserver);
        viewModel.getEventBus().pkStartEvent.removeObserver(pkStartObserver);
        viewModel.getEventBus().pkStageEvent.removeObserver(pkStageObserver);
        viewModel.getEventBus().pkFinishEvent.removeObserver(pkFinishObserver);
        viewModel.getEventBus().pkCutEvent.removeObserver(pkCutObserver);
        viewModel.getEventBus().tempActionInfoEvent.removeObserver(tempActionInfoObserver);
        IMSocketBase.getInstance().getRoomState(roomId).intimacyEvent.removeObserver(intimacyObserver);
    }

    /**
     * Order matters here. The view model must exist before observeData, and the layout must be
     * inflated before initViews looks up its children. observeData in turn needs recyclerView and
     * newChatView to be set.
     */
    private void init(Context context) {
        initViewModel(context);
        inflate(context, R.layout.pl_stream_layout_chatlist, this);
        initViews(context);
        observeData(context);
    }

    private void observeData(Context context) {
        // Each system message bean becomes one RoomSystemMessage, keeping its title, message,
        // colors and action fields.
        viewModel.systemMessages.observeEvent((LifecycleOwner) context, new Observer<List<RoomSystemMsgModel.DataBean.SysmsgBean>>() {
            @Override
            public void onChanged(List<RoomSystemMsgModel.DataBean.SysmsgBean> sysmsgBeans) {
                for (RoomSystemMsgModel.DataBean.SysmsgBean s : sysmsgBeans) {
                    RoomSystemMessage systemMessage = new RoomSystemMessage(s.title, s.title_color, s.msg, s.msg_color, s.act, s.act_val);
                    addMessage(systemMessage);
                }
            }
        });
        viewModel.followRequest.observeEvent((LifecycleOwner) context, new Observer<RoomRequetFollow>() {
            @Override
            public void onChanged(RoomRequetFollow roomRequetFollow) {
                addMessage(roomRequetFollow);
            }
        });
        // True shows the list again but leaves newChatView as it is. False hides both the list and
        // the new-chat button.
        viewModel.followRequired.observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRequired) {
                if (isRequired) {
                    recyclerView.setVisibility(VISIBLE);
                } else {
                    newChatView.setVisibility(INVISIBLE);
                    recyclerView.setVisibility(INVISIBLE);
                }
            }
        });
        viewModel.closeEvent.observeEvent((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // When the close event fires, adds a message whose only content is item type 11.
                addMessage(new BaseRoomMessage() {
                    @Override
                    public int getItemType() {
                        return 11;
                    }
                });
            }
        });
        viewModel.joinSuccess.observe((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // A successful join first posts a status line and then sends the enter-room
                // message through the view model.
                addMessage(new RoomSystemMessage("","","Connect Success","#ffffff" ,"",""));
                viewModel.sendEnterRoom();
            }
        });
        viewModel.socketError.observe((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                addMessage(new RoomSystemMessage("","","Connect fail " + msg,"#ffffff" ,"",""));
            }
        });
    }

    private void initViewModel(Context context) {
        // The cast means the context must be a FragmentActivity; the view model is fetched for
        // that activity through LiveViewModels.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
    }

    private void initViews(Context context) {
        newChatView = findViewById(R.id.rl_new_chat);
        recyclerView = findViewById(R.id.room_message_list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A transparent divider of dp_6 acts as vertical spacing between rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.dp_6).colorResId(R.color.transparent).build());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This check runs only when scrolling stops. atBottom becomes true if the last
                // visible position is the last index, for example 49 of 50 items, and the new-chat
                // button is then hidden. Any earlier position clears atBottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastCompletelyVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        atBottom = true;
                        if (newChatView.getVisibility() == VISIBLE) {
                            newChatView.setVisibility(GONE);
                        }
                    } else {
                        atBottom = false;
                    }
                }
            }
        });
        adapter = new DanmakuListAdapter(context);
        recyclerView.setAdapter(adapter);

        // Tapping the button jumps to the newest message and resumes auto-scrolling.
        newChatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newChatView.setVisibility(GONE);
                atBottom = true;
                scrollToBottom();
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private int saveCount;


    /**
     * Fades the list's top edge. onDraw opens an offscreen layer before the rows are drawn, and
     * onDrawOver, which runs after them, draws a gradient with DST_IN and then restores the layer,
     * so row pixels keep only the gradient's alpha. The gradient runs from transparent at y 0 to
     * opaque at y 100, and CLAMP keeps it opaque down to the 200 px rectangle; rows below that are
     * left untouched.
     */
    public void addFadeDecoration(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        Paint paint = new Paint();
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        Shader shader = new LinearGradient(0, 0, 0, 100, new int[]{0x00000000, 0xff000000}, null, Shader.TileMode.CLAMP);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // saveCount is shared with onDrawOver, which must restore to exactly this layer.
                saveCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setXfermode(xfermode);
                paint.setShader(shader);
                c.drawRect(0, 0, parent.getRight(), 200, paint);
                paint.setXfermode(null);
                c.restoreToCount(saveCount);
            }
        });
    }

    /**
     * Appends to the list returned by adapter.getData() and refreshes the adapter. It then follows
     * the end if atBottom is set, and otherwise shows newChatView so the user can jump down.
     */
    public void addMessage(BaseRoomMessage message) {
        List<BaseRoomMessage> msgs = adapter.getData();
        msgs.add(message);
        int size = msgs.size();
        // Trim old messages once the list grows past 230 entries
        if (size > 230) {
            // Keeps the newest 171 entries, which is 230 minus 59; with 231 items the copy covers
            // indices 60 to 230. Copying into a new ArrayList detaches the result from the subList
            // view of the old list.
            msgs = new ArrayList<>(msgs.subList(size - 230 + 59, size));
            adapter.setNewData(msgs);
        }else{
            adapter.notifyDataSetChanged();
        }

        if (atBottom) {
            scrollToBottom();
        } else {
            newChatView.setVisibility(VISIBLE);
        }
    }


    /**
     * Jumps to the last index without animation.
     */
    public void scrollToBottom() {
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }
}
