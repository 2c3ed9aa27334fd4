/*
 * Builds the live room's bottom toolbar from a layout, wires each tool button to an action, and
 * holds two button groups, liveWrapper and partyWrapper, of which one is shown per room type. Its
 * Context must be a FragmentActivity that is also a LifecycleOwner, because it casts to both to
 * fetch activity view models and to observe their events. init fetches the view models, inflates,
 * finds the views, then subscribes. Observers keep state that the click handlers read later:
 * hasGiftWish and giftWishItems from room and wish events, the latest screenshot path for sharing,
 * and per-user flags that order the host guides.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.CallbackManager;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.WishListSetModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.live.view.layout.LiveGamePopupWindow;
import com.quadario.chatlive.live.view.layout.WishDialogCallback;
import com.quadario.chatlive.live.viewmodel.PublishDynamicViewModel;
import com.quadario.chatlive.live.viewmodel.WishListDialogViewModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkDialogFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.GameDialog;
import com.quadario.chatlive.stream.view.dialog.HostAdminListDialog;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.chatlive.wish.activity.WishCreateActivity;
import com.quadario.chatlive.wish.viewmodel.WishListViewModel;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libshare.view.dialog.ShareDialog;
import com.quadario.libshare.view.dialog.ShareSheet;
import com.quadario.libuikit.dialog.builder.DialogFactory;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间底部工具条
 */
public class BottomToolsView extends LinearLayout {

    /**
     * Chat, share and game tools exist in both wrappers, and each pair calls one shared handler.
     */
    private ImageView chatTool;
    private ImageView chatPartyTool;
    private View shareTool;
    private View sharePartyTool;
    private View beautyTool;
    private View moreTool;
    private ImageView wishTool;
    private View gameTool,gamePartyTool;
    private IMViewModel imViewModel;
    private ControllerViewModel controllerViewModel;
    private StreamViewModel streamViewModel;
    private PublishDynamicViewModel publishDynamicViewModel;
    private WishListDialogViewModel wishListDialogViewModel;
    private CallbackManager callbackManager;
    private PartyLiveViewModel partyLiveViewModel;

    /**
     * The game dialog, share sheet and share dialog are built on first use and reused afterwards.
     */
    private GameDialog moreDialog;
    private ShareSheet shareSheet;
    private String shareImage;
    private ShareDialog shareDialog;
    /**
     * Latest screenshot path. The publish callback reads this field rather than the url captured
     * when the dialog was built, so a reused dialog uploads the newest screenshot.
     */
    private String screenshotPath;
    /**
     * Replaced on each room action event.
     */
    private List<RoomTempActionInfo.GiftWish.GiftWishItemBean> giftWishItems = new ArrayList<>();
    /**
     * Decides whether the wish tool opens the wish list dialog or the create-wish screen.
     */
    private boolean hasGiftWish = false;

    /**
     * After each room type event exactly one of these is visible.
     */
    private View liveWrapper,partyWrapper;

    public BottomToolsView(Context context) {
        this(context, null);
    }

    public BottomToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: view models must exist before initViews registers its activity result
     * observer and before observeViewModels runs, and the layout must be inflated before
     * findViewById is used.
     */
    private void init(Context context) {
        setClipChildren(false);
        initViewModels(context);
        // Inflates into this view itself, so findViewById in initViews searches the children added
        // here.
        inflate(context, R.layout.pl_stream_layout_bottom_tools, this);
        initViews();
        observeViewModels(context);
    }

    private void observeViewModels(final Context context) {
        // Throws ClassCastException unless the view was created with a Context that is a
        // LifecycleOwner.
        final LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
        observeVisibility(lifecycleOwner);
        observePublishResult(context);
        observeShareUrl(context);
        observeAdminList(context);
        observeGuideState(lifecycleOwner);
        observeRoomState(lifecycleOwner);
        observeWishState(lifecycleOwner);

    }

    private void observeWishState(LifecycleOwner lifecycleOwner) {
        // A confirmed removal clears the flag; a null model or a false result leaves it unchanged.
        wishListDialogViewModel.getWishRemoveModel().observeEvent(lifecycleOwner, model -> {
            clearGiftWishFlag(model);
        });
        // Sets the flag from the global wish-set event: true data sets it, while a null model or
        // false data clears it.
        WishListViewModel.Companion.getSetWishGlobalLiveData().observeEvent(lifecycleOwner, model -> {
            updateGiftWishFlag(model);
        });
    }

    private void clearGiftWishFlag(BooleanStateModel model) {
        if (model !=null&&model.isData()){
            hasGiftWish = false;
        }
    }

    private void updateGiftWishFlag( WishListSetModel model) {
        if (model!=null&&model.getData()){
            hasGiftWish = true;
        }else{
            hasGiftWish = false;
        }
    }

    private void observeRoomState(LifecycleOwner lifecycleOwner) {
        streamViewModel.roomTypeEvent.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // An anchor id equal to "party" marks a party room; any other id shows the live
                // tools instead.
                boolean party = imViewModel.getAnchorId().equals("party");
                partyWrapper.setVisibility(party?VISIBLE:GONE);
                liveWrapper.setVisibility(party?GONE:VISIBLE);
            }
        });
        streamViewModel.getLiveRoomModel().roomTempActionInfo.observeEvent(lifecycleOwner, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                // Both fields are replaced on each event. A null or empty item list leaves
                // hasGiftWish false, so the wish tool then opens the create screen.
                giftWishItems = roomTempActionInfo.data.giftWish.items;
                hasGiftWish = roomTempActionInfo.data.giftWish.items!=null&&!roomTempActionInfo.data.giftWish.items.isEmpty();
            }
        });

    }

    private void observeGuideState(LifecycleOwner lifecycleOwner) {
        partyLiveViewModel.hostGuideEvent.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // The guides run in sequence for each user: the invitation guide first, then the
                // more guide once the invitation flag is stored. When both flags are set, nothing
                // is shown.
                if(!UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION)){
                    showInvitationGuide();
                }else if(UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.MARK_HOST_GUIDE_INVITATION)
                        && !UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).getBoolean(StorageKey.MARK_HOST_MORE_SET)){
                    showMoreGuide();
                }
            }
        });
    }

    private void observeAdminList(final Context context) {
        imViewModel.adminList.observeChange((LifecycleOwner) context, new Observer<AdminListModel>() {

            @Override
            public void onChanged(AdminListModel adminListModel) {
                // The admin dialog opens only when both the total and the item list report
                // entries; otherwise a toast reports that the list is empty.
                if(adminListModel.data != null && adminListModel.data.total > 0 && adminListModel.data.items != null && adminListModel.data.items.size() > 0){
                    new HostAdminListDialog.HostAdminListDialogBuilder(getContext()).create(adminListModel).show();
                }else {
                    ToastUtil.show(context, R.string.manager_null);
                }
            }
        });
    }

    private void observeShareUrl(final Context context) {
        streamViewModel.screenshotEvent.observeChange((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(final String url) {
                // Read on each screenshot, but only passed into the dialog when the dialog is
                // first created.
                String shareUrl = controllerViewModel.getHostInfo().getValue().getShare_url();
                screenshotPath = url;
                // The first screenshot builds the dialog with this url, the share url and
                // callbackManager; later screenshots only swap the image on the same dialog.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog.Builder(getContext())
                            .setListener(new ShareDialog.Builder.OnShareListener() {
                                // Uploads the file at screenshotPath; on success the returned url
                                // is published as a post with a single picture.
                                @Override
                                public void onPublishDynamic(int type) {
                                    //上传图片，发到动态
                                    OssUploader.getInstance().upload(context, screenshotPath, screenshotPath, new OssUploadCallback() {
                                        @Override
                                        public void onProgress(float progress, String key) {

                                        }

                                        @Override
                                        public void onSuccess(String key, String url, String tag) {
                                            // The picture list holds only the uploaded url and is
                                            // serialized to a one-element JSON array as the
                                            // pictures argument, with the other two publish
                                            // arguments empty.
                                            ArrayList<String> pics=new ArrayList<>();
                                            pics.add(url);
                                            GsonUtils.toJson(pics);
                                            publishDynamicViewModel.publishDynamic("",GsonUtils.toJson(pics),"");
                                        }

                                        @Override
                                        public void onFailure(String key, String message) {
                                            // Upload failure shows the same share-failed toast as
                                            // a failed publish.
                                            ToastUtil.show(context,context.getString(R.string.pl_libshare_share_fail));
                                        }
                                    });
                                }

                                @Override
                                public void onShareToUser(String uid) {

                                }
                            })
                            .create(url, "",shareUrl,"", callbackManager);
                } else {
                    shareDialog.setImage(url);
                }
                shareDialog.show();
            }
        });
    }

    private void observePublishResult(final Context context) {
        // Receives the result of the publish started from the share dialog. errCode 0 counts as
        // success and posts a PublishDynamicEvent on the "publish_dynamic" channel for its
        // listeners; any other code shows the failure toast.
        publishDynamicViewModel.publishResult.observe((LifecycleOwner) context, new Observer<AdResponseModel>() {
            @Override
            public void onChanged(@Nullable AdResponseModel adResponseModel) {
                if(adResponseModel.errCode==0){
                    ToastUtil.show(context,context.getString(R.string.pl_libshare_share_suc));
                    EventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class)
                            .setValue(new PublishDynamicEvent(true));
                }else{
                    ToastUtil.show(context,context.getString(R.string.pl_libshare_share_fail));
                }
            }
        });
    }

    private void observeVisibility(LifecycleOwner lifecycleOwner) {
        controllerViewModel.toolsVisible.observeChange(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // GONE rather than INVISIBLE, so the toolbar also gives up its space in the parent
                // layout.
                setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    private void initViewModels(Context context) {
        // Requires the Context to be a FragmentActivity. View models are looked up on that
        // activity, so they are shared with fragments of the same screen, such as the beauty and
        // filter panels.
        FragmentActivity activity = (FragmentActivity) context;
        controllerViewModel = LiveViewModels.getViewModel(activity, ControllerViewModel.class);
        streamViewModel = LiveViewModels.getViewModel(activity, StreamViewModel.class);
        imViewModel = LiveViewModels.getViewModel(activity, IMViewModel.class);
        publishDynamicViewModel = LiveViewModels.getViewModel(activity, PublishDynamicViewModel.class);
        partyLiveViewModel = LiveViewModels.getViewModel(activity, PartyLiveViewModel.class);
        wishListDialogViewModel = LiveViewModels.getViewModel(activity, WishListDialogViewModel.class);

    }

    private void initViews() {
        chatTool = findViewById(R.id.room_message_tool_chat);
        chatPartyTool = findViewById(R.id.room_message_tool_chat_party);
        shareTool = findViewById(R.id.room_message_tool_share);
        sharePartyTool = findViewById(R.id.room_message_tool_share_party);
        beautyTool = findViewById(R.id.room_message_tool_beauty);
        moreTool = findViewById(R.id.room_message_tool_more);
        wishTool = findViewById(R.id.room_message_tool_wish);
        gameTool = findViewById(R.id.iv_game);
        gamePartyTool = findViewById(R.id.iv_game_party);
        liveWrapper = findViewById(R.id.liveWrapper);
        partyWrapper = findViewById(R.id.partyWrapper);
        // One CallbackManager per toolbar, handed to both the share sheet and the share dialog;
        // activity results are forwarded to it below.
        callbackManager = CallbackManager.Factory.create();

        chatTool.setOnClickListener(view -> onChatClick(view));
        chatPartyTool.setOnClickListener(view -> onChatClick(view));
        shareTool.setOnClickListener(view -> onShareClick(view));
        sharePartyTool.setOnClickListener(view -> onShareClick(view));
        beautyTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar does not open the beauty panel itself; it only asks
                // ControllerViewModel to show it.
                controllerViewModel.showBeautyPanel(true);
            }
        });
        moreTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A party host gets the host "more" event; any other role gets the game dialog,
                // built once and reused.
                if(partyLiveViewModel.getRole().equals("host")){
                    partyLiveViewModel.hostMoreEvent.call();
                }else{
                    if (moreDialog == null) {
                        moreDialog = new GameDialog.Builder(getContext()).build();
                    }
                    moreDialog.show();
                }
            }
        });

        // A view receives no onActivityResult of its own, so results come through
        // ControllerViewModel and are handed to the Facebook CallbackManager for the share flows
        // it registered.
        controllerViewModel.activityResultEvent.observeEvent((LifecycleOwner) getContext(), new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                callbackManager.onActivityResult(activityResult.requestCode,activityResult.resultCode, activityResult.data);
            }
        });
        wishTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With wishes present, a bottom dialog for the current room is opened on the
                // hosting BaseLiveStreamActivity; otherwise WishCreateActivity starts for the same
                // room id.
                if (hasGiftWish) {
                    DialogFactory.createBottomDialog(getContext(),
                            new WishDialogCallback((BaseLiveStreamActivity) getContext(), true,streamViewModel.getRoomId())).show();
                } else WishCreateActivity.Companion.start(getContext(),streamViewModel.getRoomId());
            }
        });
        gameTool.setOnClickListener(v->onGameClick(v));
        gamePartyTool.setOnClickListener(v->onGameClick(v));
    }

    private void onShareClick(View view) {
        // Party hosts get a separate host share dialog and skip the sheet below.
        if(partyLiveViewModel.getRole().equals("host")){
            PkDialogFactory.createHostShareDialog(getContext()).show();
            return;
        }

        HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
        String shareUrl = hostInfo.getShare_url();
        // The host photo is preferred as the share image; the avatar is used when the photo is
        // null or empty.
        if (TextUtils.isEmpty(hostInfo.getPhoto())) {
            shareImage = hostInfo.getAvatar();
        } else {
            shareImage = hostInfo.getPhoto();
        }
        String shareHostNick = hostInfo.getNick();
        // Built once with the image, title and url current at that moment; later clicks reuse the
        // same sheet.
        if (shareSheet == null) {
            shareSheet = new ShareSheet.Builder(getContext())
                    .setListener(new ShareSheet.Builder.OnShareListener() {
                        @Override
                        public void onShareToUser(String uid) {
                            // Sends the selected user a share request carrying the current room
                            // uid.
                            String uidForShareRoom = controllerViewModel.getRoomUid();
                            imViewModel.sendShareRequest(uid,uidForShareRoom);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .setUid(hostInfo.getUid())
                    .create(true, shareImage, getResources().getString(R.string.share_new_content),
                            shareUrl, String.format(getResources().getString(R.string.share_new_title),shareHostNick), callbackManager);
        }
        // Prevents a second tap from showing a sheet that is already visible.
        if (!shareSheet.isShowing()) {
            shareSheet.show();
        }
    }

    private void onChatClick(View view) {
        // Posts SendEvent type 1 with no payload; the observer of sendEvent decides what it opens.
        controllerViewModel.sendEvent.post(new SendEvent(1, null));
    }

    private void onGameClick(View view) {
        // showAsDropDown anchors below the button's left edge, and the negative offsets move the
        // popup left and up so it sits above the button. With a width of 200px, a height of 300px,
        // a button height of 40px and 2dp equal to 6px, x is -(124 - 20 + 6) = -110 and y is -(300
        // + 40 + 12) = -352.
        new LiveGamePopupWindow(getContext()).showAsDropDown(view,
                -(int)(getResources().getDimension(R.dimen.live_game_width) * 0.62f - view.getHeight() * 0.5f + UiUtils.dp2px(getContext(), 2.0f)),
                -(int) (getResources().getDimension(R.dimen.live_game_height) + view.getHeight() + UiUtils.dp2px(getContext(), 4.0f)));
    }

    private void setWishMargin(int marginStart) {
        // The cast assumes the wish tool's parent is a LinearLayout, since LayoutParams here
        // resolves to LinearLayout.LayoutParams; the argument is in dp and is converted to pixels.
        LayoutParams layoutParams = (LayoutParams) wishTool.getLayoutParams();
        layoutParams.setMarginStart(UiUtils.dp2px(getContext(),marginStart));
        wishTool.setLayoutParams(layoutParams);
    }

    /**
     * Kept in fields so the guides' own click listeners can remove them.
     */
    com.app.hubert.guide.core.Controller invitationGuide;
    com.app.hubert.guide.core.Controller moreGuide;

    private void showInvitationGuide() {


        // Looked up across the whole activity rather than among this toolbar's children.
        View anchorView = ((FragmentActivity)getContext()).findViewById(R.id.iv_become_member);

        // RelativeGuide receives Gravity.RIGHT when the language setting is "ar" and LEFT otherwise.
        int gravity = DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar") ? Gravity.RIGHT : Gravity.LEFT;

        com.app.hubert.guide.model.HighlightOptions invConfiguration = new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_guide_host_invitation,gravity,0,0))
                .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the guide triggers onRemoved below, which stores the flag and chains to
                // the more guide.
                invitationGuide.remove();
            }
        }).build();


        // alwaysShow(true) stops the library's own label record from suppressing the guide; when
        // it appears is decided by the per-user flags checked in observeGuideState.
        invitationGuide = com.app.hubert.guide.NewbieGuide.with(((FragmentActivity)getContext())).setLabel("host_guide_invitation")
                .alwaysShow(true).setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        // The flag is stored before the next guide is chained, so a later host
                        // guide event skips straight to the more guide, or shows nothing once that
                        // flag is also set.
                        UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).put(StorageKey.MARK_HOST_GUIDE_INVITATION, true);
                        showMoreGuide();
                    }

                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) { }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().setEverywhereCancelable(true).addHighLightWithOptions(anchorView,com.app.hubert.guide.model.HighLight.Shape.CIRCLE,invConfiguration)).build();

        // A tap anywhere or on the highlight removes it, because the page is cancelable
        // everywhere.
        invitationGuide.show();

    }

    private void showMoreGuide() {
        // The same language rule applies as for the invitation guide: RIGHT for "ar", LEFT otherwise.
        int gravity = DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar") ? Gravity.RIGHT : Gravity.LEFT;
        com.app.hubert.guide.model.HighlightOptions moreConfiguration = new com.app.hubert.guide.model.HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.pl_live_layout_guide_host_more,gravity,0,0))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal fires onRemoved, which stores the flag for this user.
                        moreGuide.remove();
                    }
                }).build();
        moreGuide = com.app.hubert.guide.NewbieGuide.with(((FragmentActivity)getContext())).setLabel("host_guide_set")
                .alwaysShow(true).setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    // While the guide is up, the more tool shows a guide icon; onRemoved restores
                    // the normal tools icon and marks the guide as seen.
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        ((ImageView)moreTool).setImageResource(R.drawable.icon_host_bottom_set_guide);
                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                        UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).put(StorageKey.MARK_HOST_MORE_SET, true);
                        ((ImageView)moreTool).setImageResource(R.drawable.live_tools);
                    }
                })
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().setEverywhereCancelable(true).addHighLightWithOptions(moreTool, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, moreConfiguration)).build();
        // Shown either after the invitation guide is removed or directly from a guide event once
        // the invitation flag is set.
        moreGuide.show();
    }
}
