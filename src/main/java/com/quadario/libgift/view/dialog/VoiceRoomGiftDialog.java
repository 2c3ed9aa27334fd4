/*
 * Runs a bottom-sheet dialog for sending gifts in a voice room to one or more seated users, with a
 * gift tab and a privilege tab. The constructor binds the views, then takes three view models
 * scoped to the host activity and subscribes to their send and follow results and to the room's
 * balance stream. updateJoinUsers, the per-user click handler and toggleSelectAll share joinUsers,
 * userSelectionMap and selectedUids, and sendGift joins selectedUids into the recipient list. The
 * send button goes through sendGiftWithCheck, which either sends once or starts
 * ComboCountDownTimer, which sends again on each restart. showWithTarget re-registers the balance
 * observer and the layout listener, and dismiss removes both.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.balance.BalanceApi;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.event.UserCardEvent;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.im.Balance;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.TextViewUtils;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.R;
import com.quadario.libgift.adapter.VoiceGiftJoinUserAdapter;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libgift.view.layout.GiftLayoutView;
import com.quadario.libgift.viewmodel.GiftDialogFollowViewModel;
import com.quadario.libgift.viewmodel.GiftListViewModel;
import com.quadario.libgift.viewmodel.SendGiftViewModel;
import com.quadario.libgift.widget.AlertDialogHelper;
import com.quadario.libgift.widget.BaseGiftDialog;
import com.quadario.libgift.widget.GiftComboView;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.makeramen.roundedimageview.RoundedImageView;

import kotlin.Unit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The context passed in must be a FragmentActivity, because bindViewModels casts it both to
 * FragmentActivity and to LifecycleOwner. It also implements the click listener that onClick
 * dispatches by view id for every tappable view that bindViews wires up.
 */
public class VoiceRoomGiftDialog extends BaseGiftDialog implements View.OnClickListener {
    /**
     * handleSendGift compares these codes with SendGiftModel.errCode. 106002 opens the recharge
     * page, and the two VIP codes open a VIP page and dismiss the dialog.
     */
    public static final int ERROR_CODE_RECHARGE = 106002;
    public static final int ERROR_CODE_VIP_NOT_OPEN = 1001004;
    public static final int ERROR_CODE_VIP_REQUIRED = 1001001;
    public static final int CODE_SUCCESS = 0;
    /**
     * The combo countdown ticks every 100 ms. onTick also adds half of this value before dividing,
     * to round the seconds shown.
     */
    private static final long COMBO_TICK_MS = 100;
    /**
     * These values are stored in currentTab and decide which GiftLayoutView, count field and
     * banner source the send, batch and combo paths use.
     */
    public static final int TAB_GIFT = 1;
    public static final int TAB_PRIVILEGE = 2;
    private TextView batchText;
    private LinearLayout batchLayout;
    private GiftComboView comboView;
    private GiftLayoutView giftLayout;
    private GiftLayoutView privilegeLayout;
    private TextView moneyText;
    private Button sendButton;
    private View extraView;
    private RelativeLayout comboSendLayout;
    private TextView comboTimeText;
    private View toolLayout;
    private LinearLayout packageToolsLayout;
    private Button packageSendButton;
    private Button packageDetailButton;
    private TextView expirationText;
    private TextView dateTitleDesc;
    private ImageView giftIcon;
    private TextView giftTitleText;
    private ImageView privilegeIcon;
    private TextView privilegeTitleText;
    private ImageView batchIcon;
    private View toDrawView;
    private View drawHelpView;
    private View bannerBlankView;
    private View drawGiftDescView;
    private TextView drawGiftDescText;
    private SimpleDraweeView drawImage;
    private RelativeLayout bannerLayout;
    private SimpleDraweeView bannerImage;
    private TextView bannerTitleText;
    private TextView bannerDescText;
    private LinearLayout drawGiftDescLayout2;
    private LinearLayout dialogRoomGiftsLayout;
    private SendGiftViewModel sendGiftViewModel;
    private GiftListViewModel giftListViewModel;
    /**
     * Sends the window y of drawGiftDescLayout2 to giftListViewModel on each layout pass.
     * showWithTarget registers it and dismiss removes it. dismiss also posts 0, so that observers
     * of giftDescPosition see the dialog close.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int pos[] = new int[2];
            drawGiftDescLayout2.getLocationInWindow(pos);
            AppLog.debug("giftpos", "pos1:" + pos[0] + " pos2:" + pos[1]);
            // A y of 0 or less is not posted, so the only 0 the view model gets from this class is
            // the one dismiss sends.
            if (pos[1] > 0) {
                giftListViewModel.giftDescPosition.post(pos[1]);
            }
        }
    };
    private int currentTab = TAB_GIFT;
    private GiftDialogListener listener;
    private String hostId;
    /**
     * Holds the hostId whose room state balanceObserver was last added to. dismiss and
     * showWithTarget can then remove it from that same room even after setAnchor has changed
     * hostId.
     */
    private String balanceHostId;
    private String anchorUid;
    private String roomId;
    private RelativeLayout anchorLayout;
    private SimpleDraweeView anchorAvatar;
    private TextView anchorName;
    private ImageView anchorFollowIcon;
    private ImageView anchorInsIcon;
    private PartyRoomInfo.PartyMemberBean partyMember;
    private GiftDialogFollowViewModel followViewModel;
    public static final int STATUS_ON = 1;
    private ComboCountDownTimer comboTimer;
    private String typePosition = "voiceroom";
    private String guideImageUrl;
    private RelativeLayout guideLayout;
    private RelativeLayout guideUserAvatarLayout;
    private RoundedImageView guideUserAvatar;
    private LinearLayout guideItemLayout;
    private RelativeLayout guideLayout1;
    private LinearLayout guideSwitchOnLayout;
    private LinearLayout guideItemLayout1;
    private RecyclerView userRecyclerView;
    /**
     * The adapter receives this same list instance. Clearing or refilling it in updateJoinUsers or
     * show therefore changes what the adapter holds until setJoinUsers is called.
     */
    private List<VoiceRoomMBean> joinUsers = new ArrayList<>();
    private ImageView switchButton;
    private VoiceGiftJoinUserAdapter joinUserAdapter = null;
    /**
     * Keeps a per-uid selected flag, and can also hold uids that are not in joinUsers. show clears
     * it, but updateJoinUsers keeps it, so choices made earlier survive a seat refresh.
     */
    private HashMap<String, Boolean> userSelectionMap = new HashMap<>();
    /**
     * These are the uids, in selection order, that sendGift joins into the recipient string. Every
     * add is guarded by contains, so an entry is never duplicated.
     */
    private List<String> selectedUids = new ArrayList<>();
    /**
     * Mirrors the switch icon. It is true only when the number of selected uids equals the number
     * of joinUsers, or after select-all.
     */
    private boolean allSelected = false;
    private ImageView guideSwitchOnImage;
    /**
     * Holds a separate quantity for each tab. Item clicks and tab switches reset it to 1, and the
     * batch popup sets it.
     */
    private int giftCount = 1;
    private int privilegeCount = 1;

    // balance发生变化的通知
    private Observer<Balance> balanceObserver = new Observer<Balance>() {
        @Override
        public void onChanged(Balance balance) {
            onBalanceChanged(balance);
        }

        // The pushed Balance value is not used. Each notification triggers a loadBalance request,
        // and moneyText is updated only when that request finishes.
        void onBalanceChanged(Balance balance) {
            // 重新拉取一下总的balance
            loadBalance();
        }
    };


    /**
     * The four fields are assigned before initDialog because bindViews reads hostId and
     * guideImageUrl, and bindViewModels subscribes to the balance of hostId's room.
     */
    public VoiceRoomGiftDialog(Context context, String hostId, String anchorUid, String roomId, String guideImageUrl) {
        super(context, R.style.pl_libgift_voiceRoom_Dialog);
        this.hostId = hostId;
        this.anchorUid = anchorUid;
        this.roomId = roomId;
        this.guideImageUrl = guideImageUrl;
        initDialog();
    }

    /**
     * Stretches the window to match its parent in both directions and sets the fullscreen flag. On
     * Android P and later it also lets the window draw into the short-edge display cutout and sets
     * layout-fullscreen and layout-stable UI flags on the decor view.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (null == window) return;

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //Android P开始，允许窗体使用刘海区域。
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decor = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(option);
        }
        window.setAttributes(wlp);
    }

    /**
     * Views are bound before bindViewModels because the observers and the final calls there use
     * giftLayout, privilegeLayout, moneyText and the anchor views.
     */
    @Override
    public void initDialog() {
        bindViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (null != getWindow()) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        bindViewModels();
    }

    /**
     * The view models come from the activity's provider, so every dialog in that activity shares
     * them. The observers are tied to the activity's lifecycle, not to the dialog's, so they keep
     * receiving results after dismiss.
     */
    private void bindViewModels() {
        sendGiftViewModel = ViewModelProviders.of((FragmentActivity) context).get(SendGiftViewModel.class);
        giftListViewModel = ViewModelProviders.of((FragmentActivity) context).get(GiftListViewModel.class);
        followViewModel = ViewModelProviders.of((FragmentActivity) context).get(GiftDialogFollowViewModel.class);

        sendGiftViewModel.sendGiftResult.observe((LifecycleOwner) context, new Observer<SendGiftModel>() {
            @Override
            public void onChanged(SendGiftModel sendGiftModel) {
                handleSendGift(sendGiftModel);
            }

            // On errCode 0 the balance text is set from the balance returned in the send response,
            // and the room intimacy level event is posted. Any other code shows the server
            // message, then routes by code, then stops the combo and restores the normal send
            // button.
            void handleSendGift(SendGiftModel sendGiftModel) {
                int code = sendGiftModel.errCode;
                if (code == CODE_SUCCESS) {
                    TextViewUtils.setText(moneyText, sendGiftModel.getData().getGiftRet().getBalance());
                    ToastUtil.show(context, R.string.send_success);
                    // 通知刷新亲密度等级
                    EventBus.getInstance().with("update_room_intimacy_level").setValue(null);
                } else {
                    ToastUtil.show(context, sendGiftModel.errMsg);
                    // Both VIP codes log the same vipMemberCardClick event with fromSource "7".
                    // Only the page that opens differs: the VIP page for the required code and the
                    // upgrade page for the not-open code.
                    if (ERROR_CODE_VIP_NOT_OPEN == code || ERROR_CODE_VIP_REQUIRED == code) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", DataBus.getInstance().getUid());
                        map.put("fromSource", "7");
                        FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
                        EventTracker.getInstance().setFromSource("7");
                        EventTracker.getInstance().reportEvent(context, "vipMemberCardClick", null);
                        if (ERROR_CODE_VIP_REQUIRED == code) {
                            Router.openVipPage(0, "7");
                        } else {
                            Router.openVipUpgrade(2, "7");
                        }
                        dismiss();
                    } else if (ERROR_CODE_RECHARGE == code) {
                        Router.openRecharge("16");
                    }
                    // CountDownTimer.cancel does not call onFinish. The combo area is therefore
                    // hidden and the send button shown here by hand, so a failed send does not
                    // leave the combo button active.
                    if (comboTimer != null) {
                        comboTimer.cancel();
                    }
                    TextViewUtils.hide(comboSendLayout);
                    TextViewUtils.show(sendButton);
                }
            }
        });
        followViewModel.checkFollowResult.observe((FragmentActivity) context, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(CheckFollowResponse checkFollowResponse) {
                handleFollowCheck(checkFollowResponse);
            }

            // Reads the follow flag for partyMember.uid from the response map before checking
            // errCode. A missing entry leaves the follow icon as it is, true hides it and false
            // shows it. checkFollow is issued only from updateAnchorView when partyMember is set.
            void handleFollowCheck(CheckFollowResponse checkFollowModel) {
                Boolean isFllow = checkFollowModel.data.get(partyMember.uid);
                if (checkFollowModel.errCode == 0) {
                    if (isFllow == null) {
                        return;
                    } else if (isFllow) {
                        anchorFollowIcon.setVisibility(View.GONE);
                    } else {
                        anchorFollowIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(context, checkFollowModel.errMsg);
                }
            }
        });
        followViewModel.followResult.observe((FragmentActivity) context, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                handleFollow(followResponseModel);
            }

            // A successful follow hides the follow icon and posts a follow_gone event, so that
            // other listeners can update their own follow state.
            void handleFollow(FollowResponseModel followResponseModel) {
                if (followResponseModel.errCode == 0) {
                    anchorFollowIcon.setVisibility(View.GONE);
                    EventBus.getInstance().with("follow_gone").setValue(null);
                    ToastUtil.show(context, context.getResources().getString(R.string.follow_success_toast));
                } else {
                    ToastUtil.show(context, followResponseModel.errMsg);
                }
            }
        });

        // 监听余额变化
        balanceHostId = hostId;
        // balanceHostId is recorded first, so that dismiss removes the observer from the same
        // room's state it is added to here.
        IMSocketBase.getInstance().getRoomState(hostId).balanceData.addObserver(balanceObserver);
        // At construction partyMember is still null, so this hides the anchor row and sets the
        // 359dp height until setAnchor supplies an anchor.
        updateAnchorView();
        giftLayout.loadGifts();
        privilegeLayout.loadGifts();
    }

    /**
     * Fetches the total balance. A failure writes "0" into moneyText rather than keeping the
     * previous value.
     */
    private void loadBalance() {
        BalanceApi.getInstance().getBalance(null, new ResponseCallback<BalanceModel>() {
            @Override
            public void onSuccess(String tag, BalanceModel bean) {
                TextViewUtils.setText(moneyText, bean.getData());
            }

            @Override
            public void onFailure(String tag, String errNo, String errMsg) {
                TextViewUtils.setText(moneyText, String.valueOf(0));
            }
        });
    }

    // 向选中的用户发送当前选中的礼物
    private void sendGift() {
        // Sends the selected gift of the current tab, in that tab's count, to every uid in
        // selectedUids. It also logs sendGifts, with hostId as targetUserID and the gift price as
        // golds. sendGiftWithCheck ensures recipients and a selected gift exist before the first
        // call, and combo restarts call it again with the current selection.
        HashMap<String, String> map = new HashMap<>();
        map.put("targetUserID", hostId);
        map.put("fromSource", "9");
        StringBuilder ids = new StringBuilder();
        // Joins the uids with commas and no spaces. For example, ["12", "34", "56"] becomes
        // "12,34,56", and a single uid is sent as it is.
        for (int i = 0; i < selectedUids.size(); i++) {
            if (i == 0) {
                ids.append(selectedUids.get(i));
            } else {
                ids.append("," + selectedUids.get(i));
            }
        }
        // Reports "1" when anchorUid is among the recipients and "2" otherwise.
        if (selectedUids != null && selectedUids.contains(anchorUid)) {
            reportMultiPerson("1");
        } else {
            reportMultiPerson("2");
        }
        // If currentTab holds neither tab value, no request is made, but the sendGifts event below
        // is still logged, without golds.
        if (currentTab == TAB_GIFT) {
            map.put("golds", giftLayout.selectedGift.getPrice());
            sendGiftViewModel.sendGift(typePosition, anchorUid, giftLayout.selectedGift.getId(), String.valueOf(giftCount), ids.toString(), roomId, "");
        } else if (currentTab == TAB_PRIVILEGE) {
            map.put("golds", privilegeLayout.selectedGift.getPrice());
            sendGiftViewModel.sendGift(typePosition, anchorUid, privilegeLayout.selectedGift.getId(), String.valueOf(privilegeCount), ids.toString(), roomId, "");
        }
        FirebaseStatistics.onEventWithParams("sendGifts", map);
    }

    /**
     * Asks before leaving for recharge. Cancel only closes the prompt, while OK logs
     * coinPaymentInterfaceClick with fromSource "5" and opens recharge with source "2".
     */
    private void showPayConfirmDialog() {
        AlertDialogHelper.AlertDialogBuilder alertDialogBuilder = new AlertDialogHelper.AlertDialogBuilder(getContext());
        alertDialogBuilder.setTitle(R.string.dialog_note);
        alertDialogBuilder.setMessage(R.string.paygold);
        alertDialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                EventTracker.getInstance().setFromSource("5");
                EventTracker.getInstance().reportEvent(getContext(),"coinPaymentInterfaceClick",null);
                Router.openRecharge("2");
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Runs from the constructor, before the view models exist. Both gift layouts get hostId and
     * typePosition here, which is before bindViewModels calls loadGifts on them.
     */
    private void bindViews() {
        sendButton = findViewById(R.id.room_gifts_tool_send);
        sendButton.setOnClickListener(this);

        comboSendLayout = findViewById(R.id.rl_combo_send_gift);
        comboSendLayout.setOnClickListener(this);
        comboView = findViewById(R.id.gcv_combo_send_gift);
        comboTimeText = findViewById(R.id.tv_combo_send_gift_time);
        moneyText = findViewById(R.id.room_gifts_show_money);
        moneyText = findViewById(R.id.room_gifts_show_money);
        giftLayout = findViewById(R.id.giftLayout);
        giftIcon = findViewById(R.id.iv_gift);
        giftTitleText = findViewById(R.id.tv_gift_title_desc);
        privilegeIcon = findViewById(R.id.iv_privilege);
        privilegeTitleText = findViewById(R.id.tv_privilege_title_desc);
        privilegeLayout = findViewById(R.id.privilege_gift_layout);

        // This pushes the hostId given to the constructor. setAnchor changes the hostId field
        // later but does not call setHostId on these layouts.
        giftLayout.setHostId(hostId);
        privilegeLayout.setHostId(hostId);
        giftLayout.setTypePosition(typePosition);
        privilegeLayout.setTypePosition(typePosition);

        toolLayout = findViewById(R.id.rl_room_gifts_tool);
        packageToolsLayout = findViewById(R.id.ll_room_package_tools);
        expirationText = findViewById(R.id.tv_expiration_date);
        dateTitleDesc = findViewById(R.id.tv_date_title_desc);
        packageDetailButton = findViewById(R.id.btn_room_package_detail);
        packageSendButton = findViewById(R.id.btn_room_package_send);
        drawGiftDescView = findViewById(R.id.ll_draw_gift_desc);
        drawHelpView = findViewById(R.id.iv_draw_help);
        toDrawView = findViewById(R.id.tv_to_draw);
        drawGiftDescText = findViewById(R.id.tv_gift_draw_desc);
        drawImage = findViewById(R.id.iv_draw);

        drawGiftDescLayout2 = findViewById(R.id.ll_draw_gift_desc2);

        bannerTitleText = findViewById(R.id.giftDialogTitleTitle);
        bannerDescText = findViewById(R.id.giftDialogTitleDes);
        bannerLayout = findViewById(R.id.giftDialogBannerLayout);
        bannerImage = findViewById(R.id.giftDialogBannerImg);
        bannerBlankView = findViewById(R.id.giftDialogBannerBlank);
        bannerBlankView.setOnClickListener(this);

        dialogRoomGiftsLayout = findViewById(R.id.ll_dialog_room_gifts);

        anchorLayout = findViewById(R.id.roomGiftDialogAnchorLayout);
        anchorAvatar = findViewById(R.id.roomGiftDialogAnchorAvatar);
        anchorName = findViewById(R.id.roomGiftDialogAnchorName);
        anchorFollowIcon = findViewById(R.id.roomGiftDialogAnchorFolow);
        anchorInsIcon = findViewById(R.id.roomGiftDialogAnchorIns);

        batchLayout = findViewById(R.id.ll_batch);
        batchText = findViewById(R.id.tv_batch);
        batchIcon = findViewById(R.id.iv_batch);

        anchorAvatar.setOnClickListener(this);
        anchorFollowIcon.setOnClickListener(this);
        anchorInsIcon.setOnClickListener(this);

        batchLayout.setOnClickListener(this);
        toDrawView.setOnClickListener(this);
        drawHelpView.setOnClickListener(this);
        packageSendButton.setOnClickListener(this);
        packageDetailButton.setOnClickListener(this);
        findViewById(R.id.ll_gift_title).setOnClickListener(this);
        findViewById(R.id.ll_privilege_title).setOnClickListener(this);
        findViewById(R.id.iv_pay_vip).setOnClickListener(this);
        findViewById(R.id.room_gifts_tool_recharge).setOnClickListener(this);
        findViewById(R.id.view_dialog_close_room_gifts).setOnClickListener(this);

        // This must run before the guide setup and before any onWindowFocusChanged, because it
        // assigns userRecyclerView and switchButton, which the guide positioning reads.
        setupGiftUserList();

        guideLayout = findViewById(R.id.guideLayout);
        guideUserAvatarLayout = findViewById(R.id.guideUserAvatarLayout);
        guideUserAvatar = findViewById(R.id.guideUserAvatar);
        guideItemLayout = findViewById(R.id.guideItemLayout);
        // Loads guideImageUrl into the avatar shown on the first guide step.
        Glide.with(context).load(guideImageUrl).into(guideUserAvatar);
        guideItemLayout.setOnClickListener(this);

        guideLayout1 = findViewById(R.id.guideLayout1);
        guideSwitchOnLayout = findViewById(R.id.guideSwitchOn);
        guideItemLayout1 = findViewById(R.id.guideItemLayout1);
        guideSwitchOnImage = findViewById(R.id.guideSwitchOnImg);
        guideItemLayout1.setOnClickListener(this);

        // 判断有没有显示过送礼引导
        if (!StorageManager.getInstance().getBoolean(StorageKey.VOICE_ROOM_GIFT_GUIDE)) {
            // The guide is shown only to users who are not the anchor. The stored flag is set as
            // soon as the guide is shown, so it appears once even if it is never tapped through.
            // For the anchor the flag stays unset, so this check runs again the next time.
            if (!DataBus.getInstance().getUid().equals(anchorUid)) {
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout1.setVisibility(View.GONE);
                StorageManager.getInstance().putBoolean(StorageKey.VOICE_ROOM_GIFT_GUIDE, true);
            } else {
                guideLayout.setVisibility(View.GONE);
                guideLayout1.setVisibility(View.GONE);;
            }
        } else {
            guideLayout.setVisibility(View.GONE);
            guideLayout1.setVisibility(View.GONE);
        }

        setupGiftItemListeners();
    }

    /**
     * Places the guide overlays from window coordinates, which are read on every focus change,
     * both gained and lost. In the "ar" locale the avatar and item guides anchor to the
     * voiceRoomGiftForTxt label, and otherwise to the recycler view's top-left corner. The switch
     * guides always anchor to switchButton.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 调整引导视图的位置
        int[] pos;
        int[] pos2;
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            TextView voiceRoomGiftForTxt = findViewById(R.id.voiceRoomGiftForTxt);
            pos = new int[2];
            voiceRoomGiftForTxt.getLocationInWindow(pos);
            alignAvatarGuide(guideUserAvatarLayout, pos[0], pos[1]);
            alignItemGuide(guideItemLayout, pos[0], pos[1]);
        } else {
            pos = new int[2];
            userRecyclerView.getLocationInWindow(pos);
            alignAvatarGuide(guideUserAvatarLayout, pos[0], pos[1]);
            alignItemGuide(guideItemLayout, pos[0], pos[1]);
        }

        pos2 = new int[2];
        switchButton.getLocationInWindow(pos2);
        alignSwitchGuide(guideSwitchOnLayout, pos2[0], pos2[1]);
        alignSwitchItemGuide(guideItemLayout1, pos2[0], pos2[1]);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * In "ar" the avatar guide sits 15dp above and 52dp left of the anchor point. For example, at
     * a density of 2 an anchor at (300, 500) gives x 196 and y 470. In other locales the guide
     * goes exactly on the point.
     */
    public void alignAvatarGuide(View view, int x, int y) {
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            view.setY(y - UiUtils.dp2px(context, 15));
            view.setX(x - UiUtils.dp2px(context, 52));
        } else {
            view.setY(y);
            view.setX(x);
        }
    }

    /**
     * Offsets the item guide below the anchor: 20dp down and 80dp left in "ar", and 40dp down and
     * 10dp left otherwise. At a density of 3 with the anchor at (60, 900), the non-"ar" result is
     * x 30 and y 1020.
     */
    public void alignItemGuide(View view, int x, int y) {
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            view.setY(y + UiUtils.dp2px(context, 20));
            view.setX(x - UiUtils.dp2px(context, 80));
        } else {
            view.setY(y + UiUtils.dp2px(context, 40));
            view.setX(x - UiUtils.dp2px(context, 10));
        }
    }

    /**
     * In "ar" the x is shifted left by the screen width and right by 46dp. For example, a switch
     * at x 40 on a 1080px-wide screen at a density of 3 gives 40 − 1080 + 138 = −902.
     */
    public void alignSwitchGuide(View view, int x, int y) {
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            view.setY(y);
            view.setX(x - UiUtils.getScreenWidth(context) + UiUtils.dp2px(context, 46));
        } else {
            view.setY(y);
            view.setX(x);
        }
    }

    /**
     * Both locales put the item guide 48dp below the switch. In "ar", x is the switch x minus the
     * screen width plus 90dp, and otherwise the switch x minus 40dp.
     */
    public void alignSwitchItemGuide(View view, int x, int y) {
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            view.setY(y + UiUtils.dp2px(context, 48));
            view.setX(x - UiUtils.getScreenWidth(context) + UiUtils.dp2px(context, 90));
        } else {
            view.setY(y + UiUtils.dp2px(context, 48));
            view.setX(x - UiUtils.dp2px(context, 40));
        }

    }

    /**
     * Sets up the horizontal recipient row over the shared joinUsers list. Each tap on a user
     * toggles that uid in both userSelectionMap and selectedUids, then syncs the switch icon and
     * logs sendGiftsAll with "1" or "0".
     */
    private void setupGiftUserList() {
        userRecyclerView = findViewById(R.id.voiceRoomGiftUserRecyclerView);
        switchButton = findViewById(R.id.voiceRoomGiftSwitchBtn);
        switchButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        userRecyclerView.setLayoutManager(linearLayoutManager);
        joinUserAdapter = new VoiceGiftJoinUserAdapter(joinUsers);
        userRecyclerView.setAdapter(joinUserAdapter);
        if (null != joinUserAdapter) {
            joinUserAdapter.setVoiceGiftJoinUserListener(new VoiceGiftJoinUserAdapter.VoiceGiftJoinUserListener() {
                @Override
                public void onClickListener(int position, String uid) {
                    // A uid with no map entry yet counts as unselected, so the first tap selects
                    // it.
                    if (userSelectionMap.get(uid) == null) {
                        userSelectionMap.put(uid, true);
                        // 存放 uid
                        if (!selectedUids.contains(uid)) {
                            selectedUids.add(uid);
                        }
                    } else if (userSelectionMap.get(uid) == null || userSelectionMap.get(uid)) {
                        selectedUids.remove(uid);
                        userSelectionMap.put(uid, false);
                    } else {
                        userSelectionMap.put(uid, true);
                        // 存放 uid
                        if (!selectedUids.contains(uid)) {
                            selectedUids.add(uid);
                        }
                    }
                    // For example, with three users in joinUsers, selecting the third one makes
                    // the count 3 == 3, which turns the switch on. Deselecting any user turns it
                    // off again.
                    if (selectedUids.size() == joinUsers.size()) {
                        switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_on);
                        allSelected = true;
                        reportSendAll("1");
                    } else {
                        switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_off);
                        allSelected = false;
                        reportSendAll("0");

                    }
                    joinUserAdapter.updateView(userSelectionMap);
                }
            });
        }
    }

    // 更新可送礼的用户列表及其选中状态
    public void updateJoinUsers(List<VoiceRoomMBean> mListUsers, String toUids) {
        // Rebuilds joinUsers and selectedUids from the new seat list but keeps userSelectionMap,
        // so a user deselected earlier stays deselected and one selected earlier is re-added. Each
        // input position goes through the branches below in order, and the switch icons on the
        // dialog and on the guide are then set to match.
        if (joinUsers != null) {
            joinUsers.clear();
        }
        if (selectedUids != null) {
            selectedUids.clear();
        }
        for (int i = 0; i < mListUsers.size(); i++) {
            if (TextUtils.isEmpty(mListUsers.get(i).uid) || mListUsers.get(i).uid.equals("0") || DataBus.getInstance().getUid().equals(mListUsers.get(i).uid)) {
                // 过滤掉空位和自己本人
            } else {
                // The test uses the index in mListUsers, not in joinUsers. If the entry at index 0
                // is skipped by the filter above, no user gets the default selection. When toUids
                // is given, the index-0 user is neither selected nor deselected here.
                if (i == 0) {
                    // 默认选中第一个用户
                    if (TextUtils.isEmpty(toUids)) {
                        userSelectionMap.put(mListUsers.get(i).uid, true);
                        // 存放 uid
                        if (!selectedUids.contains(mListUsers.get(i).uid)) {
                            selectedUids.add(mListUsers.get(i).uid);
                        }
                    }
                } else if (userSelectionMap.get(mListUsers.get(i).uid) != null && !userSelectionMap.get(mListUsers.get(i).uid)) {
                    // A user whose earlier state is false stays unselected. The put writes back
                    // the same value.
                    userSelectionMap.put(mListUsers.get(i).uid, false);
                } else if (userSelectionMap.get(mListUsers.get(i).uid) != null) {
                    // A user whose earlier state is true is added back to selectedUids, because
                    // selectedUids was cleared at the top of this method.
                    if (!selectedUids.contains(mListUsers.get(i).uid)) {
                        selectedUids.add(mListUsers.get(i).uid);
                    }
                } else {
                    // 选中指定的用户
                    if (!TextUtils.isEmpty(toUids)) {
                        // For a user with no earlier state, toUids is added as one whole entry and
                        // marked true, whether or not it equals this user's uid. The contains
                        // guard stops several such users from adding it more than once.
                        if (!selectedUids.contains(toUids)) {
                            selectedUids.add(toUids);
                        }
                        userSelectionMap.put(toUids, true);
                    }
                }
                joinUsers.add(mListUsers.get(i));
            }
        }
        // The switch is on only when at least one uid is selected and the counts match. For
        // example, two users with two selected turns it on, while an empty seat list turns it off
        // even though 0 == 0.
        if (selectedUids.size() != 0 && selectedUids.size() == joinUsers.size()) {
            switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_on);
            allSelected = true;
            reportSendAll("1");
            guideSwitchOnImage.setImageResource(R.drawable.voice_room_gift_user_switch_on);
        } else {
            switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_off);
            allSelected = false;
            reportSendAll("0");
            guideSwitchOnImage.setImageResource(R.drawable.voice_room_gift_user_switch_off);

        }
        if (null == joinUserAdapter) {
            joinUserAdapter = new VoiceGiftJoinUserAdapter(joinUsers);
        }
        // The selection map is pushed before the list, so the adapter has the selection state
        // ready when it receives the new users.
        joinUserAdapter.updateView(userSelectionMap);
        joinUserAdapter.setJoinUsers(joinUsers);
    }

    /**
     * Turning the switch off clears every user except the first one when that user is the anchor.
     * For example, [anchor, A, B] all selected becomes only the anchor selected, with allSelected
     * false. Turning it on marks every joinUser true and adds any missing uids.
     */
    private void toggleSelectAll() {
        List<VoiceRoomMBean> temp = new ArrayList<>();
        List<VoiceRoomMBean> mListUsers = joinUsers;
        if (allSelected) {
            // 全部取消
            switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_off);
            allSelected = false;
            for (int i = 0; i < mListUsers.size(); i++) {
                if (i == 0) {
                    if (anchorUid.equals(mListUsers.get(i).uid)) {
                        userSelectionMap.put(mListUsers.get(i).uid, true);
                        // 存放 uid
                        if (!selectedUids.contains(mListUsers.get(i).uid)) {
                            selectedUids.add(mListUsers.get(i).uid);
                        }
                    } else {
                        userSelectionMap.put(mListUsers.get(i).uid, false);
                        selectedUids.remove(mListUsers.get(i).uid);
                    }
                } else {
                    userSelectionMap.put(mListUsers.get(i).uid, false);
                    selectedUids.remove(mListUsers.get(i).uid);
                }
            }

            reportSendAll("0");
        } else {
            // 全都选中
            switchButton.setImageResource(R.drawable.voice_room_gift_user_switch_on);
            allSelected = true;
            for (int i = 0; i < mListUsers.size(); i++) {
                userSelectionMap.put(mListUsers.get(i).uid, true);
                // 存放 uid
                if (!selectedUids.contains(mListUsers.get(i).uid)) {
                    selectedUids.add(mListUsers.get(i).uid);
                }
            }
            reportSendAll("1");
        }
        if (joinUserAdapter != null) {
            joinUserAdapter.updateView(userSelectionMap);
        }
    }

    /**
     * With an anchor, the gift panel height becomes 407dp, the anchor row shows the avatar and the
     * localized "to" name, and a follow check is started. Without one, the panel height is 359dp
     * and the row is hidden.
     */
    private void updateAnchorView() {
        if (partyMember != null && followViewModel != null) {
            anchorLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogRoomGiftsLayout.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(context, 407);
            dialogRoomGiftsLayout.setLayoutParams(layoutParams);
            followViewModel.checkFollow(partyMember.uid);
            ImageLoader.getInstance().display(anchorAvatar, partyMember.avatar, GenderAvatarRes.getDefaultAvatar(partyMember.gender), GenderAvatarRes.getDefaultAvatar(partyMember.gender), 0, 0);
            anchorName.setText(context.getResources().getString(R.string.gift_anchor_to, partyMember.nick));
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogRoomGiftsLayout.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(context, 359);
            dialogRoomGiftsLayout.setLayoutParams(layoutParams);
            anchorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both listeners do the same work for their own tab. They stop any combo, reset the count to
     * 1, show the batch picker only when the gift's config has numoption entries, bring back the
     * normal send button, and refresh the banner and title area for the new selection.
     */
    private void setupGiftItemListeners() {
        giftLayout.setOnGiftItemClickListener(new GiftLayoutView.GiftItemClickListener() {
            @Override
            public void onGiftItemClick(GiftModel.DataBean.ItemsBean item) {
                if (comboTimer != null) {
                    comboTimer.cancel();
                }
                if (giftLayout.selectedGift == null) {
                    giftCount = 1;
                    batchLayout.setVisibility(View.GONE);
                } else {
                    GiftListModel.DataBean giftInfo = GiftDataHelper.findGiftData(giftLayout.selectedGift.getId());
                    if (giftInfo != null && giftInfo.numoption.size() > 0) {
                        giftCount = 1;
                        batchLayout.setVisibility(View.VISIBLE);
                        batchText.setText(String.valueOf(giftCount));
                    } else {
                        giftCount = 1;
                        batchLayout.setVisibility(View.GONE);
                    }
                }
                TextViewUtils.hide(comboSendLayout);
                TextViewUtils.show(sendButton);
                // 礼物标签逻辑
                updateBannerVisibility(giftLayout);
            }
        });
        privilegeLayout.setOnGiftItemClickListener(new GiftLayoutView.GiftItemClickListener() {
            @Override
            public void onGiftItemClick(GiftModel.DataBean.ItemsBean item) {
                if (comboTimer != null) {
                    comboTimer.cancel();
                }
                if (privilegeLayout.selectedGift == null) {
                    privilegeCount = 1;
                    batchLayout.setVisibility(View.GONE);
                } else {
                    GiftListModel.DataBean privilegeInfo = GiftDataHelper.findGiftData(privilegeLayout.selectedGift.getId());
                    if (privilegeInfo != null && privilegeInfo.numoption.size() > 0) {
                        privilegeCount = 1;
                        batchLayout.setVisibility(View.VISIBLE);
                        batchText.setText(String.valueOf(privilegeCount));
                    } else {
                        privilegeCount = 1;
                        batchLayout.setVisibility(View.GONE);
                    }
                }
                TextViewUtils.hide(comboSendLayout);
                TextViewUtils.show(sendButton);
                // 礼物标签逻辑
                updateBannerVisibility(privilegeLayout);
            }
        });
    }

    /**
     * The layout listener is removed and 0 is posted before super.dismiss. After that the combo is
     * stopped by hand, because cancel does not run onFinish. extraView, which showWithTarget hid,
     * is shown again, and the balance observer is removed from the room it was last added to.
     */
    @Override
    public void dismiss() {
        giftListViewModel.giftDescPosition.post(0);
        drawGiftDescLayout2.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.dismiss();
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        TextViewUtils.hide(comboSendLayout);
        TextViewUtils.show(sendButton);
        TextViewUtils.show(extraView);
        // 取消监听余额变化
        IMSocketBase.getInstance().getRoomState(balanceHostId).balanceData.removeObserver(balanceObserver);
    }

    // 设置当前类别
    public void setCurrentTab(int tab) {
        // Only stores the tab. The icons and layouts follow it on the next showWithTarget, through
        // selectTab.
        currentTab = tab;
    }

    public void setExtraView(View contentView) {
        extraView = contentView;
    }

    /**
     * Discards recipients and selections from earlier showings, so updateJoinUsers has to supply
     * them again. Calling showWithTarget directly keeps the current selection.
     */
    @Override
    public void show() {
        // 清除连麦用户列表缓存
        if (joinUsers != null) {
            joinUsers.clear();
        }
        if (userSelectionMap != null) {
            userSelectionMap.clear();
        }
        if (selectedUids != null) {
            selectedUids.clear();
        }
        showWithTarget(null);
    }

    /**
     * Each show refreshes the balance and moves the balance subscription to the current hostId.
     * Removing it from the recorded room first means a hostId changed by setAnchor does not leave
     * it on the old room. A non-empty uid is passed to the gift layout only on the gift tab.
     */
    public void showWithTarget(String uid) {
        super.show();
        loadBalance();
        // 监听余额变化
        IMSocketBase.getInstance().getRoomState(balanceHostId).balanceData.removeObserver(balanceObserver);
        balanceHostId = hostId;
        IMSocketBase.getInstance().getRoomState(hostId).balanceData.addObserver(balanceObserver);
        TextViewUtils.hide(extraView);
        // 礼物显示逻辑还要看状态
        if (currentTab == TAB_GIFT) {
            updateBannerVisibility(giftLayout);
            selectTab(TAB_GIFT);
            if (!TextUtils.isEmpty(uid)) {
                giftLayout.targetObservable.notifyObservers(uid);
            }
        } else if (currentTab == TAB_PRIVILEGE) {
            selectTab(TAB_PRIVILEGE);
        }
        // Removing the listener before adding it leaves exactly one registration, however many
        // times the dialog is shown.
        drawGiftDescLayout2.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        drawGiftDescLayout2.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pl_libgift_dialog_voice_room_gifts;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_pay_vip) { // 开通贵族
            EventTracker.getInstance().setFromSource("6");
            EventTracker.getInstance().reportEvent(getContext(), "vipMemberCardClick", null);
            Router.openVipPage(0, "6");
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", DataBus.getInstance().getUid());
            map.put("fromSource", "6");
            FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
            dismiss();
        } else if (id == R.id.rl_combo_send_gift && comboTimer != null) { // 连击礼物
            comboTimer.cancel();
            comboTimer.sendAndRestart();
        } else if (id == R.id.room_gifts_tool_recharge) { // 充值
            EventTracker.getInstance().setFromSource("3");
            EventTracker.getInstance().reportEvent(context,"coinPaymentInterfaceClick",null);
            // 充值金币
            Router.openRecharge("2");
            dismiss();
        } else if (id == R.id.room_gifts_tool_send) { // 送出
            if (currentTab == TAB_GIFT) {
                sendGiftWithCheck(giftLayout, R.string.send_fil, R.string.non_select_gift);
            } else if (currentTab == TAB_PRIVILEGE) {
                sendGiftWithCheck(privilegeLayout, R.string.send_fil, R.string.non_select_gift);
            }
        } else if (id == R.id.view_dialog_close_room_gifts) { // 关闭礼物列表
            dismiss();
        } else if (id == R.id.ll_gift_title) { // 礼物标签
            if (currentTab != TAB_GIFT) {
                selectTab(TAB_GIFT);
            }
        } else if (id == R.id.ll_privilege_title) { // 贵族特权
            if (currentTab != TAB_PRIVILEGE) {
                selectTab(TAB_PRIVILEGE);
            }
        } else if (id == R.id.tv_to_draw) { // 去抽奖按钮
            // The dialog is dismissed before onDrawClick runs, so the listener works with the
            // dialog already closed.
            dismiss();
            if (null != listener) {
                listener.onDrawClick();
            }
        } else if (id == R.id.iv_draw_help) { // 抽奖帮助
            if (null != listener) {
                listener.onDrawHelpClick();
            }
        } else if (id == R.id.giftDialogBannerBlank) { // 空白区域
            dismiss();
        } else if (id == R.id.roomGiftDialogAnchorAvatar) { // 点击主播图像
            // Posts the anchor as a UserCardEvent for another screen to show, then closes the
            // dialog.
            EventBus.getInstance().with("show_user_card", UserCardEvent.class).setValue(new UserCardEvent(partyMember));
            dismiss();
        } else if (id == R.id.roomGiftDialogAnchorFolow) { // 关注主播
            // The outcome arrives through the followResult observer set up in bindViewModels.
            followViewModel.follow(partyMember.uid);
        } else if (id == R.id.roomGiftDialogAnchorIns) {
            Router.openWebPage(UrlConstants.ANCHOR_INS_URL, true);
        } else if (id == R.id.voiceRoomGiftSwitchBtn) { // 全选接送礼人
            if (joinUsers == null)
                return;
            toggleSelectAll();
        } else if (id == R.id.ll_batch) { // 选择礼物的数量
            // The quantity options come from the gift's config. An empty list gets 1 appended to
            // the very list object findGiftData returns, not to a copy. The value picked in the
            // popup becomes giftCount and is shown in batchText.
            if (currentTab == TAB_GIFT) {
                if (giftLayout.selectedGift != null) {
                    List<Integer> numOptions = GiftDataHelper.findGiftData(giftLayout.selectedGift.getId()).numoption;
                    if (numOptions.size() == 0) {
                        numOptions.add(1);
                    }
                    GiftPatchPopupWindow window = new GiftPatchPopupWindow(context);
                    window.show(batchIcon, numOptions, new kotlin.jvm.functions.Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer count) {
                            giftCount = count;
                            batchText.setText(String.valueOf(count));
                            return null;
                        }
                    });
                }
            } else if (currentTab == TAB_PRIVILEGE) {
                // Mirrors the gift-tab branch, but the picked value goes into privilegeCount.
                if (privilegeLayout.selectedGift != null) {
                    List<Integer> numOptions = GiftDataHelper.findGiftData(privilegeLayout.selectedGift.getId()).numoption;
                    if (numOptions.size() == 0) {
                        numOptions.add(1);
                    }
                    GiftPatchPopupWindow window = new GiftPatchPopupWindow(context);
                    window.show(batchIcon, numOptions, new kotlin.jvm.functions.Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer count) {
                            privilegeCount = count;
                            batchText.setText(String.valueOf(count));
                            return null;
                        }
                    });
                }
            }
        } else if (id == R.id.guideItemLayout) {
            // A tap on the first guide step switches to the second one, which points at the
            // switch. A tap on the second step hides the guide.
            guideLayout.setVisibility(View.GONE);
            guideLayout1.setVisibility(View.VISIBLE);
        } else if (id == R.id.guideItemLayout1) {
            guideLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in this order: at least one recipient, then a selected gift with a valid position,
     * then a config entry for the gift's id, showing a toast at the first check that fails. A
     * comboexpire of 0 sends once, and any other value starts the combo. For example, 3 gives a
     * 3000 ms countdown.
     */
    private void sendGiftWithCheck(GiftLayoutView giftLayout, int sendFailed, int nonSelected) {
        if (selectedUids != null && selectedUids.size() == 0) {
            ToastUtil.show(context, context.getResources().getString(R.string.voice_room_gift_send_null));
            return;
        }
        if (giftLayout.selectedGift == null || giftLayout.selectedPosition < 0) {
            ToastUtil.show(context, nonSelected);
            return;
        }
        GiftListModel.DataBean giftInfo = getGiftInfo(String.valueOf(giftLayout.selectedGift.getId()));
        if (giftInfo == null) {
            ToastUtil.show(context, sendFailed);
            return;
        }
        if (giftInfo.comboexpire == 0) { // 无连击礼物
            sendGift();
        } else { //  连击礼物
            startComboTimer(giftInfo.comboexpire);
        }
    }

    /**
     * Swaps the tab icons, text colors and visible layout, and stops any combo. It then resets the
     * new tab's count to 1 through refreshGiftCount or refreshPrivilegeCount and rebuilds the
     * banner for that tab's selection.
     */
    private void selectTab(int newTab) {
        currentTab = newTab;
        switch (newTab) {
            case TAB_GIFT:
                giftIcon.setImageResource(R.drawable.icon_gift_select);
                giftTitleText.setTextColor(getContext().getResources().getColor(R.color.white));
                privilegeIcon.setImageResource(R.drawable.icon_privilege_normal);
                privilegeTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));
                giftLayout.setVisibility(View.VISIBLE);
                privilegeLayout.setVisibility(View.GONE);
                break;
            case TAB_PRIVILEGE:
                giftIcon.setImageResource(R.drawable.icon_gift_normal);
                giftTitleText.setTextColor(getContext().getResources().getColor(R.color.c_696969));
                privilegeIcon.setImageResource(R.drawable.icon_privilege_selected);
                privilegeTitleText.setTextColor(getContext().getResources().getColor(R.color.white));
                giftLayout.setVisibility(View.GONE);
                privilegeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        if (currentTab == TAB_GIFT) {
            toolLayout.setVisibility(View.VISIBLE);
            packageToolsLayout.setVisibility(View.GONE);
            TextViewUtils.hide(comboSendLayout);
            TextViewUtils.show(sendButton);
            updateBannerVisibility(giftLayout);
            refreshGiftCount();
        } else if (currentTab == TAB_PRIVILEGE) {
            toolLayout.setVisibility(View.VISIBLE);
            packageToolsLayout.setVisibility(View.GONE);
            TextViewUtils.hide(comboSendLayout);
            TextViewUtils.show(sendButton);
            updateBannerVisibility(privilegeLayout);
            refreshPrivilegeCount();
        }
    }

    /**
     * Always resets privilegeCount to 1 and writes it into batchText. The batch picker is shown
     * only when a privilege gift is selected and its config lists numoption entries.
     */
    private void refreshPrivilegeCount() {
        privilegeCount = 1;
        if (privilegeLayout.selectedGift != null) {
            GiftListModel.DataBean privilegeInfo = GiftDataHelper.findGiftData(privilegeLayout.selectedGift.getId());
            if (privilegeInfo != null && privilegeInfo.numoption.size() > 0) {
                batchLayout.setVisibility(View.VISIBLE);
                batchText.setText(String.valueOf(privilegeCount));
            } else {
                batchLayout.setVisibility(View.GONE);
                batchText.setText(String.valueOf(privilegeCount));
            }
        } else {
            batchLayout.setVisibility(View.GONE);
            batchText.setText(String.valueOf(privilegeCount));
        }
    }

    /**
     * Same reset for giftCount on the gift tab. The batch picker is shown only for a selected gift
     * whose config has numoption entries.
     */
    private void refreshGiftCount() {
        giftCount = 1;
        if (giftLayout.selectedGift != null) {
            GiftListModel.DataBean giftInfo = GiftDataHelper.findGiftData(giftLayout.selectedGift.getId());
            if (giftInfo != null && giftInfo.numoption.size() > 0) {
                batchLayout.setVisibility(View.VISIBLE);
                batchText.setText(String.valueOf(giftCount));
            } else {
                batchLayout.setVisibility(View.GONE);
                batchText.setText(String.valueOf(giftCount));
            }
        } else {
            batchLayout.setVisibility(View.GONE);
            batchText.setText(String.valueOf(giftCount));
        }
    }

    /**
     * Decides the header area for the current selection. A draw gift shows the draw description,
     * plus the banner if it has one. Otherwise a gift with a title shows the title row, plus the
     * banner if it has one. Otherwise a gift with a banner shows just the banner, and anything
     * else hides all three views. For example, a titled gift with a banner shows
     * drawGiftDescLayout2 and bannerLayout and binds both.
     */
    private void updateBannerVisibility(GiftLayoutView layout) {
        if (layout.selectedGift != null && GiftDataHelper.isDrawGift(layout.selectedGift.getId())) {
            drawGiftDescLayout2.setVisibility(View.GONE);
            drawGiftDescView.setVisibility(View.VISIBLE);
            bindDrawDesc(layout);
            if (GiftDataHelper.hasBanner(layout.selectedGift.getId())) {
                bannerLayout.setVisibility(View.VISIBLE);
                bindBanner(layout);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        } else if (layout.selectedGift != null && GiftDataHelper.hasTitle(layout.selectedGift.getId())) {
            drawGiftDescLayout2.setVisibility(View.VISIBLE);
            drawGiftDescView.setVisibility(View.GONE);
            if (GiftDataHelper.hasBanner(layout.selectedGift.getId())) {
                bannerLayout.setVisibility(View.VISIBLE);
                bindBanner(layout);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            bindTitle(layout);
        } else if (layout.selectedGift != null && GiftDataHelper.hasBanner(layout.selectedGift.getId())) {
            bannerLayout.setVisibility(View.VISIBLE);
            if (GiftDataHelper.hasTitle(layout.selectedGift.getId())) {
                drawGiftDescView.setVisibility(View.GONE);
                drawGiftDescLayout2.setVisibility(View.VISIBLE);
                bindTitle(layout);
            } else {
                drawGiftDescLayout2.setVisibility(View.GONE);
                if (GiftDataHelper.isDrawGift(layout.selectedGift.getId())) {
                    drawGiftDescView.setVisibility(View.VISIBLE);
                    bindDrawDesc(layout);
                } else {
                    drawGiftDescView.setVisibility(View.GONE);
                }
            }
            bindBanner(layout);
        } else {
            bannerLayout.setVisibility(View.GONE);
            drawGiftDescView.setVisibility(View.GONE);
            drawGiftDescLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the tag image when taginfo exists. A new click listener replaces the old one on each
     * call, so tapping the banner routes the latest selection's act and act_val, and it does
     * nothing when there is no tag info.
     */
    private void bindBanner(GiftLayoutView layout) {
        final GiftListModel.DataBean info = GiftDataHelper.findGiftData(layout.selectedGift.getId());
        if (info != null && info.taginfo != null) {
            ImageLoader.getInstance().load(bannerImage, 0, 0, info.taginfo.img);
        }
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != info && null != info.taginfo)
                    ActionRouter.route(context, info.taginfo.act, info.taginfo.act_val);
            }
        });
    }

    /**
     * Fills the title and description for the selected gift, and makes the title row route to the
     * same tag action as the banner.
     */
    private void bindTitle(GiftLayoutView layout) {
        bannerTitleText.setText(GiftDataHelper.getTitleInfo(layout.selectedGift.getId()).title);
        bannerDescText.setText(GiftDataHelper.getTitleInfo(layout.selectedGift.getId()).desc);
        final GiftListModel.DataBean info = GiftDataHelper.findGiftData(layout.selectedGift.getId());
        drawGiftDescLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != info && null != info.taginfo)
                    ActionRouter.route(context, info.taginfo.act, info.taginfo.act_val);
            }
        });
    }

    /**
     * Writes the draw description text and, when config data exists for the gift, loads its tag
     * image into drawImage.
     */
    private void bindDrawDesc(GiftLayoutView layout) {
        drawGiftDescText.setText(GiftDataHelper.getDrawDesc(layout.selectedGift.getId()));
        if (GiftDataHelper.findGiftData(layout.selectedGift.getId()) != null) {
            ImageLoader.getInstance().load(drawImage, R.drawable.icon_left_draw, R.dimen.dp_20, R.dimen.dp_20, GiftDataHelper.findGiftData(layout.selectedGift.getId()).tag);
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.pl_libgift_Dialog_Anim_Bottom;
    }

    public VoiceRoomGiftDialog setListener(GiftDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Looks up the gift's config by its id as a string, and returns null when the config has no
     * entry.
     */
    private GiftListModel.DataBean getGiftInfo(String tagId) {
        // 查找数据
        GiftListModel.DataBean data = DataBus.getInstance().getConfigManager().getGift(tagId);
        if (data != null) {
            return data;
        }
        return null;
    }

    /**
     * The combo length in seconds, set before the timer is created. onTick divides by it, and it
     * is never 0 there because a combo starts only for a non-zero comboexpire.
     */
    private int comboSeconds = 0;

    /**
     * Replaces any running timer with a fresh one, using the given seconds at 100 ms ticks. The
     * first send happens at once through sendAndRestart, so one tap on send delivers one batch and
     * opens the combo window.
     */
    private void startComboTimer(final int seconds) {
        comboSeconds = seconds;  // 当前点击的礼物的连击时间
        if (comboTimer != null) {
            comboTimer.cancel();
        }
        comboTimer = new ComboCountDownTimer(seconds * 1000, COMBO_TICK_MS);
        comboTimer.sendAndRestart();
        comboView.setProgressWithAnimation(100);
    }

    /**
     * An inner class, so it reads and writes the dialog's tab, views and comboSeconds directly.
     */
    private class ComboCountDownTimer extends CountDownTimer {

        private ComboCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Sends on either tab, shows the combo button in place of send, and zeroes the progress.
         * start() is called even for another tab value, and it restarts the countdown from the
         * full duration.
         */
        private void sendAndRestart() {
            if (currentTab == TAB_GIFT) {
                sendGift();
                TextViewUtils.show(comboSendLayout);
                TextViewUtils.hide(sendButton);
                comboView.setProgress(0);
            } else if (currentTab == TAB_PRIVILEGE) {
                sendGift();
                TextViewUtils.show(comboSendLayout);
                TextViewUtils.hide(sendButton);
                comboView.setProgress(0);
            }
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 50 ms before dividing rounds the seconds shown. For example, 2950 ms left
            // shows 3, and 2940 ms shows 2.
            TextViewUtils.setText(comboTimeText, String.valueOf((millisUntilFinished + COMBO_TICK_MS / 2) / 1000));
            // Progress is the elapsed share as a percentage. For example, a 3 s combo with 1500 ms
            // left gives 100 − 1500 / 3000 × 100 = 50.
            float value = 100f - (float) millisUntilFinished / (comboSeconds * 1000) * 100;
            comboView.updateProgress(value, 100);
        }

        @Override
        public void onFinish() {
            // On either tab the normal send button comes back. Any other tab value brings back the
            // package send button instead. The combo area is then hidden and the timer text reset.
            if (currentTab == TAB_GIFT || currentTab == TAB_PRIVILEGE) {
                TextViewUtils.show(sendButton);
            } else {
                TextViewUtils.show(packageSendButton);
            }
            TextViewUtils.hide(comboSendLayout);
            TextViewUtils.setText(comboTimeText, String.valueOf(0));
            comboView.setProgressWithAnimation(100);

        }
    }

    /**
     * A source-retained int definition that limits annotated values to TAB_GIFT or TAB_PRIVILEGE
     * for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_GIFT, TAB_PRIVILEGE})
    public @interface GiftDialogAnnotation {
    }

    /**
     * Receives the two draw buttons. The draw button dismisses the dialog before onDrawClick,
     * while the help button leaves it open.
     */
    public interface GiftDialogListener {
        void onDrawClick();

        void onDrawHelpClick();
    }

    /**
     * hostId becomes the member's uid when an anchor is given, and otherwise the anchorUid
     * argument. The anchorUid field itself does not change. The balance subscription follows the
     * new hostId at the next showWithTarget, and the anchor row is rebuilt right away.
     */
    public void setAnchor(String anchorUid, PartyRoomInfo.PartyMemberBean anchor) {
        partyMember = anchor;
        if (null != partyMember) {
            hostId = partyMember.uid;
        } else {
            hostId = anchorUid;
        }
        updateAnchorView();
    }

    /**
     * Logs sendGiftsAll, with "1" when every recipient is selected and "0" otherwise.
     */
    private void reportSendAll(String reportSendAll) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sendAll", reportSendAll);
        FirebaseStatistics.onEventWithParams("sendGiftsAll", map);
    }

    /**
     * Logs multiPersonRoom with the receiver flag computed in sendGift.
     */
    private void reportMultiPerson(String reportSendPerson) {
        HashMap<String, String> map = new HashMap<>();
        map.put("giftReceiver", reportSendPerson);
        FirebaseStatistics.onEventWithParams("multiPersonRoom", map);
    }
}
