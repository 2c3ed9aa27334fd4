/*
 * Bottom toolbar of a live room. It has buttons for chat, gift, the more sheet, HD refresh, the
 * box, the slot and the game popup. It also relays events from three view models and the event
 * bus, which open one reused GiftDialog or SlotDialog. Setup runs in order: fetch the view models,
 * inflate, wire the clicks, observe with the activity as lifecycle owner, then register for the
 * activity lifecycle. Detach and ON_DESTROY both dismiss and drop the dialogs. The blacklisted
 * flag is set by the blacklist results and decides which first item the more sheet offers and what
 * it does.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.CallbackManager;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.pk.PkDialogFactory;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.slot.SlotDialog;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.util.NetworkUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.libshare.view.dialog.ShareDialog;
import com.quadario.libuikit.dialog.ActionSheetDialog;
import com.quadario.chatlive.util.UiUtils;

public class LiveBottomToolsView extends RelativeLayout implements LifecycleObserver {

    public LiveBottomToolsView(Context context) {
        this(context, null);
    }

    public LiveBottomToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view models must be fetched before init, because bindViews and observeViewModels
        // both read them.
        initViewModels(context);
        init(context);
    }

    private void initViewModels(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity)context, LiveControllerViewModel.class);
        imViewModel = LiveViewModels.getViewModel((FragmentActivity)context, IMViewModel.class);
        liveRoomViewModel = LiveViewModels.getViewModel((FragmentActivity)context, LiveRoomViewModel.class);

    }

    public void init(Context context) {
        // Inflation must come before bindViews, which finds its child views through findViewById.
        inflate(context, R.layout.pl_live_layout_bottom_tools, this);
        bindViews(context);
        observeViewModels(context);
        registerLifecycle();
    }

    private void observeViewModels(final Context context) {
        // A finish event opens the gift dialog with type 1 for the room user.
        viewModel.finishEvent.observe((LifecycleOwner)context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                onFinish(aVoid);
            }

            public void onFinish(Void aVoid) {
                showGiftDialog(1, null);
            }
        });

        // The emitted string goes to the dialog through setUserId; the receiver is still the room
        // user.
        viewModel.messageEvent.observe((LifecycleOwner)context, new Observer<String>() {

            @Override
            public void onChanged(String userId) {
                onMessage(userId);
            }

            public void onMessage(String userId) {
                showGiftDialog(1, null, userId);
            }
        });
        // A null index defaults to 1. showGiftDialog then turns any index other than 1 or 3 into
        // 1; for example, 2 becomes 1.
        imViewModel.resetEvent.observeSticky((LifecycleOwner)context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                onReset(index);
            }

            public void onReset(Integer index) {
                if (index == null) {
                    index = 1;
                }
                showGiftDialog(index, null);
            }
        });

        // The notice text is passed as the uid of showSlotDialog. It only takes effect if the slot
        // dialog has not been created yet.
        imViewModel.roomNotice.observe((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                onNotice(text);
            }

            public void onNotice(String text) {
                showSlotDialog(context, text);
            }
        });

        viewModel.getRoomInfo().observe((LifecycleOwner)context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel roomInfoModel) {
                onRoomInfo(roomInfoModel);
            }

            // Room info changes are observed, but this handler takes no action.
            public void onRoomInfo(RoomInfoModel roomInfoModel) {
            }
        });

        imViewModel.partyMember.observeSticky((LifecycleOwner)context, new Observer<PartyRoomInfo.PartyMemberBean>() {
            @Override
            public void onChanged(PartyRoomInfo.PartyMemberBean memberBean) {
                onPartyMember(memberBean);
            }

            // A party member becomes the gift receiver instead of the room user.
            public void onPartyMember(PartyRoomInfo.PartyMemberBean memberBean) {
                showGiftDialog(1, memberBean);
            }
        });
        EventBus.getInstance().with("room_gift_dialog", GiftEventModel.class).observe((LifecycleOwner)context, new Observer<GiftEventModel>() {
            @Override
            public void onChanged(GiftEventModel event) {
                onGiftEvent(event);
            }

            public void onGiftEvent(GiftEventModel event) {
                showGiftDialog(1, null);
            }
        });
        EventBus.getInstance().with("room_chat_dialog", GiftEventModel.class).observe((LifecycleOwner)context, new Observer<GiftEventModel>() {
            @Override
            public void onChanged(GiftEventModel event) {
                onChatEvent(event);
            }

            public void onChatEvent(GiftEventModel event) {
                // This posts the same SendEvent(1, null) as a tap on the chat view.
                viewModel.userCardEvent.post(new SendEvent(1, null));
            }
        });

        // Requests the room user's entry at startup. The result arrives through removeEntryResult,
        // and the handler below turns it into the initial blacklisted flag.
        liveRoomViewModel.removeBlacklistEntry(liveRoomViewModel.getUserId());
        liveRoomViewModel.removeEntryResult.observe((LifecycleOwner)context, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel removeEntry) {
                onRemoveEntry(removeEntry);
            }

            public void onRemoveEntry(DeleteBlacklistModel removeEntry) {
                // isData() true sets the flag; anything else clears it. A null model would throw
                // here.
                if (removeEntry.isData() ) {
                    blacklisted = true;
                } else {
                    blacklisted = false;
                }
            }
        });

        liveRoomViewModel.removeEntriesResult.observe((LifecycleOwner)context, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel removeEntries) {
                onRemoveEntries(removeEntries);
            }

            public void onRemoveEntries(DeleteBlacklistModel removeEntries) {
                // This result follows removeBlacklistEntries, which the more sheet calls when not
                // blacklisted. Success sets the flag and shows the add-success toast. On failure
                // the toast shows errMsg, or the no-network text when errMsg is empty.
                if (removeEntries.isData()) {
                    blacklisted = true;
                    ToastUtil.show(context, context.getString(R.string.page_more_add_black_success));
                } else {
                    blacklisted = false;
                    ToastUtil.show(context, TextUtils.isEmpty(removeEntries.errMsg) ?
                            context.getString(R.string.no_net) : removeEntries.errMsg);
                }
            }
        });

        liveRoomViewModel.clearBlacklistResult.observe((LifecycleOwner)context, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel clearBlacklist) {
                onClearBlacklist(clearBlacklist);
            }

            public void onClearBlacklist(DeleteBlacklistModel clearBlacklist) {
                // This result follows clearBlacklist. Success clears the flag; failure keeps it
                // set and reports errMsg, or the no-network text when errMsg is empty.
                if (clearBlacklist.isData()) {
                    blacklisted = false;
                    ToastUtil.show(context, context.getString(R.string.page_more_out_black_success));
                } else {
                    blacklisted = true;
                    ToastUtil.show(context, TextUtils.isEmpty(clearBlacklist.errMsg) ?
                            context.getString(R.string.no_net) : clearBlacklist.errMsg);
                }
            }
        });

    }

    private void bindViews(final Context context) {
        View chatView = findViewById(R.id.rl_master_room_chat);
        View boxView = findViewById(R.id.iv_room_box);
        boxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box button only triggers retryEvent; what happens next is up to the
                // observers of that event.
                viewModel.retryEvent.trigger();
            }
        });
        // This Facebook CallbackManager receives activity results through the activityResults
        // observer registered below.
        callbackManager = CallbackManager.Factory.create();
        View shareView = findViewById(R.id.iv_room_share);
        View giftView = findViewById(R.id.iv_room_gift);
        hdSwitchView = findViewById(R.id.iv_switch_hd);
        slotView = findViewById(R.id.iv_room_slot);
        threeDotsView = findViewById(R.id.rl_master_room_three);
        gameView = findViewById(R.id.iv_game);

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(context);
            }
        });
        chatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              viewModel.userCardEvent.post(new SendEvent(1, null));
            }
        });
        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog(1, null);
            }
        });
        hdSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.refreshEvent.trigger();
            }
        });
        viewModel.activityResults.observe((LifecycleOwner)getContext(), new Observer<ActivityResult>() {
            @Override
            public void onChanged(ActivityResult activityResult) {
                onActivityResult(activityResult);
            }

            public void onActivityResult(ActivityResult activityResult) {
                // Results are forwarded unchanged, so the CallbackManager can match the request
                // codes it started.
                callbackManager.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
            }
        });

        slotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSlotDialog(context, viewModel.getUserId());
            }
        });

        gameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveGamePopupWindow window = new LiveGamePopupWindow(getContext());
                // The offsets move the popup up and left of the anchor. For example, take
                // live_game_width 200px, live_game_height 100px, a 40px button and dp2px(2)=4,
                // dp2px(4)=8. Then dropX = 124-20+4 = 108 and dropY = 100+40+8 = 148, so the popup
                // is shown at (-108, -148) from the drop-down position.
                float dropX = getResources().getDimension(R.dimen.live_game_width) * 0.62f - gameView.getHeight() * 0.5f + UiUtils.dp2px(context, 2.0F);
                float dropY = getResources().getDimension(R.dimen.live_game_height) + gameView.getHeight() + UiUtils.dp2px(context, 4.0F);
                window.showAsDropDown(gameView, -(int)dropX, -(int)dropY);
            }
        });
    }

    public void showGiftDialog(int type, PartyRoomInfo.PartyMemberBean memberInfo) {
        // This overload passes no user id, so the dialog's user id is set to null.
        showGiftDialog(type, memberInfo, null);
    }

    public void showGiftDialog(final int type, PartyRoomInfo.PartyMemberBean memberInfo, String userId) {
        String receiver;
        int index = type;
        // A party member's uid takes priority as receiver; otherwise the room user from the
        // controller view model is used.
        if (memberInfo != null) {
            receiver = memberInfo.uid;
        } else {
            receiver = viewModel.getUserId();
        }
        // With an empty receiver nothing happens, and no dialog is created.
        if (TextUtils.isEmpty(receiver)) {
            return;
        }
        // The dialog is created only once. The uid captured by the callback below is the receiver
        // at creation time; later setReceiver calls do not change it.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(getContext(), receiver, memberInfo, viewModel.getUserId());
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the dialog closes, the three-dots view is shown and followRequired is
                    // posted as true.
                    threeDotsView.setVisibility(VISIBLE);
                    imViewModel.followRequired.post(true);
                }
            });
            final String uid = receiver;
            giftDialog.setCallback(new GiftDialog.Callback() {
                @Override
                public void onSlotClick() {
                    showSlotDialog(getContext(), uid);
                }

                @Override
                public void onPkClick() {
                    PkDialogFactory.createPkDialog(getContext()).show();
                }
            });
        }

        // While the dialog is showing, the call is ignored, including any new receiver, type or
        // user id.
        if (!giftDialog.isShowing()) {
            if (index != 1 && index != 3) {
                index = 1;
            }

            giftDialog.setReceiver(receiver, memberInfo);
            giftDialog.setType(index);
            giftDialog.setUserId(userId);
            giftDialog.show();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the references means the next showGiftDialog or showSlotDialog builds fresh
        // dialogs.
        super.onDetachedFromWindow();
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        if (slotDialog != null) {
            // The slot dialog is released before it is dismissed, here and in onDestroy.
            slotDialog.release();
            slotDialog.dismiss();
            slotDialog = null;
        }
    }

    private void registerLifecycle() {
        // This cast needs an Activity context. A non-AppCompat activity returns early, so only
        // detach cleans up the dialogs.
        Activity context = (Activity) getContext();
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        ((AppCompatActivity)context).getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        if (slotDialog != null) {
            slotDialog.release();
            slotDialog.dismiss();
            slotDialog = null;
        }
    }

    // 老虎机dialog
    private void showSlotDialog(Context context, String uid) {
        // The first uid is kept for good; later calls only show the existing dialog.
        if (slotDialog == null) {
            slotDialog = PkDialogFactory.createSlotDialog(context, uid);
        }
        if (!slotDialog.isShowing()) {
            slotDialog.show();
        }
    }

    public void setSlotVisible(boolean visible) {
        if (visible) {
            slotView.setVisibility(VISIBLE);
        } else {
            slotView.setVisibility(GONE);
        }
    }

    private void showMoreDialog(final Context context) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(context).setCancelable(true);
        // The label is fixed from the flag when the sheet is built, but the click handler reads
        // the flag again when tapped.
        builder.setFirstItem(blacklisted? R.string.page_more_out_black :R.string.page_more_black, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (blacklisted) {
                    liveRoomViewModel.clearBlacklist(viewModel.getUserId());
                } else {
                    liveRoomViewModel.removeBlacklistEntries(viewModel.getUserId());
                }
                dialog.dismiss();
            }
        });
        builder.setThirdItem(R.string.page_more_report, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a network the toast is shown and the sheet stays open; with one, the
                // report opens and the sheet closes.
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtil.show(context, R.string.toast_no_net);
                } else {
                    Router.openReport(viewModel.getUserId(), "0");
                    dialog.dismiss();
                }
            }
        });

        builder.setFourthItem(R.string.dislike, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dislike only triggers syncEvent and closes the sheet.
                liveRoomViewModel.syncEvent.trigger();
                dialog.dismiss();
            }
        });

        builder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private LiveControllerViewModel viewModel;
    private IMViewModel imViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    /**
     * Created lazily by showGiftDialog and set to null on detach or destroy.
     */
    private GiftDialog giftDialog;
    private SlotDialog slotDialog;
    private CallbackManager callbackManager;

    private android.view.View hdSwitchView;
    private ImageView slotView;
    private android.view.View threeDotsView;
    private View gameView;

    private ShareDialog shareDialog;

    private String pendingUid;
    /**
     * Starts false until the startup request's result arrives; the three blacklist observers
     * update it.
     */
    private boolean blacklisted = false;
}
