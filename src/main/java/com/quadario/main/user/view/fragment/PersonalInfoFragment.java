/*
 * Shows a user's profile: basic details, live-room state, cars, received gifts and followed hosts,
 * and sends taps to live rooms, chat, profile editing or the car store page. initView reads the
 * uid argument, finds the views, wires the clicks and creates a ViewModel whose personalInfo
 * LiveData drives the page. A good response hides the status view, fills the views through
 * bindUserInfo and is handed to the host PersonalCenterActivity; a bad one shows a network error
 * with retry. Loads start from onViewCreated, loadData, the retry click and "update_userinfo"
 * events.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.event.UpdateUserInfoEvent;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.viewmodel.CheckFollowViewModel;
import com.quadario.main.user.viewmodel.PersonalCenterInfoViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalInfoModelFactory;

import java.util.List;

public class PersonalInfoFragment extends BaseStatusFragment implements View.OnClickListener {
    private static final String ARG_UID = "uid";

    /**
     * Profile owner's id, read from the arguments in initView and set to an empty string when
     * absent. It is used for chat, live-room and car-store routing.
     */
    private String uid;

    // 房间标题
    private TextView roomTitle;
    // 直播状态布局
    private RelativeLayout liveStateLayout;
    // 在播房间布局
    private LinearLayout liveLayout;
    // 不在播房间布局
    private LinearLayout noLiveLayout;
    // 用户昵称
    private TextView usernameText;
    // 主播等级
    private TextView hostLevelText;
    // 主播等级图标
    private ImageView hostLevelIcon;
    // 用户 ID
    private TextView userIdText;
    // 注册时间
    private TextView registerTimeText;
    // 感情状态
    private TextView emotionalText;
    // 所在地区
    private TextView locationText;
    // 工作信息
    private TextView workText;
    // 语言
    private TextView languageText;
    // 心情
    private TextView moodText;
    // 粉丝排行标题
    private TextView rankTitle;
    // 礼物墙标题
    private TextView giftTitle;
    // 粉丝排行布局
    private RelativeLayout fansRankLayout;
    // 粉丝
    private SimpleDraweeView fans1Avatar;
    private SimpleDraweeView fans2Avatar;
    private SimpleDraweeView fans3Avatar;
    // 礼物
    private RelativeLayout getGiftLayout;
    private RelativeLayout gift1Layout;
    private RelativeLayout gift2Layout;
    private RelativeLayout gift3Layout;
    private SimpleDraweeView gift1Avatar;
    private SimpleDraweeView gift2Avatar;
    private SimpleDraweeView gift3Avatar;
    private LinearLayout followLiveLayout;
    private RelativeLayout living1Layout;
    private RelativeLayout living2Layout;
    private RelativeLayout living3Layout;
    private SimpleDraweeView live1Cover;
    private SimpleDraweeView live2Cover;
    private SimpleDraweeView live3Cover;
    private RelativeLayout top1Layout;
    private RelativeLayout top2Layout;
    private RelativeLayout top3Layout;
    // 未关注主播提示
    private TextView unfollowHost;
    private TextView followTitle;
    private RelativeLayout noGiftLayout;
    // 座驾标题
    private TextView carTitle;
    // 无座驾布局
    private RelativeLayout noCarLayout;
    // 座驾布局
    private RelativeLayout carParentLayout;
    // 单个座驾布局
    private RelativeLayout car1Layout;
    private RelativeLayout car2Layout;
    private RelativeLayout car3Layout;
    // 座驾图标
    private SimpleDraweeView car1Avatar;
    private SimpleDraweeView car2Avatar;
    private SimpleDraweeView car3Avatar;

    /**
     * Assigned in initView. Every reload path calls loadInfo on it, so it must exist before
     * onViewCreated or loadData runs.
     */
    private PersonalCenterInfoViewModel viewModel;
    /**
     * Null until the first successful response. The click handlers check it for null before
     * reading fields from it.
     */
    private PersonalCenterInfo.DataBean userData;
    private CheckFollowViewModel followViewModel;
    /**
     * True when the loaded profile's uid equals the logged-in user's uid. It picks edit profile or
     * chat for gift taps, the plain or user-specific car store URL, and whether an empty gift
     * section is hidden entirely.
     */
    private boolean isSelf;
    // 用户头像
    private String avatarUrl = "";
    /**
     * Whole cells of the followed-host strip, hidden when fewer than three hosts are followed. The
     * living1..3 layouts are the live badges shown inside these cells.
     */
    private RelativeLayout liveItem1Layout;
    private RelativeLayout liveItem2Layout;
    private RelativeLayout liveItem3Layout;

    /**
     * Stores uid under ARG_UID. initView calls getArguments() without a null check, so the
     * fragment must carry arguments, as it does when it comes from here.
     */
    public static PersonalInfoFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEmptyHook() {

    }

    @Override
    protected void loadData() {
        // Uses the same ViewModel load as onViewCreated and the retry button. The result arrives
        // asynchronously through the personalInfo observer set up in initView.
        viewModel.loadInfo();
    }

    @Override
    protected StatusView createStatusView() {
        // Searches rootView, so this works only after the layout has been inflated.
        StatusView statusView = (StatusView) rootView.findViewById(R.id.view_status);
        return statusView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personalinfo;
    }

    @Override
    public void initView(View view) {
        // Falls back to an empty string when no uid was supplied. The ViewModel factory below then
        // receives that empty id.
        uid = getArguments().getString(ARG_UID, "");
        // 房间标题
        roomTitle = (TextView) rootView.findViewById(R.id.tv_room_title);
        // 直播状态布局
        liveStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_live_state);
        // 用户昵称
        usernameText = (TextView) rootView.findViewById(R.id.tv_username);
        hostLevelText = (TextView) rootView.findViewById(R.id.tv_host_level);
        hostLevelIcon = (ImageView) rootView.findViewById(R.id.iv_host_level);
        // 在播房间布局
        liveLayout = (LinearLayout) rootView.findViewById(R.id.ll_islive);
        // Handled in onClick, which throttles taps and opens the room only while it is live.
        liveLayout.setOnClickListener(this);
        // 不在播房间布局
        noLiveLayout = (LinearLayout) rootView.findViewById(R.id.ll_nolive);
        // 用户 ID
        userIdText = (TextView) rootView.findViewById(R.id.tv_userid);
        // 注册时间
        registerTimeText = (TextView) rootView.findViewById(R.id.tv_register_time);
        // 感情状态
        emotionalText = (TextView) rootView.findViewById(R.id.tv_emotional);
        // 所在地区
        locationText = (TextView) rootView.findViewById(R.id.tv_loaction);
        // 工作信息
        workText = (TextView) rootView.findViewById(R.id.tv_work);
        // 语言
        languageText = (TextView) rootView.findViewById(R.id.tv_language);
        // 心情
        moodText = (TextView) rootView.findViewById(R.id.tv_mood);
        rankTitle = (TextView) rootView.findViewById(R.id.tv_rank_title);
        giftTitle = (TextView) rootView.findViewById(R.id.tv_gift_title);
        // 粉丝排行布局
        fansRankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fans_rank);
        // 礼物
        getGiftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_get_gift);
        followLiveLayout = (LinearLayout) rootView.findViewById(R.id.rl_follow_live);
        unfollowHost = (TextView) rootView.findViewById(R.id.tv_unfollow_host);
        followTitle = (TextView) rootView.findViewById(R.id.tv_follow_title);
        noGiftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nogift);
        carTitle = (TextView) rootView.findViewById(R.id.tv_car_title);
        // 无座驾布局
        noCarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_car);
        // 座驾布局
        carParentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_car_parent);
        // 单个座驾布局
        car1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_car1);
        car2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_car2);
        car3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_car3);
        // 座驾图标
        car1Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_car1);
        car2Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_car2);
        car3Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_car3);

        liveItem1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_live_1);
        liveItem2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_live_2);
        liveItem3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_live_3);

        living1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_living1);
        living2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_living2);
        living3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_living3);

        top1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_top1);
        top2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_top2);
        top3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_top3);
        // 粉丝
        fans1Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_fans_1);
        fans2Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_fans_2);
        fans3Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_fans_3);
        gift1Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_gift_1);
        gift2Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_gift_2);
        gift3Avatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_gift_3);
        live1Cover = (SimpleDraweeView) rootView.findViewById(R.id.iv_live_1);
        live2Cover = (SimpleDraweeView) rootView.findViewById(R.id.iv_live_2);
        live3Cover = (SimpleDraweeView) rootView.findViewById(R.id.iv_live_3);

        gift1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_gift_1);
        gift2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_gift_2);
        gift3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_gift_3);

        // 设置点击事件
        noCarLayout.setOnClickListener(this);
        carParentLayout.setOnClickListener(this);
        // 粉丝排行布局
        fansRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The gift strip and the no-gift placeholder share onGiftEntryClick. Unlike the views
        // routed through onClick, these taps are not throttled.
        getGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftEntryClick();
            }
        });
        noGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftEntryClick();
            }
        });
        // Opens the profile owner's live room by uid with empty extra arguments, whichever
        // followed host was tapped.
        followLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openLiveRoom(uid, "", "");
            }
        });
        // Retry after an error simply repeats the ViewModel load. The observer then re-renders the
        // page or shows the error again.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.loadInfo();
            }
        });

        // The ViewModel is created here, after uid has been read, because the factory needs uid.
        // The observer is tied to this fragment's lifecycle, so updates stop once the fragment is
        // destroyed.
        viewModel = createViewModel(this, uid);
        viewModel.personalInfo.observe(this, new Observer<PersonalCenterInfo>() {
            @Override
            public void onChanged(PersonalCenterInfo info) {
                handleResult(info);
            }

            public void handleResult(PersonalCenterInfo info) {
                // A response counts as good only if it is non-null, has errCode 0 and non-null
                // data. Anything else shows the no_net message and leaves userData and the views
                // from any earlier bind unchanged.
                if (info == null || info.errCode != 0 || info.data == null) {
                    statusView.showError(getResources().getString(R.string.no_net));
                    return;
                }
                // On success the fragment fills its own views first, then passes the same info
                // object on to the host activity.
                statusView.hide();
                // 绑定数据
                bindUserInfo(info);
                // 通知 activity
                notifyActivity(info);
            }
        });
    }

    /**
     * 点击送礼入口
     */
    private void onGiftEntryClick() {
        // For your own profile, the gift entry opens profile editing. For anyone else it opens a
        // chat with that user, passing nick, avatar and gender from the loaded data.
        if (isSelf) {
            Router.openEditProfile();
        } else {
            // Before the first successful load there is no nick or gender to pass, so the tap does
            // nothing.
            if (userData == null || userData.uinfo == null) {
                return;
            }
            Router.openChat(uid, userData.uinfo.nick, avatarUrl, userData.uinfo.gender, 0, false);
        }
    }

    /**
     * 通知 activity
     */
    private void notifyActivity(PersonalCenterInfo info) {
        // The host must be PersonalCenterActivity, or this cast throws. A null or finishing host
        // is skipped, so nothing is forwarded.
        PersonalCenterActivity activity = (PersonalCenterActivity)getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.bindCenterInfo(info);
    }

    /**
     * 绑定用户数据
     */
    private void bindUserInfo(PersonalCenterInfo info) {
        // info.data.uinfo must be non-null, because avatar is read from it straight away. isSelf
        // is reset before the comparison, so each bind recomputes it.
        userData = info.data;
        avatarUrl = userData.uinfo.avatar;
        isSelf = false;

        // 判断是否为自己的资料页
        UserInfo selfInfo = DataBus.getInstance().getUserInfo().getValue();
        if (userData.uinfo.uid.equals(selfInfo.uid)) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        userIdText.setText(userData.uinfo.uid);
        // regtime is a numeric string parsed with Long.valueOf, which throws NumberFormatException
        // on anything else. The value is shown as yyyy-MM-dd inside the page_register_time format.
        registerTimeText.setText(String.format(getResources().getString(R.string.page_register_time), DateUtils2.formatDate(Long.valueOf(userData.uinfo.regtime), "yyyy-MM-dd")));
        // marry is used directly as an index into the feeling string array, so it must lie within
        // 0..length-1. For example, marry 2 picks the third entry.
        int emotionalState = userData.uinfo.marry;
        String[] emotionArray = getResources().getStringArray(R.array.feeling);
        emotionalText.setText(String.format(getResources().getString(R.string.page_feeling), emotionArray[emotionalState]));

        // When CountryUtil returns no name for the country code, the no_local text is shown
        // instead. The lookup runs twice: once to test for empty, once to display.
        locationText.setText(String.format(getResources().getString(R.string.page_location), TextUtils.isEmpty(CountryUtil.getCountryName(getContext(), userData.uinfo.country)) ? getResources().getString(R.string.no_local) : CountryUtil.getCountryName(getContext(), userData.uinfo.country)));

        // Work and language rows are hidden when their values are empty. Their text is set only
        // when there is something to show.
        boolean noWork = TextUtils.isEmpty(userData.uinfo.work);
        boolean withoutLanguage = TextUtils.isEmpty(userData.uinfo.language);

        if (!noWork) {
            workText.setText(String.format(getResources().getString(R.string.page_work), userData.uinfo.work));
        }
        workText.setVisibility(noWork ? View.GONE : View.VISIBLE);

        if (!withoutLanguage) {
            languageText.setText(String.format(getResources().getString(R.string.page_language), CountryUtil.getLanguageName(getContext(), userData.uinfo.language)));
        }
        languageText.setVisibility(withoutLanguage ? View.GONE : View.VISIBLE);

        // When EmojiParser yields empty text for sign, the default personal-sign string takes its
        // place.
        moodText.setText(String.format(getResources().getString(R.string.page_wood), TextUtils.isEmpty(EmojiParser.parse(getContext(), userData.uinfo.sign)) ? getString(R.string.default_personal_sign) : userData.uinfo.sign));

        // roomtype 0 hides the live-room block and its title. Any other value fills the room name
        // from the ellipsized nick, the host level text and icon, and uses roominfo.isLive() to
        // show either the live or the not-live layout. roominfo must be non-null on that path.
        if (userData.uinfo.roomtype == 0) {
            liveStateLayout.setVisibility(View.GONE);
            roomTitle.setVisibility(View.GONE);
        } else {
            // 用户昵称
            usernameText.setText(getResources().getString(R.string.page_live_room_name, ScreenUtils.ellipsize(userData.uinfo.nick)));
            hostLevelText.setText(String.format(getResources().getString(R.string.page_live_level), String.valueOf(userData.uinfo.roomlevel)));
            hostLevelIcon.setImageResource(LevelBackgrounds.getLevelIcon(userData.uinfo.roomlevel));
            liveLayout.setVisibility(userData.roominfo.isLive() ? View.VISIBLE : View.GONE);
            noLiveLayout.setVisibility(userData.roominfo.isLive() ? View.GONE : View.VISIBLE);
        }


        // At most three car icons are shown, each looked up by cid through the config manager;
        // cars past the third are ignored. For example, two cars fill icons 1 and 2 and hide the
        // third cell. A null or empty list shows the no-car placeholder instead.
        List<PersonalCenterInfo.DataBean.CarBean> carList = userData.carList;
        // 显示座驾
        if (carList != null && carList.size() > 0) {
            noCarLayout.setVisibility(View.GONE);
            carParentLayout.setVisibility(View.VISIBLE);
            if (carList.size() == 1) {
                ImageLoader.getInstance().load(car1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(0).cid));
                car2Layout.setVisibility(View.GONE);
                car3Layout.setVisibility(View.GONE);
            } else if (carList.size() == 2) {
                ImageLoader.getInstance().load(car1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(0).cid));
                ImageLoader.getInstance().load(car2Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(1).cid));
                car3Layout.setVisibility(View.GONE);
            } else if (carList.size() >= 3) {
                ImageLoader.getInstance().load(car1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(0).cid));
                ImageLoader.getInstance().load(car2Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(1).cid));
                ImageLoader.getInstance().load(car3Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(carList.get(2).cid));
            }
        } else { 
            noCarLayout.setVisibility(View.VISIBLE);
            carParentLayout.setVisibility(View.GONE);
        }

        // Gifts follow the same one-to-three pattern as cars, with icons looked up by giftId.
        List<PersonalCenterInfo.DataBean.GiftlistBean> giftlist = userData.giftlist;
        if (giftlist != null && giftlist.size() > 0) {
            if (giftlist.size() == 1) {
                ImageLoader.getInstance().load(gift1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(0).giftId));
                gift2Layout.setVisibility(View.GONE);
                gift3Layout.setVisibility(View.GONE);
            } else if (giftlist.size() == 2) {
                ImageLoader.getInstance().load(gift1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(0).giftId));
                ImageLoader.getInstance().load(gift2Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(1).giftId));
                gift3Layout.setVisibility(View.GONE);
            } else if (giftlist.size() >= 3) {
                ImageLoader.getInstance().load(gift1Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(0).giftId));
                ImageLoader.getInstance().load(gift2Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(1).giftId));
                ImageLoader.getInstance().load(gift3Avatar, R.dimen.dp_77, R.dimen.dp_77, DataBus.getInstance().getConfigManager().getIconUrl(giftlist.get(2).giftId));
            }
        } else {
            // With no gifts, your own profile hides the whole gift section. Other profiles show
            // the title and the no-gift placeholder, which leads to chat through onGiftEntryClick.
            if (isSelf) {
                getGiftLayout.setVisibility(View.GONE);
                giftTitle.setVisibility(View.GONE);
                noGiftLayout.setVisibility(View.GONE);
            } else {
                giftTitle.setVisibility(View.VISIBLE);
                getGiftLayout.setVisibility(View.GONE);
                noGiftLayout.setVisibility(View.VISIBLE);
            }
        }

        // Up to three followed hosts are shown. Each cover loads the host's avatar, with a
        // gender-based default image as the placeholder. Each shown cell gets its live badge only
        // when that host isLive(). For example, two follows show cells 1 and 2 and hide cell 3.
        List<PersonalCenterInfo.DataBean.FollowlistBean> followlist = userData.followlist;
        if (followlist != null && followlist.size() > 0) {
            unfollowHost.setVisibility(View.GONE);
            followLiveLayout.setVisibility(View.VISIBLE);
            if (followlist.size() == 1) {
                ImageLoader.getInstance().load(live1Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(0).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(0).uinfo.avatar);
                if (followlist.get(0).uinfo.isLive()) {
                    living1Layout.setVisibility(View.VISIBLE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                } else {
                    living1Layout.setVisibility(View.GONE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                }
                liveItem2Layout.setVisibility(View.GONE);
                liveItem3Layout.setVisibility(View.GONE);
            } else if (followlist.size() == 2) {
                ImageLoader.getInstance().load(live1Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(0).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(0).uinfo.avatar);
                ImageLoader.getInstance().load(live2Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(1).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(1).uinfo.avatar);
                if (followlist.get(0).uinfo.isLive()) {
                    living1Layout.setVisibility(View.VISIBLE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                } else {
                    living1Layout.setVisibility(View.GONE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                }
                if (followlist.get(1).uinfo.isLive()) {
                    living2Layout.setVisibility(View.VISIBLE);
                    liveItem2Layout.setVisibility(View.VISIBLE);
                } else {
                    living2Layout.setVisibility(View.GONE);
                    liveItem2Layout.setVisibility(View.VISIBLE);
                }
                liveItem3Layout.setVisibility(View.GONE);
            } else if (followlist.size() >= 3) {
                ImageLoader.getInstance().load(live1Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(0).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(0).uinfo.avatar);
                ImageLoader.getInstance().load(live2Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(1).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(1).uinfo.avatar);
                ImageLoader.getInstance().load(live3Cover, GenderAvatarRes.getDefaultAvatar(followlist.get(2).uinfo.gender), R.dimen.dp_77, R.dimen.dp_77, followlist.get(2).uinfo.avatar);
                if (followlist.get(0).uinfo.isLive()) {
                    living1Layout.setVisibility(View.VISIBLE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                } else {
                    living1Layout.setVisibility(View.GONE);
                    liveItem1Layout.setVisibility(View.VISIBLE);
                }
                if (followlist.get(1).uinfo.isLive()) {
                    living2Layout.setVisibility(View.VISIBLE);
                    liveItem2Layout.setVisibility(View.VISIBLE);
                } else {
                    living2Layout.setVisibility(View.GONE);
                    liveItem2Layout.setVisibility(View.VISIBLE);
                }
                if (followlist.get(2).uinfo.isLive()) {
                    living3Layout.setVisibility(View.VISIBLE);
                    liveItem3Layout.setVisibility(View.VISIBLE);
                } else {
                    living3Layout.setVisibility(View.GONE);
                    liveItem3Layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no followed hosts, the strip is replaced by the unfollow_any_host message.
            unfollowHost.setVisibility(View.VISIBLE);
            followLiveLayout.setVisibility(View.GONE);
            unfollowHost.setText(R.string.unfollow_any_host);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs viewModel to be set already, which initView does. Without it this call throws a
        // NullPointerException.
        viewModel.loadInfo();

        // 监听用户信息修改
        EventBus.getInstance().with("update_userinfo", UpdateUserInfoEvent.class).observe(this, new Observer<UpdateUserInfoEvent>() {
            @Override
            public void onChanged(UpdateUserInfoEvent updateUserInfoEvent) {
                handleUpdate(updateUserInfoEvent);
            }

            private void handleUpdate(UpdateUserInfoEvent event) {
                viewModel.loadInfo();
            }
        });
    }

    public PersonalCenterInfoViewModel createViewModel(Fragment owner, String uid) {
        // ViewModelProviders scopes the instance to owner, so later calls for the same fragment
        // return the same ViewModel. The factory receives the Application and uid. owner must be
        // attached to an activity, or getActivity() is null here.
        return ViewModelProviders.of(owner, new PersonalInfoModelFactory(owner.getActivity().getApplication(), uid)).get(PersonalCenterInfoViewModel.class);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid taps are dropped before dispatch. This applies to the three views routed here: the
        // live layout, the no-car placeholder and the car strip.
        if(!ClickThrottle.canClick()){
            return;
        }

        // The room opens only when roominfo reports a live broadcast, using the loaded user's uid.
        if (id == R.id.ll_islive) {
            if (userData == null || userData.roominfo == null) {
                return;
            }
            if (userData.roominfo.isLive()) {
                Router.openLiveRoom(userData.uinfo.uid, "", "4");
            }
        } else if (id == R.id.rl_no_car || id == R.id.rl_car_parent) {
            // Your own profile opens the store URL as is. Others get "?caruid=" plus the profile
            // uid appended, e.g. uid "1001" gives CAR_STORE_URL?caruid=1001.
            String weburl = UrlConstants.CAR_STORE_URL;
            if (isSelf) {
                Router.openWebPage(weburl, true);
            } else {
                Router.openWebPage(weburl.concat("?caruid=") + uid, true);
            }
        }

    }


}
