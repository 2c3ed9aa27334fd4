/*
 * Populates a user profile card shown in a live, party or voice room dialog and handles taps on
 * its controls. bind must run first: it stores the card data, derives role flags from the viewer's
 * role string and the card user's role level, fetches view models from the hosting activity, then
 * calls fillCard to set frames, badges, counts, avatars and the follow button. onClick routes each
 * tap to profile navigation, a chat mention, follow or unfollow, or a moderation menu whose
 * options depend on the same role flags. Follow state is kept in isFollowed and updated by network
 * callbacks or, for hosts, by the shared followed LiveData.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.dialog.locale.LocalizedNames;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libuikit.dialog.CommonDialog;
import com.quadario.libuikit.dialog.MenuDialog;
import com.quadario.libuikit.dialog.builder.DialogFactory;
import com.ksy.statlibrary.util.NetworkUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import com.quadario.libres.GenderAvatarRes;

/**
 * One listener object serves every clickable view registered in bindViews, and onClick tells them
 * apart by view id, so a new clickable view needs both a registration there and a branch in
 * onClick.
 */
public class UserCardDialog2 implements View.OnClickListener {

    /**
     * Cast to FragmentActivity for view model lookup and to LifecycleOwner for LiveData observers,
     * so the caller must pass an activity that is both.
     */
    private Context context;
    /**
     * The card's own dialog, dismissed after most actions; menus opened from the card are separate
     * dialogs built on context.
     */
    private Dialog dialog;
    private View closeView;

    private RoundedImageView userIcon;
    private RoundedImageView fansIcon;
    private TextView nameText;
    private TextView idText;
    private ImageView genderIcon;
    private ImageView authIcon;
    private ImageView closeIcon;
    private ImageView warnIcon;
    private TextView userLevelText;
    private TextView roomLevelText;
    private TextView localText;
    private TextView signText;

    private TextView followCountText;
    private TextView fansCountText;
    private TextView incomeText;
    private TextView sendText;

    private Button atButton;
    private Button followButton;

    private LinearLayout plateInfo;// 头部用户信息部分
    private LinearLayout toolOurLayout;// 底部工具条:他人资料
    private LinearLayout plateInfoLayout;//底部工具条:我的资料

    private RelativeLayout userLevelBg;
    private RelativeLayout slevelBg;

    private ImageView localIcon;
    private RelativeLayout homeLayout;
    private RelativeLayout homeMeLayout;// 自己的主页入口
    private RelativeLayout fansLayout;
    private View divider;

    /**
     * Picked in fillCard, with guard versions when the card user has a guard type and plain
     * versions otherwise, then applied to warnIcon according to the role flags.
     */
    private int toolResId;
    private int micResId;
    /**
     * Only decides which image warnIcon shows; tapping warnIcon always opens showMoreMenu
     * whichever image is set.
     */
    private int warnResId;

    private boolean isSelf = false;// 是否是自己的资料卡
    private boolean isVoiceRoom;// 进入的房间是否是语音房

    private UserCardGuardModel guardModel;
    private TextView guardNumText;
    private RoundedImageView guardAvatarIcon;
    private ImageView guardBgIcon;
    private RelativeLayout guardLayout;
    /**
     * Holds a LiveControllerViewModel; it receives the chat mention event when the viewer is
     * neither in a voice room nor in admin view.
     */
    private BaseControllerViewModel liveControllerViewModel;
    private UserCardModel userCard;
    private Boolean isAdminView = false;// 当前的用户角色是否是管理员，或者房主
    /**
     * Seeded by bind, then overwritten by follow/unfollow callbacks and, for host cards, by the
     * imViewModel followed observer; refreshFollowButton reads it.
     */
    private Boolean isFollowed = false;
    /**
     * When true, fillCard hides the mention button, its divider and warnIcon, overriding the
     * visibility chosen earlier for self or other cards.
     */
    private Boolean hideActions = false;
    private Boolean isManagerRole = false;// 当前用户角色是否为 15
    private String targetUserIdStr = "";
    private Boolean isManagerLv = false;// 资料卡用户角色是否为 15
    private Boolean isRole90 = false;// 当前用户角色是否为 90
    private Boolean isLv90 = false;// 资料卡用户角色是否为 90
    private Boolean isHostLv = false;// 资料卡用户角色是否为 20
    private IMViewModel imViewModel;
    private ControllerViewModel controllerViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    private ImageView guardRingIcon;
    private PartyLiveViewModel partyViewModel;
    /**
     * May be null; when its party step is 2 or more the avatar ring shows the party pendant
     * instead of the guard ring.
     */
    private RoomTempActionInfo partyActionInfo;
    /**
     * Used for role "10" viewers as the host flag and, for role "90" viewers, to allow the closure
     * option and warn image.
     */
    private Boolean isLive = false;

    //语音直播
    private VoiceRoomViewModel voiceRoomViewModel;
    /**
     * Both voice room view models stay null outside VoiceRoomActivity, so every use of them must
     * sit behind isVoiceRoom.
     */
    private VoiceRoomControlViewModel voiceRoomControlViewModel;

    /**
     * Preconditions: context is a FragmentActivity and LifecycleOwner, bean has data with uinfo
     * and role, guardModel has data, and the current uid from DataBus is non-null. bindViews must
     * run before fillCard, and all view models must be fetched before fillCard because it
     * registers observers on imViewModel.
     */
    public void bind(Context context, Dialog dialog, View v, boolean isLive, String userId, UserCardModel bean, String role, boolean isFollowed, boolean hideActions, UserCardGuardModel guardModel, RoomTempActionInfo tempActionInfo) {
        this.dialog = dialog;
        this.userCard = bean;
        this.context = context;
        this.isFollowed = isFollowed;
        this.hideActions = hideActions;
        this.guardModel = guardModel;
        this.partyActionInfo = tempActionInfo;
        targetUserIdStr = userId;
        // Compares the logged-in uid with the card's uid, not with the userId argument; the result
        // switches fillCard between the self tool bar and the tool bar for others.
        isSelf = DataBus.getInstance().getUid().equals(bean.getData().getUinfo().getUid());// 是否是自己的资料卡
        bindViews(v);
        // View models are scoped to the activity, so the card shares state and events with the
        // room screens that created it.
        liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        liveRoomViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveRoomViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
        partyViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PartyLiveViewModel.class);
        this.isLive = isLive;
        // For a viewer role of "10" only isHostLv is set, copied from isLive; every other role
        // flag keeps its default false, so the admin, manager and role "90" menu options never
        // appear unless the voice room rule below turns on admin view.
        if ("10".equals(role)) {
            isHostLv = isLive;
        } else {
            // Viewer role flags come from the role argument; card user flags come from the card
            // model's role level.
            this.isAdminView = "20".equals(role);
            this.isManagerRole = "15".equals(role);
            this.isRole90 = "90".equals(role);

            // Inside StreamActivity admin view is forced on whatever the role string is, which
            // also blocks profile viewing and routes the mention to controllerViewModel.
            if (context instanceof StreamActivity) {
                this.isAdminView = true;
            }

            /**
             * 资料卡
             */
            this.isManagerLv = "15".equals(bean.getData().getRole().getLv());
            this.isLv90 = "90".equals(bean.getData().getRole().getLv());
            this.isHostLv = "20".equals(bean.getData().getRole().getLv());
        }

        // In a voice room, admin view is turned on when the userId argument equals the current
        // uid. Example: role "10" with userId equal to the own uid ends with isAdminView true even
        // though the branch above skipped it.
        if (context instanceof VoiceRoomActivity) {
            isVoiceRoom = true;
            if (userId.equals(DataBus.getInstance().getUid())) {// userId 为当前用户时，按管理视角处理
                isAdminView = true;
            }
            voiceRoomViewModel = LiveViewModels.getViewModel((FragmentActivity) context, VoiceRoomViewModel.class);
            voiceRoomControlViewModel = LiveViewModels.getViewModel((FragmentActivity) context, VoiceRoomControlViewModel.class);
        }
        // Pushes the starting follow state into the shared LiveData before fillCard may observe
        // it, so a host card's first observer delivery matches the value passed to bind.
        imViewModel.followed.setValue(isFollowed);
        fillCard();
    }

    /**
     * All looked-up ids must exist in the inflated layout; the ten views given a click listener
     * here would throw if missing.
     */
    private void bindViews(View v) {
        closeView = v.findViewById(R.id.close);

        plateInfo = v.findViewById(R.id.ll_user_plate_info);

        warnIcon = v.findViewById(R.id.iv_card_warn);
        closeIcon = v.findViewById(R.id.iv_card_close);

        genderIcon = v.findViewById(R.id.iv_card_gender);
        authIcon = v.findViewById(R.id.iv_card_auth);
        userIcon = v.findViewById(R.id.riv_user_icon);
        fansIcon = v.findViewById(R.id.riv_fans_icon);
        nameText = v.findViewById(R.id.tv_card_name);
        idText = v.findViewById(R.id.tv_card_id);
        userLevelText = v.findViewById(R.id.tv_card_ulevel);
        roomLevelText = v.findViewById(R.id.tv_card_slevel);
        localText = v.findViewById(R.id.tv_card_local);
        signText = v.findViewById(R.id.tv_card_sign);

        followCountText = v.findViewById(R.id.tv_card_follow);
        fansCountText = v.findViewById(R.id.tv_card_fans);
        incomeText = v.findViewById(R.id.tv_card_income);
        sendText = v.findViewById(R.id.tv_card_send);

        atButton = v.findViewById(R.id.btn_card_aite);
        followButton = v.findViewById(R.id.btn_card_follow);

        localIcon = v.findViewById(R.id.iv_card_local);
        homeLayout = v.findViewById(R.id.rl_card_home);
        toolOurLayout = v.findViewById(R.id.ll_card_tool_our);
        plateInfoLayout = v.findViewById(R.id.ll_card_tool_me);
        homeMeLayout = v.findViewById(R.id.rl_card_home_me);
        userLevelBg = v.findViewById(R.id.rl_ulevel_bg);
        slevelBg = v.findViewById(R.id.rl_slevel_bg);
        fansLayout = v.findViewById(R.id.rl_fans);
        divider = v.findViewById(R.id.view1);
        guardNumText = v.findViewById(R.id.tv_guard_num);
        guardAvatarIcon = v.findViewById(R.id.riv_guard_icon);
        guardBgIcon = v.findViewById(R.id.iv_guard);
        guardLayout = v.findViewById(R.id.rl_guard);
        guardRingIcon = v.findViewById(R.id.iv_guard_ring);

        guardLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        closeView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        warnIcon.setOnClickListener(this);
        fansIcon.setOnClickListener(this);
        atButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        homeMeLayout.setOnClickListener(this);
    }


    /**
     * 填充数据
     */
    private void fillCard() {

        micResId = R.drawable.ic_voice_room_tool;
        // A non-empty guard type takes the guard branch and skips the level, VIP and SVIP frames
        // entirely; "year" picks the year ring and frame, any other value the normal ones.
        if (!TextUtils.isEmpty(userCard.getData().getUinfo().getGdtype())){// 是否是守护者

            warnResId = R.drawable.ic_guard_warn;
            toolResId = R.drawable.icon_guard_tool;
            closeIcon.setImageResource(R.drawable.ic_guard_close);
            guardRingIcon.setVisibility(View.VISIBLE);
            // partyActionInfo.data itself is assumed non-null once partyActionInfo is set; only
            // roomparty and stepinfo are null-checked.
            if (partyActionInfo != null && partyActionInfo.data.roomparty != null && partyActionInfo.data.roomparty.stepinfo != null && partyActionInfo.data.roomparty.stepinfo.step >= 2) {
                guardRingIcon.setImageResource(R.drawable.host_pendant_party_big_icon);
            } else {
                guardRingIcon.setImageResource("year".equals(userCard.getData().getUinfo().getGdtype()) ? R.drawable.year_guard_ring : R.drawable.normal_guard_ring);
            }
            plateInfo.setBackgroundResource("year".equals(userCard.getData().getUinfo().getGdtype()) ? R.drawable.year_guard_frame : R.drawable.normal_guard_frame);
        }else {
            warnResId = R.drawable.icon_warn;
            toolResId = R.drawable.icon_tool;
            closeIcon.setImageResource(R.drawable.icon_close);
            if (partyActionInfo != null && partyActionInfo.data.roomparty != null && partyActionInfo.data.roomparty.stepinfo != null && partyActionInfo.data.roomparty.stepinfo.step >= 2) {
                guardRingIcon.setVisibility(View.VISIBLE);
                guardRingIcon.setImageResource(R.drawable.host_pendant_party_big_icon);
            } else {
                // INVISIBLE rather than GONE keeps the ring's space so the avatar does not move.
                guardRingIcon.setVisibility(View.INVISIBLE);
            }
            // Frame checks run in order and each later match overwrites the earlier one. Example:
            // level 25 with vip 1 and svip 0 sets normal, then high, then VIP, ending on the VIP
            // frame.
            plateInfo.setBackgroundResource(R.drawable.normal_frame);

            if (20 <= userCard.getData().getUinfo().getLevel()) {
                plateInfo.setBackgroundResource(R.drawable.high_frame);
            }

            if (1 == userCard.getData().getUinfo().getVip()) {
                plateInfo.setBackgroundResource(R.drawable.vip_frame);
            }

            // SVIP wins over every other non-guard frame because it is checked last, and it also
            // recolours the location and ID texts.
            if (1 == userCard.getData().getUinfo().getSvip()) {
                plateInfo.setBackgroundResource(R.drawable.svip_frame);
                localIcon.setImageResource(R.drawable.icon_local_svip);
                localText.setTextColor(context.getResources().getColor(R.color.c_3E4BF7));//文字颜色
                idText.setTextColor(context.getResources().getColor(R.color.c_E61616));//文字颜色
            }
        }


        //房间等级
        if (userCard.getData().getUinfo().getRoomlevel() != -1) {
            // A room level of -1 hides the badge; any other value picks its background from
            // LevelBackgrounds and shows the number.
            int slevelResId = LevelBackgrounds.getRoomLevelBg(userCard.getData().getUinfo().getRoomlevel());
            slevelBg.setVisibility(View.VISIBLE);
            slevelBg.setBackgroundResource(slevelResId);

            roomLevelText.setText(String.valueOf(userCard.getData().getUinfo().getRoomlevel()));// 房间等级
        } else {
            slevelBg.setVisibility(View.GONE);
        }

        // 用户等级
        int ulevelResId = LevelBackgrounds.getUserLevelBg(userCard.getData().getUinfo().getLevel());
        userLevelBg.setBackgroundResource(ulevelResId);
        userLevelText.setText(String.valueOf(userCard.getData().getUinfo().getLevel()));// 用户等级
        // 底部工具条
        if (isSelf) {// 自己显示底部工具条
            warnIcon.setVisibility(View.GONE);
            toolOurLayout.setVisibility(View.GONE);
            plateInfoLayout.setVisibility(View.VISIBLE);
        } else {
            toolOurLayout.setVisibility(View.VISIBLE);
            plateInfoLayout.setVisibility(View.GONE);
        }
        //warnIcon
        if (!isVoiceRoom) {// 不是语音房间的话
            // Role "90" viewers get the warn image for a level "90" card user or while isLive, the
            // tool image otherwise.
            if (isRole90) {// 当前角色为 90
                if (isLv90 || isLive) {// 资料卡用户角色为 90 或 isLive 时显示警告icon
                    warnIcon.setImageResource(warnResId);
                } else {// 否则显示工具icon
                    warnIcon.setImageResource(toolResId);
                }
            } else if (isAdminView) {
                if (isLv90) {
                    warnIcon.setImageResource(warnResId);
                } else {
                    warnIcon.setImageResource(toolResId);
                }
            } else if (isManagerRole) {// 当前角色为 15
                // Example: viewer role "15" looking at a card user with level "20" sets isHostLv,
                // so the warn image is used; a card user with level "5" gets the tool image.
                if (isLv90 || isManagerLv || isHostLv) {
                    warnIcon.setImageResource(warnResId);
                } else {
                    warnIcon.setImageResource(toolResId);
                }

            } else {// 其他角色显示警告icon
                warnIcon.setImageResource(warnResId);
            }
        } else {// 语音房
            // Voice rooms always use the mic image, whatever the role flags.
            warnIcon.setImageResource(micResId);// 语音房显示工具icon
        }
        // Runs after the warnIcon choice, so a hidden card keeps its image but the icon is gone.
        if (hideActions) {
            atButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            warnIcon.setVisibility(View.GONE);
        }
        // Gender 1 shows the male icon; every other value, including unset, shows the female icon.
        if (userCard.getData().getUinfo().getGender() == 1) {
            genderIcon.setImageResource(R.drawable.page_male);
        } else {
            genderIcon.setImageResource(R.drawable.page_female);
        }
        if (!TextUtils.isEmpty(userCard.getData().getUinfo().getBlauth())) {
            // If getAuthIcon returns 0 for the given auth value, authIcon is left as the layout
            // set it.
            int verifyUserIcon = LevelBackgrounds.getAuthIcon(userCard.getData().getUinfo().getBlauth());
            if (verifyUserIcon != 0) {
                authIcon.setImageResource(verifyUserIcon);
                authIcon.setVisibility(View.VISIBLE);
            }
        } else {
            authIcon.setImageResource(0);
            authIcon.setVisibility(View.GONE);
        }
        nameText.setText(userCard.getData().getUinfo().getNick());

        idText.setText(userCard.getData().getUinfo().getUid() + "");// ID

        // An empty country code falls back to a fixed string; otherwise LocalizedNames turns the
        // code into a name for the current context.
        if (TextUtils.isEmpty(userCard.getData().getUinfo().getCountry())) {
            localText.setText(context.getResources().getString(R.string.no_local));// 所处国家名
        } else {
            localText.setText(LocalizedNames.getCountryName(context, userCard.getData().getUinfo().getCountry()));// 所处国家名
        }

        signText.setText(TextUtils.isEmpty(userCard.getData().getUinfo().getSign()) ? context.getResources().getString(R.string.default_personal_sign) : userCard.getData().getUinfo().getSign());// 签名
        // The gift rank list must be non-null; only its first entry is used for the fans avatar,
        // and an empty list hides the whole fans area.
        if (userCard.getData().getGiftranklist().size() > 0) {

            int defaultResId = GenderAvatarRes.getDefaultAvatar(String.valueOf(userCard.getData().getGiftranklist().get(0).getUinfo().getGender()));
            com.bumptech.glide.Glide.with(context)
                    .load(userCard.getData().getGiftranklist().get(0).getUinfo().getAvatar())// 礼物榜第一名
                    .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).centerCrop())
                    .into(fansIcon);
        } else {
            fansLayout.setVisibility(View.INVISIBLE);
        }
        // The placeholder is chosen from the card user's gender and is reused below for the guard
        // avatar.
        int defaultResId = GenderAvatarRes.getDefaultAvatar(String.valueOf(userCard.getData().getUinfo().getGender()));
        com.bumptech.glide.Glide.with(context)
                .load(userCard.getData().getUinfo().getAvatar())
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).centerCrop())
                .into(userIcon);
        followCountText.setText(String.valueOf(userCard.getData().getUinfo().getFollow()));// 关注
        fansCountText.setText(String.valueOf(userCard.getData().getUinfo().getFans()));// 粉丝
        incomeText.setText(String.valueOf(userCard.getData().getUinfo().getReceive()));// 收到的礼物
        sendText.setText(String.valueOf(userCard.getData().getUinfo().getSend()));// 送出的礼物
        // Sets the button once from the bind value; later changes come from callbacks or the
        // observer.
        refreshFollowButton();
        // Host follows go through imViewModel.followHost and unfollowHost in manageUser, whose
        // outcome arrives through followed, so host cards update the button from this observer
        // rather than from FollowBiz callbacks.
        if (isHostLv) {
            imViewModel.followed.observe((LifecycleOwner) context, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean followed) {
                    isFollowed = followed;
                    refreshFollowButton();
                }
            });
        }

        if (isRole90) {
            // Shows the outcome of closeLiveRoom started from showMoreMenu; errCode 0 is success,
            // otherwise the server message or, when it is empty, the no-network text.
            imViewModel.closureResult.observeEvent((LifecycleOwner) context, new Observer<ClosureLiveRoomModel>() {
                @Override
                public void onChanged(ClosureLiveRoomModel model) {
                    if (model.errCode == 0) {
                        ToastUtil.show(context, context.getResources().getString(R.string.closure_room_success));
                    } else {
                        ToastUtil.show(context, TextUtils.isEmpty(model.errMsg) ? context.getResources().getString(R.string.no_net) : model.errMsg);
                    }
                }
            });
        }


        // The guard count is compared as the string "0"; a non-zero count also needs data.star
        // with uinfo to load the top guard's avatar.
        if ("0".equals(guardModel.getData().getNumber())) {
            guardNumText.setText(context.getString(R.string.no_guard));
            guardBgIcon.setBackgroundResource(R.drawable.ic_today_guard_null);

        } else {
            guardBgIcon.setBackgroundResource(R.drawable.ic_today_guard);
            guardNumText.setText(context.getString(R.string.guard_num, guardModel.getData().getNumber()) + " ");
            com.bumptech.glide.Glide.with(context)
                    .load(guardModel.getData().getStar().getUinfo().getAvatar())
                    .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).centerCrop())
                    .into(guardAvatarIcon);
        }

    }

    // 更多警告菜单
    private void showMoreMenu() {
        // Builds the moderation menu from the role flags; every network action checks connectivity
        // first and, when offline, shows a toast and leaves the menu open.
        MenuDialog.AlertDialogBuilder builder = new MenuDialog.AlertDialogBuilder(context);
        //管理员功能
        if (!isVoiceRoom) {
            // Admin view offers removing manager status from a card user with level "15" and
            // granting it to anyone else.
            if (isAdminView) {
                if (isManagerLv) {
                    builder.setFirstButton(context.getResources().getString(R.string.manager_cancel_channel_manager), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.removeManager(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder.setFirstButton(context.getResources().getString(R.string.manager_setting_channel_manager), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.addManager(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Role "90" viewers and admin view get a mute toggle whose label and action follow the
            // card's forbid flag.
            if (isRole90 || isAdminView) {
                if (userCard.getData().isForbid()) {
                    builder.setSecondButton(context.getResources().getString(R.string.dont_speak), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.cancelForbidSpeak(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder.setSecondButton(context.getResources().getString(R.string.manager_setting_channel_slient), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.forbidSpeak(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Role "15" viewers get the same mute toggle, except when the card user has level
            // "20".
            if (isManagerRole && !isHostLv) {
                if (userCard.getData().isForbid()) {
                    builder.setSecondButton(context.getResources().getString(R.string.dont_speak), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.cancelForbidSpeak(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder.setSecondButton(context.getResources().getString(R.string.manager_setting_channel_slient), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            imViewModel.forbidSpeak(userCard.getData().getUinfo().getUid());
                            dialog.dismiss();
                        }
                    });
                }
            }
        } else {//语音房
            // In a voice room only admin view gets an extra option, kicking the user, which goes
            // through a confirmation dialog.
            if (isAdminView) {
                builder.setSecondButton(context.getResources().getString(R.string.out_room), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showKickDialog(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            }
        }

        // The report option is always present; it passes "1" for host cards and "2" otherwise, and
        // "1" adds the live-specific options in showReportMenu.
        builder.setThirdButton(context.getResources().getString(R.string.page_more_report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isHostLv) {
                    showReportMenu("1");
                } else {
                    showReportMenu("2");
                }

                dialog.dismiss();
            }
        });
        // Closing the room is offered only outside voice rooms to role "90" viewers while isLive;
        // the result is shown by the closureResult observer registered in fillCard.
        if (!isVoiceRoom && isRole90 && isLive) {
            builder.setFourthButton(context.getResources().getString(R.string.closure_room), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!NetworkUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imViewModel.closeLiveRoom(userCard.getData().getUinfo().getUid());
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Each report calls imViewModel.reportRoom with the card uid and a pair of code strings that
     * differ between host and non-host cards. Unlike showMoreMenu, these actions do not check
     * connectivity.
     */
    private void showReportMenu(String revenueType) {
        MenuDialog.AlertDialogBuilder builder = new MenuDialog.AlertDialogBuilder(context);
        builder.setFirstButton(context.getResources().getString(R.string.avater_violation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (isHostLv) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "1", "");
                } else {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "8", "");
                }

                dialog.dismiss();


            }
        });
        builder.setSecondButton(context.getResources().getString(R.string.nickname_signature_violation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isHostLv) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "2", "");
                } else {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "10", "");
                }
                dialog.dismiss();
            }
        });

        // The speech violation option appears only for non-host cards.
        if (!isHostLv) {
            builder.setThirdButton(context.getResources().getString(R.string.speak_violation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "9", "");
                    dialog.dismiss();
                }
            });
        }
        // Only revenueType "1" adds the two live options, and showMoreMenu passes "1" exactly when
        // isHostLv is true.
        if (revenueType.equals("1")) {
            builder.setFourthButton(context.getResources().getString(R.string.live_violation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses the menu and fires liveRoomViewModel.closeEvent instead of
                            // calling reportRoom.
                            dialog.dismiss();

                            liveRoomViewModel.closeEvent.call();
                        }
                    });
            builder.setFifthButton(context.getResources().getString(R.string.live_post_violation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "4", "");
                            dialog.dismiss();
                        }
                    });

        }
        builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * "2" means follow; any other value, including the empty string passed by onClick, means
     * unfollow. Host cards go through imViewModel, whose followHost takes no uid, while others
     * call follow or unfollow with the card uid.
     */
    public void manageUser(String systemMessage) {
        if (isHostLv) {
            if (systemMessage.equals("2")) {
                imViewModel.followHost();
            } else {
                imViewModel.unfollowHost(userCard.getData().getUinfo().getUid());
            }
        } else {
            if (systemMessage.equals("2")) {
                follow(userCard.getData().getUinfo().getUid());
            } else {
                unfollow(userCard.getData().getUinfo().getUid());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dialog.dismiss();
        } else if (id == R.id.iv_card_close) {
            dialog.dismiss();
        } else if (id == R.id.iv_card_warn) {// 警告icon，点击后更多菜单
            // The menu is built on context, not on the card dialog, so it still shows after the
            // card is dismissed.
            showMoreMenu();
            dialog.dismiss();
        } else if (id == R.id.riv_fans_icon) { // 粉丝
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // When AppInfoUtil.isXiangqin() is true the profile opens directly, skipping the admin
            // view and party logging paths.
            if (AppInfoUtil.isXiangqin()) {
                if (userCard.getData().getGiftranklist().size() > 0) {
                    Router.openProfile(String.valueOf(userCard.getData().getGiftranklist().get(0).getUid()));
                    dialog.dismiss();
                }
            } else {
                if (isAdminView) {// 管理员视角不能查看主页
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    if (userCard.getData().getGiftranklist().size() > 0) {

                        // partyViewModel comes from the activity in bind; the fromSource value is
                        // chosen from active party, party room, or neither, and only the event is
                        // logged.
                        if (partyViewModel != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("targetUserID", String.valueOf((userCard.getData().getGiftranklist().get(0).getUid())));
                            if (partyViewModel.getPartyStatus().isActive()) {
                                params.put("fromSource", "8");
                            } else if (partyViewModel.isPartyRoom()) {
                                params.put("fromSource", "9");
                            } else {
                                params.put("fromSource", "7");
                            }
                            FirebaseStatistics.logEvent("enterTargetProfilePage", params);
                        }
                        Router.openProfile(String.valueOf(userCard.getData().getGiftranklist().get(0).getUid()));
                        dialog.dismiss();
                    }
                }
            }
        } else if (id == R.id.btn_card_aite) {// @TA，聊天
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // The mention event is posted 50 ms later, after the dismiss below has run; its target
            // depends on voice room, then admin view, and the text is "@ " plus the nickname plus
            // a space.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVoiceRoom) {
                        voiceRoomControlViewModel.userCardEvent.post(new SendEvent(4, "@ " + userCard.getData().getUinfo().getNick() + " "));//聊天
                    } else {
                        if (isAdminView) {
                            controllerViewModel.userCardEvent.post(new SendEvent(4, "@ " + userCard.getData().getUinfo().getNick() + " "));//聊天
                        } else {
                            liveControllerViewModel.userCardEvent.post(new SendEvent(4, "@ " + userCard.getData().getUinfo().getNick() + " "));//聊天
                        }
                    }
                }
            }, 50);
            dialog.dismiss();
        } else if (id == R.id.btn_card_follow) {// 关注
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // The button acts on the current isFollowed value; the unfollow event is logged after
            // the request starts, the follow event before it.
            if (isFollowed) {
                manageUser("");
                HashMap<String, String> params = new HashMap<>();
                params.put("fromSource", "2");
                params.put("targetUserID", userCard.getData().getUinfo().getUid());
                FirebaseStatistics.logEvent("unfollow", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("fromSource", "3");
                params.put("targetUserID", userCard.getData().getUinfo().getUid());
                FirebaseStatistics.logEvent("follow", params);
                manageUser("2");
            }

        } else if (id == R.id.rl_card_home) {// 进入他人主页

            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppInfoUtil.isXiangqin()) {
                Router.openProfile(String.valueOf(userCard.getData().getUinfo().getUid()));
                dialog.dismiss();
            } else {
                if (isAdminView) {// 管理员视角不能查看主页
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    // A voice room can hide profiles, in which case the card stays open and shows
                    // the same toast as admin view.
                    if (isVoiceRoom) {
                        if (voiceRoomViewModel.isProfileHidden()) {
                            Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                        } else {
                            openProfile();
                            dialog.dismiss();
                        }
                    } else {
                        openProfile();
                        dialog.dismiss();
                    }
                }
            }
        } else if (id == R.id.rl_card_home_me) {// 自己的主页
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppInfoUtil.isXiangqin()) {
                Router.openProfile(String.valueOf(userCard.getData().getUinfo().getUid()));
            } else {
                if (isAdminView) {// 管理员视角不能查看主页
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    if (isVoiceRoom) {
                        if (voiceRoomViewModel.isProfileHidden()) {
                            Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                        } else {
                            openProfile();
                            dialog.dismiss();
                        }
                    } else {
                        openProfile();
                    }
                }
            }
        } else if (id == R.id.riv_user_icon) {// 头像
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppInfoUtil.isXiangqin()) {
                Router.openProfile(String.valueOf(userCard.getData().getUinfo().getUid()));
                dialog.dismiss();
            } else {
                if (isAdminView) {// 管理员视角不能查看主页
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    if (isVoiceRoom) {
                        if (voiceRoomViewModel.isProfileHidden()) {
                            Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                        } else {
                            openProfile();
                            dialog.dismiss();
                        }
                    } else {
                        openProfile();
                        dialog.dismiss();
                    }
                }
            }
        } else if (id == R.id.rl_guard) {// 用户守护
            // The second argument is 1 in admin view and 0 otherwise; the card is not dismissed
            // and there is no connectivity check.
            Router.openGuardPage(userCard.getData().getUinfo().getUid(), isAdminView ? 1 : 0);

        }
    }

    /**
     * Logs the profile visit when partyViewModel exists, then opens the card user's profile;
     * dismissing the card is left to the caller.
     */
    private void openProfile() {
        if (partyViewModel != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("targetUserID", String.valueOf((userCard.getData().getUinfo().getUid())));
            if (partyViewModel.getPartyStatus().isActive()) {
                params.put("fromSource", "8");
            } else if (partyViewModel.isPartyRoom()) {
                params.put("fromSource", "9");
            } else {
                params.put("fromSource", "7");
            }
            FirebaseStatistics.logEvent("enterTargetProfilePage", params);
        }
        Router.openProfile(String.valueOf(userCard.getData().getUinfo().getUid()));
    }

    /**
     * A null uid does nothing. A success with non-zero errCode leaves state and button unchanged
     * without a toast; a failure toasts the message and resets isFollowed to false.
     */
    public void follow(String userid) {
        if (userid != null) {
            FollowBiz.getInstance().addFollow(null, userid, "room", new ResponseCallback<FollowResponseModel>() {

                @Override
                public void onSuccess(String type, FollowResponseModel model) {
                    if (model.errCode == 0) {
                        isFollowed = true;
                        refreshFollowButton();
                        ToastUtil.show(context, R.string.follow_success_toast);
                    }
                }

                @Override
                public void onFailure(String type, String errCode, String errMsg) {
                    ToastUtil.show(context, errMsg);
                    isFollowed = false;
                    refreshFollowButton();
                }
            });
        }
    }

    /**
     * Mirrors follow: a null uid does nothing, a success with errCode 0 clears isFollowed, and a
     * failure toasts the message and restores isFollowed to true.
     */
    public void unfollow(String userid) {
        if (userid != null) {
            FollowBiz.getInstance().removeFollow(null, userid, new ResponseCallback<FollowResponseModel>() {

                @Override
                public void onSuccess(String type, FollowResponseModel model) {
                    if (model.errCode == 0) {
                        isFollowed = false;
                        ToastUtil.show(context, R.string.deletefollow_success_toast);
                        refreshFollowButton();
                    }
                }

                @Override
                public void onFailure(String type, String errCode, String errMsg) {
                    ToastUtil.show(context, errMsg);
                    isFollowed = true;
                    refreshFollowButton();
                }

            });
        }

    }


    /**
     * Reads only isFollowed and needs bindViews to have run; it is called from fillCard, both
     * network callbacks and the host follow observer.
     */
    public void refreshFollowButton() {
        if (isFollowed) {
            followButton.setText(context.getResources().getString(R.string.has_follow));
            followButton.setTextColor(context.getResources().getColor(R.color.c_353535));

        } else {
            followButton.setTextColor(context.getResources().getColor(R.color.c_eb6f24));
            followButton.setText(context.getResources().getString(R.string.add_follow));
        }
    }


    /**
     * Reached only from the voice room branch of showMoreMenu, where voiceRoomViewModel is set;
     * the kick request is sent only from the positive button, and cancel does nothing beyond
     * closing.
     */
    private void showKickDialog(String userId) {

        FirebaseStatistics.logEvent("clickKickoutRoom");
        com.quadario.libuikit.dialog.CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(context.getResources().getString(R.string.kicked_out_room_tip),
                Color.parseColor(""))
                .setNegativeButton(context.getResources().getString(R.string.cancel),
                        Color.parseColor(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(context.getResources().getString(R.string.alert_dialog_ok),
                Color.parseColor(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        voiceRoomViewModel.kickOut(userId);//userId为要踢出房间的用户ID
                        FirebaseStatistics.logEvent("clickConfirmKick");
                    }
                });
        DialogFactory.createCenterDialog(context, commonDialog).show();
    }
}
