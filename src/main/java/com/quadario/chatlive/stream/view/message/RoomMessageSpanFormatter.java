/*
 * Turns live-room chat messages into styled, partly clickable text on a TextView. loadSpan
 * branches on the message's item type. Each branch fills a fresh SpannableStringBuilder with badge
 * images (guard flag, medals, level, role, VIP, auth, intimacy level) and then bold coloured text
 * segments, picks a background and calls setText. Each image is one placeholder character carrying
 * a CenterImageSpan, and rendered badges are scaled to a line height that is computed once per
 * instance from a TextView's text size. Taps route to the IM view model, to a user card dialog, or
 * through ActionRouter, which may also finish the current activity.
 */
package com.quadario.chatlive.stream.view.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.IntimacyMessage;
import com.quadario.chatlive.biz2.model.im.RoomCommonSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.LeveInflateView;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.libuikit.widget.CenterImageSpan;
import com.quadario.libuikit.widget.ClickableColorSpan;

/**
 * Message formatter bound to one activity context; all render helpers append into the builder
 * passed in, in the order they are called, so call order defines the left-to-right layout of
 * badges and text.
 */
public class RoomMessageSpanFormatter implements MessageSpanMatcher {

    /**
     * Used for resources, offscreen badge views, dialogs and action routing; the click handlers
     * cast it to Activity to finish it, and the constructor casts it to FragmentActivity.
     */
    private Context context;
    /**
     * Current user's uid, read once at construction; isSelf and the nick colouring compare senders
     * against it, and an empty value makes no message count as the user's own.
     */
    private final String myUid;
    /**
     * Activity-scoped view model: pendingMessage receives tapped message text, and getUserId and
     * userInfo feed the user card dialog.
     */
    private final IMViewModel imViewModel;
    /**
     * Created lazily on the first nick tap and reused afterwards, so later taps check isShowing on
     * the same builder instead of stacking new dialogs.
     */
    private UserCardDialog.Builder userCardDialog;

    /**
     * The context must be a FragmentActivity or the view model lookup throws ClassCastException,
     * and the user info LiveData must already hold a value when this runs.
     */
    public RoomMessageSpanFormatter(Context context) {
        this.context = context;
        myUid = DataBus.getInstance().getUserInfo().getValue().uid;
        imViewModel = ViewModelProviders.of((FragmentActivity) context).get(IMViewModel.class);
    }

    /**
     * Each call starts from an empty builder, so nothing from a previous binding of a recycled
     * TextView survives; an item type with no case leaves the view's text and background
     * untouched.
     */
    @Override
    public void loadSpan(TextView textView, final BaseRoomMessage base) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        switch (base.getItemType()) {
            // Chat message: guard senders get their full badge row and text built inline here,
            // everyone else goes through renderUserMessage for badges and nick, then renderChat
            // for the message text.
            case 1:
                final RoomMessage message = (RoomMessage) base;

                int lineHeight = getLineHeight(textView);
                if (message.from.isZhiZunGuard() || message.from.isNormalGuard()) {
                    appendGuardIcon(context, textView, sb, message);
                    appendMedals(context, lineHeight, sb, message);
                    appendLevel(context, lineHeight, sb, message);
                    appendRoleIcon(context, sb, message.from.roleLevel());
                    appendVipIcon(context, sb, message);
                    appendIcon(context,sb,LevelBackgrounds.getAuthIcon(base.from.blauth));
                    appendQmdLevel(context, lineHeight, sb, message);
                    appendColoredText(sb, textView, "", context.getResources().getColor(R.color.white));
                    appendColoredText(sb, textView, message.from.nick + "", context.getResources().getColor(R.color.c_fffd38));
                    final String msg = message.msg;
                    if (isSelf(message)) {
                        appendColoredText(sb, textView, msg, context.getResources().getColor(R.color.white));
                    } else {
                        // Tapping another user's message posts its text to pendingMessage; the
                        // user's own messages get no click handler.
                        appendColoredText(sb, textView, msg, context.getResources().getColor(R.color.white), new ClickableColorSpan.OnSpanClickListener() {
                            @Override
                            public void onSpanClick(ClickableColorSpan span) {
                                imViewModel.pendingMessage.post(msg);
                            }
                        });
                    }
                    // Background is chosen after the spans, by guard rank first, then SVIP, then
                    // VIP.
                    setMessageBackground(textView,message);
                } else {
                    renderUserMessage(context, textView, message, sb, lineHeight);
                    renderChat(context, textView, message, sb);
                }
                textView.setText(sb);
                break;
            case 2:
                // Follow notice: renderFollow sets the standard background, then this call
                // replaces it based on the sender's guard or VIP status.
                RoomFollow follow = (RoomFollow) base;
                renderFollow(context, textView, follow, sb);
                setMessageBackground(textView, base);

                textView.setText(sb);
                break;
            case 7:
                RoomGift roomGift = (RoomGift) base;
                // The guard flag goes first, ahead of the badges and gift text that renderGift
                // appends.
                appendGuardIcon(context, textView, sb, roomGift);
                renderGift(context, textView, roomGift, sb);
                setMessageBackground(textView, base);

                textView.setText(sb);
                break;
            case 8:
                // Server-driven system notice whose colours and tap action come from the message
                // fields.
                final RoomSystemMessage sysMessage = (RoomSystemMessage) base;
                renderSystem(context, textView, sysMessage, sb);
                textView.setText(sb);
                break;
            case 10:
                // user silenced
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                // Silenced notice: only the level badge, then a fixed prefix, the nick, and a
                // fixed suffix; the nick uses one colour for the current user and another for
                // everyone else.
                int lineHeight2 = getLineHeight(textView);
                appendLevel(context, lineHeight2, sb, base);
                appendColoredText(sb, textView, context.getString(R.string.chat_slient_new_tip_front), context.getResources().getColor(R.color.white));
                appendColoredText(sb, textView, base.from.nick, context.getResources().getColor(isSelf(base) ? R.color.c_0cdbf3 : R.color.c_fec421));
                appendColoredText(sb, textView, context.getString(R.string.chat_slient_new_tip), context.getResources().getColor(R.color.white));
                textView.setText(sb);
                break;
            case 4:
                // room shared
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                appendGuardIcon(context, textView, sb, base);
                // Share notice: guard flag followed by the standard tip layout, with the nick
                // colour again depending on whether the sender is the current user.
                renderTipMessage(context, textView, base, sb, isSelf(base) ? R.color.c_0cdbf3 : R.color.c_fec421, R.color.c_fec421, R.string.chat_share_tip);
                setMessageBackground(textView, base);

                textView.setText(sb);
                break;

            case 5:
                // user made manager
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                // Manager notice uses the same tip layout with white tip text and keeps the
                // standard background set just above.
                renderTipMessage(context, textView, base, sb, isSelf(base) ? R.color.c_0cdbf3 : R.color.c_fec421, R.color.white, R.string.chat_be_manager);
                textView.setText(sb);
                break;
            case 12:
                final RoomCommonSystemMessage systemMsg = (RoomCommonSystemMessage) base;
                renderCommonSystem(context, textView, systemMsg, sb);
                textView.setText(sb);
                break;
            case 13:
                // Configured message: renderConfigBody calls setText itself and also puts a click
                // listener on the whole TextView, so this case has no setText of its own.
                final MsgConfigModel.Item.BodyBean bodyBean = (MsgConfigModel.Item.BodyBean) base;
                renderConfigBody(context, textView, bodyBean, sb);
                break;
            case 14:
                Guard guard = (Guard) base;
                int lineHeight4 = getLineHeight(textView);
                // Guard duration converted to days: "day" as is, "month" times 30, "year" times
                // 360; for example timenum 2 with "month" gives 60, and any other time type leaves
                // 0.
                int timeNum = 0;
                if ("day".equalsIgnoreCase(guard.getTimetype())) {
                    timeNum = guard.getTimenum();
                } else if ("month".equalsIgnoreCase(guard.getTimetype())) {
                    timeNum = guard.getTimenum() * 30;
                } else if ("year".equalsIgnoreCase(guard.getTimetype())) {
                    timeNum = guard.getTimenum() * 360;
                }
                int resGuardTag = 0;
                // The guard type is lowercased before matching, so it must be non-null; if it
                // matches neither constant, no flag is appended and the TextView keeps whatever
                // background it had.
                if (Guard.TYPE_YEAR.equals(guard.getGdtype().toLowerCase())) {
                    //至尊
                    textView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
                    resGuardTag = R.drawable.icon_zhizun_guard_flag;
                } else if (Guard.TYPE_NORMAL.equals(guard.getGdtype().toLowerCase())) {
                    textView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
                    resGuardTag = R.drawable.icon_normal_guard_flag;
                }

                if (resGuardTag != 0) {
                    appendIcon(context, sb, resGuardTag);
                }
                appendMedals(context, lineHeight4, sb, guard);
                appendLevel(context, lineHeight4, sb, guard);
                appendRoleIcon(context, sb, guard.from.roleLevel());
                appendVipIcon(context, sb, guard);
                appendQmdLevel(context, lineHeight4, sb, guard);
                appendColoredText(sb, textView, guard.from.nick, context.getResources().getColor(R.color.c_D7FF38));
                // The room owner sees the duration and income; other viewers see the recipient's
                // nick and the duration.
                appendColoredText(sb, textView, guard.isRoomOwner ?  context.getString(R.string.user_open_guard_host_notification_desc, timeNum, guard.getIncome())  : context.getString(R.string.user_open_guard_liveroom_notification_desc,guard.to.nick,timeNum),context.getResources().getColor(R.color.white));
                textView.setText(sb);
                break;
            case 3:
                RoomEnter enter = (RoomEnter) base;
                // Reuses the resGuardTag variable declared in the guard case, which is in scope
                // across the whole switch; it is reset here.
                resGuardTag = 0;
                int enterStrId = R.string.into_room_new_one;
                // Here the normal guard check comes before the top guard check, unlike in
                // appendGuardIcon and setMessageBackground.
                if (enter.from.isNormalGuard()) {
                    resGuardTag = R.drawable.icon_normal_guard_flag;
                    enterStrId = R.string.normal_guard_enter_room_desc;
                } else if (enter.from.isZhiZunGuard()) {
                    resGuardTag = R.drawable.icon_zhizun_guard_flag;
                    enterStrId = R.string.zhizun_guard_enterrooom_desc;
                }
                // Guards entering get the full badge row and a guard-specific entry string; others
                // get the tip layout with the default entry string.
                if (resGuardTag != 0) {
                    int lineHeight3 = getLineHeight(textView);
                    appendIcon(context, sb, resGuardTag);
                    appendMedals(context, lineHeight3, sb, enter);
                    appendLevel(context, lineHeight3, sb, enter);
                    appendRoleIcon(context, sb, enter.from.roleLevel());
                    appendVipIcon(context, sb, enter);
                    appendIcon(context,sb,LevelBackgrounds.getAuthIcon(base.from.blauth));
                    appendQmdLevel(context, lineHeight3, sb, enter);
                    appendColoredText(sb, textView, "", context.getResources().getColor(R.color.white));
                    appendColoredText(sb, textView, enter.from.nick + "", context.getResources().getColor(R.color.c_fec421));
                    appendColoredText(sb, textView, context.getResources().getString(enterStrId), context.getResources().getColor(R.color.white));
                } else {
                    renderTipMessage(context, textView, enter, sb, R.color.c_fec421, R.color.white, enterStrId);
                }
                setMessageBackground(textView, enter);

                textView.setText(sb);
                break;
            case 15:
                // Intimacy notice: badge row without a guard flag, sender nick, then a string
                // naming the recipient and the intimacy level's display name.
                IntimacyMessage intimacyMessage = (IntimacyMessage) base;
                int lineHeight5 = getLineHeight(textView);
                appendMedals(context, lineHeight5, sb, intimacyMessage);
                appendLevel(context, lineHeight5, sb, intimacyMessage);
                appendRoleIcon(context, sb, intimacyMessage.from.roleLevel());
                appendVipIcon(context, sb, intimacyMessage);
                appendQmdLevel(context, lineHeight5, sb, intimacyMessage);
                appendColoredText(sb, textView, intimacyMessage.from.nick + "", context.getResources().getColor(R.color.c_fffd38));
                appendColoredText(sb, textView, context.getResources().getString(R.string.live_message_type_intimacy, intimacyMessage.to.nick, LevelResourceUtil.getIntimacyLevelName(intimacyMessage.level, context)), context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                textView.setText(sb);
                break;
        }
    }

    /**
     * Background priority: top guard, then normal guard, then svip == 1, then vip == 1, else
     * normal; a sender with both svip and vip set gets the SVIP background.
     */
    private void setMessageBackground(TextView textView, BaseRoomMessage message) {
        if (message.from.isZhiZunGuard()) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
        } else if (message.from.isNormalGuard()) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
        } else {
            if (message.from.svip == 1) {
                textView.setBackgroundResource(R.drawable.room_chat_bg_svip);
            } else if (message.from.vip == 1) {
                textView.setBackgroundResource(R.drawable.room_chat_bg_vip);
            } else {
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
            }
        }
    }

    /**
     * Appends the top guard flag or the normal guard flag, checked in that order, and nothing for
     * non-guards.
     */
    private void appendGuardIcon(Context context, TextView textView, SpannableStringBuilder sb, BaseRoomMessage message) {
        int resGuardTag = 0;
        if (message.from.isZhiZunGuard()) {
            resGuardTag = R.drawable.icon_zhizun_guard_flag;
        } else if (message.from.isNormalGuard()) {
            resGuardTag = R.drawable.icon_normal_guard_flag;
        }
        if (resGuardTag != 0) {
            appendIcon(context, sb, resGuardTag);
        }
    }

    /**
     * Role level 15 appends the manager icon and 20 the host icon; every other level appends
     * nothing.
     */
    private void appendRoleIcon(Context context, SpannableStringBuilder sb, int level) {
        if (level == 15) {
            appendIcon(context, sb, R.drawable.icon_manager);
        } else if (level == 20) {
            appendIcon(context, sb, R.drawable.icon_host);
        }
    }

    /**
     * SVIP takes precedence over VIP, so at most one of the two icons is appended.
     */
    private void appendVipIcon(Context context, SpannableStringBuilder sb, BaseRoomMessage message) {
        if (message.from.svip == 1) {
            appendIcon(context, sb, R.drawable.svip_icon);
        } else if (message.from.vip == 1) {
            appendIcon(context, sb, R.drawable.vip_icon);
        }
    }

    /**
     * Builds the line from the body's data items in order, each handled by its type: coloured
     * text, user or anchor level badge, role icon, gift name, gift icon, or remote image; items of
     * other types, or with empty values where checked, add nothing.
     */
    private void renderConfigBody(final Context context, final TextView textView, final MsgConfigModel.Item.BodyBean bodyBean, SpannableStringBuilder sb) {
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        int lineHeight6 = getLineHeight(textView);
        for (MsgConfigModel.Item.BodyBean.DataBean dataBeanX : bodyBean.dataX) {
            if (dataBeanX.isTextType()) {
                int textColor = Color.parseColor("");
                try {
                    // The item's own colour replaces the default only when it parses as a colour
                    // string.
                    textColor = Color.parseColor(dataBeanX.color);
                } catch (Exception e) {
                }
                appendColoredText(sb, textView, dataBeanX.value, textColor);
            } else if (dataBeanX.isUserLvType() && !TextUtils.isEmpty(dataBeanX.value)) {
                int lv = 0;
                try {
                    // A value that is not an integer leaves lv at 0, so a level-0 badge is drawn.
                    lv = Integer.valueOf(dataBeanX.value);
                } catch (Exception e) {
                    // do nothing
                }
                int resId = LevelBackgrounds.getLevelIcon(lv);
                LeveInflateView leveView = new LeveInflateView(context);
                leveView.setBadgeWithPadding(resId, String.valueOf(lv));
                Bitmap leveBitmap = viewToBitmap(leveView, lineHeight6);
                appendBitmap(context, lineHeight6, sb, leveBitmap);
            } else if (dataBeanX.isUserRoleType() && !TextUtils.isEmpty(dataBeanX.value)) {
                // The value is parsed as a role level and mapped by appendRoleIcon, so only 15 or
                // 20 produce an icon.
                appendRoleIcon(context, sb, Integer.valueOf(dataBeanX.value));
            } else if (dataBeanX.isAnchorLvType() && !TextUtils.isEmpty(dataBeanX.value)) {
                int lv = 0;
                try {
                    lv = Integer.valueOf(dataBeanX.value);
                } catch (Exception e) {
                    // do nothing
                }
                int resId = LevelBackgrounds.getRoomLevelIcon(lv);
                LeveInflateView leveView = new LeveInflateView(context);
                leveView.setBadgeWithPadding(resId, String.valueOf(lv));
                Bitmap leveBitmap = viewToBitmap(leveView, lineHeight6);
                appendBitmap(context, lineHeight6, sb, leveBitmap);
            } else if (dataBeanX.isGiftNameType() && !TextUtils.isEmpty(dataBeanX.value)) {
                // Gift id resolved to a display name; an unknown gift appends nothing.
                String gift = GiftDataHelper.getGiftName(dataBeanX.value);
                if (!TextUtils.isEmpty(gift)) {
                    int textColor2 = Color.parseColor("");
                    try {
                        textColor2 = Color.parseColor(dataBeanX.color);
                    } catch (Exception e) {
                    }
                    appendColoredText(sb, textView, gift, textColor2);
                }
            } else if (dataBeanX.isGiftIconType() && !TextUtils.isEmpty(dataBeanX.value)) {
                // The gift icon is added only when ConfigManager knows the gift id and the gift
                // has an icon URL.
                GiftListModel.DataBean giftModel = DataBus.getInstance().getConfigManager().getGift(dataBeanX.value);
                if (giftModel != null && !TextUtils.isEmpty(giftModel.icon)) {
                    String str = "$";
                    SpannableString ss = new SpannableString(str);
                    // The loader is given the TextView and line height, and the drawable it
                    // returns is wrapped in a span right away like a local icon.
                    UrlSpanDrawableLoader loader = new UrlSpanDrawableLoader(context, textView, lineHeight6, giftModel.icon);
                    BitmapDrawable drawable = loader.loadDrawable();
                    CenterImageSpan span = new CenterImageSpan(drawable);
                    ss.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(ss);
                    sb.append(" ");
                }
            } else if (dataBeanX.isImgType() && !TextUtils.isEmpty(dataBeanX.value)) {
                String str = "$";
                SpannableString ss = new SpannableString(str);
                UrlSpanDrawableLoader loader = new UrlSpanDrawableLoader(context, textView, lineHeight6, dataBeanX.value);
                BitmapDrawable drawable = loader.loadDrawable();
                CenterImageSpan span = new CenterImageSpan(drawable);
                ss.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                sb.append(" ");
            }
        }
        // route the configured action on click; opening another stream room closes this one
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // act and actVal are read at tap time from the body bean captured by the listener.
                String currentActionType = bodyBean.act;
                String currentActionValue = bodyBean.actVal;
                if (!TextUtils.isEmpty(currentActionType) && !TextUtils.isEmpty(currentActionValue)) {
                    if (currentActionType.equals("appurl")) {
                        if (currentActionValue.contains("openStreamRoom")) {
                            ActionRouter.route(context, currentActionType, currentActionValue);
                            ((Activity) context).finish();
                            return;
                        }
                    }
                }
                // Every other case is routed as given, including when act or actVal is empty.
                ActionRouter.route(context, currentActionType, currentActionValue);
            }
        });
        textView.setText(sb);
    }

    /**
     * Overload that resolves the tip string resource, then delegates to the String version.
     */
    private void renderTipMessage(Context context, TextView textView, BaseRoomMessage message, SpannableStringBuilder sb, int nickColorResId, int textColorResId, int tipsStrId) {
        renderTipMessage(context, textView, message, sb, nickColorResId, textColorResId, context.getString(tipsStrId));
    }

    /**
     * Standard tip layout: medals, level, role, VIP and auth icons, intimacy badge, then the nick
     * in nickColorResId and the tip in textColorResId; both colours are resource ids resolved
     * here.
     */
    private void renderTipMessage(Context context, TextView textView, BaseRoomMessage message, SpannableStringBuilder sb, int nickColorResId, int textColorResId, String tips) {
        int lineHeight = getLineHeight(textView);
        appendMedals(context, lineHeight, sb, message);
        appendLevel(context, lineHeight, sb, message);
        appendRoleIcon(context, sb, message.from.roleLevel());
        appendVipIcon(context, sb, message);
        appendIcon(context,sb,LevelBackgrounds.getAuthIcon(message.from.blauth));
        appendQmdLevel(context, lineHeight, sb, message);
        appendColoredText(sb, textView, "", context.getResources().getColor(R.color.white));
        appendColoredText(sb, textView, message.from.nick, context.getResources().getColor(nickColorResId));
        appendColoredText(sb, textView, "", context.getResources().getColor(nickColorResId));
        appendColoredText(sb, textView, tips, context.getResources().getColor(textColorResId));
    }

    /**
     * Follow tip in a third colour, with the nick coloured by whether the follower is the current
     * user.
     */
    private void renderFollow(Context context, TextView textView, RoomFollow msg, SpannableStringBuilder sb) {
        boolean myself = isSelf(msg);
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        appendGuardIcon(context, textView, sb, msg);
        renderTipMessage(context, textView, msg, sb, myself ? R.color.c_0cdbf3 : R.color.c_fec421, R.color.c_e758f6, R.string.chat_follow_tip);
    }

    private void renderGift(Context context, TextView textView, RoomGift roomGift, SpannableStringBuilder sb) {
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        // If the gift id is unknown to ConfigManager, nothing is appended and the caller sets an
        // empty text with only a background.
        GiftListModel.DataBean dataBean = DataBus.getInstance().getConfigManager().getGift(roomGift.giftid);
        if (dataBean != null) {
            ConfigManager.GiftInfo giftInfo = DataBus.getInstance().getConfigManager().getGiftInfo(dataBean);
            // The format string takes the recipient's nick, the count and the gift's display name,
            // in that order.
            String msg = String.format(context.getString(R.string.chat_send_gift_tip_4), roomGift.to.nick, roomGift.count, giftInfo.name);
            // The bonus clause is appended only when addition_source holds the literal
            // "addition_source".
            if  ("addition_source".equals(roomGift.addition_source)) {
                msg = msg.concat(String.format(context.getString(R.string.chat_send_gift_addition_tip), String.valueOf(roomGift.addition)));
            }
            if (roomGift.from.uid.equals(DataBus.getInstance().getUid())){//判断礼物是不是自己送的，只有自己送的才显示弹幕
                // Reward type compared case-insensitively; a bullet reward adds a second line
                // naming the reward gift and its count, but only if that gift's info is found.
                if (roomGift.reward.type.equalsIgnoreCase("bullet")){
                    ConfigManager.GiftInfo giftInfo1 = DataBus.getInstance().getConfigManager().getGiftInfo(roomGift.reward.giftid);
                   if (giftInfo1 != null){
                       msg += "\n" + String.format(context.getString(R.string.chat_send_gift_tip_2),giftInfo1.name,""+ roomGift.reward.count);
                   }
                }
            }
            renderTipMessage(context, textView, roomGift, sb, R.color.c_fec421, R.color.c_ff4c83, msg);
        }
    }

    /**
     * One drawable per medal entry, each scaled to the line height; the medal list must be
     * non-null.
     */
    private void appendMedals(Context context, int height, SpannableStringBuilder sb, BaseRoomMessage roomMessage) {
        for (int i = 0; i < roomMessage.from.medal.size(); i++) {
            Drawable drawable = DataBus.getInstance().getConfigManager().getMedalDrawable(roomMessage.from.medal.get(i));
            appendDrawable(context, height, sb, drawable);
        }
    }

    /**
     * The level badge is drawn by inflating a fresh LeveInflateView, rendering it to a bitmap at
     * the given height and inserting that bitmap.
     */
    private void appendLevel(Context context, int height, SpannableStringBuilder sb, BaseRoomMessage roomMessage) {
        int resId = LevelBackgrounds.getLevelIcon(roomMessage.from.level);
        LeveInflateView leveView = new LeveInflateView(context);
        leveView.setBadgeWithPadding(resId, String.valueOf(roomMessage.from.level));
        Bitmap leveBitmap = viewToBitmap(leveView, height);
        appendBitmap(context, height, sb, leveBitmap);
    }

    /**
     * A zero resource for the intimacy level means no badge at all; otherwise the badge shows the
     * level's display name in bold.
     */
    private void appendQmdLevel(Context context, int height, SpannableStringBuilder sb, BaseRoomMessage roomMessage) {
        int resId1 = LevelResourceUtil.getIntimacyLevelRes(roomMessage.from.qmdlv);
        if (resId1 == 0) {
            return;
        }
        LeveInflateView leveView1 = new LeveInflateView(context);
        leveView1.setBoldBadge(resId1, LevelResourceUtil.getIntimacyLevelName(roomMessage.from.qmdlv, context));
        Bitmap viewBitmap = viewToBitmap(leveView1, height);
        appendBitmap(context, height, sb, viewBitmap);
    }

    /**
     * The message text is drawn in usercolor; for a plain sender, textColor depends on isSelf, and
     * it is applied only to the empty leading segment.
     */
    private void renderChat(final Context context, final TextView textView, final RoomMessage message, SpannableStringBuilder sb) {
        //字体颜色
        int usercolor;
        int textColor;
        if (message.from.svip == 1) {
            usercolor = context.getResources().getColor(R.color.white);
            textColor = context.getResources().getColor(R.color.c_ff2f2f);
        } else if (message.from.vip == 1) {
            usercolor = context.getResources().getColor(R.color.white);
            textColor = context.getResources().getColor(R.color.c_e7ff1a);
        } else {
            usercolor = context.getResources().getColor(R.color.white);
            textColor = isSelf(message) ? context.getResources().getColor(R.color.c_64c5fc) : context.getResources().getColor(R.color.white);
        }

        appendColoredText(sb, textView, "", textColor);
        final String msg = message.msg;
        if (isSelf(message)) {
            appendColoredText(sb, textView, msg, usercolor);
        } else {
            appendColoredText(sb, textView, msg, usercolor, new ClickableColorSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(ClickableColorSpan span) {
                    // Hands the tapped text to the view model, which other observers of
                    // pendingMessage can act on.
                    imViewModel.pendingMessage.post(msg);
                }
            });
        }
    }

    /**
     * System notice: the title and message colours come from server strings, with white kept when
     * a string does not parse; the message is clickable only when both act and act_val are
     * non-empty.
     */
    private void renderSystem(final Context context, final TextView textView, RoomSystemMessage message, SpannableStringBuilder sb) {
        final String title = message.title;
        final String msg = message.msg;
        final String act = message.act;
        final String actVal = message.act_val;
        int titleColor = Color.WHITE;
        int msgColor = Color.WHITE;
        try {
            titleColor = Color.parseColor(message.title_color);
        } catch (Exception e) {
        }
        try {
            msgColor = Color.parseColor(message.msg_color);
        } catch (Exception e) {
        }
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        appendColoredText(sb, textView, title, titleColor);

        if (TextUtils.isEmpty(act) || TextUtils.isEmpty(actVal)) {
            appendColoredText(sb, textView, msg, msgColor);
        } else {
            appendColoredText(sb, textView, msg, msgColor, new ClickableColorSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(ClickableColorSpan span) {
                    if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal)) {
                        if (act.equals("appurl")) {
                            if (actVal.contains("openStreamRoom")) {
                                // Same rule as for configured messages: opening another stream
                                // room finishes this activity after routing.
                                ActionRouter.route(context, act, actVal);
                                ((Activity) context).finish();
                                return;
                            }
                        }
                    }
                    ActionRouter.route(context, act, actVal);
                }
            });
        }
    }

    /**
     * Like renderSystem, but with a server-given background colour as well.
     */
    private void renderCommonSystem(final Context context, final TextView textView, RoomCommonSystemMessage message, SpannableStringBuilder sb) {
        final String title = message.title;
        final String msg = message.msg;
        final String act = message.act;
        final String actVal = message.act_val;
        int titleColor = Color.WHITE;
        int msgColor = Color.WHITE;
        int bgColor = Color.WHITE;
        try {
            titleColor = Color.parseColor(message.title_color);
        } catch (Exception e) {
        }
        try {
            msgColor = Color.parseColor(message.msg_color);
        } catch (Exception e) {
        }
        try {
            bgColor = Color.parseColor(message.bg_color);
        } catch (Exception e) {
        }
        // A custom rounded background is drawn only when bg_color parses to a colour other than
        // white; a white, missing or unparsable value falls back to the standard background.
        if (bgColor != Color.WHITE) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(bgColor);
            drawable.setCornerRadius(this.context.getResources().getDimension(R.dimen.dp_14));
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        }
        appendColoredText(sb, textView, title, titleColor);
        if (TextUtils.isEmpty(act) || TextUtils.isEmpty(actVal)) {
            appendColoredText(sb, textView, msg, msgColor);
        } else {
            appendColoredText(sb, textView, msg, msgColor, new ClickableColorSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(ClickableColorSpan span) {
                    if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal)) {
                        if (act.equals("appurl")) {
                            if (actVal.contains("openStreamRoom")) {
                                ActionRouter.route(context, act, actVal);
                                ((Activity) context).finish();
                                return;
                            }
                        }
                    }
                    ActionRouter.route(context, act, actVal);
                }
            });
        }
    }

    /**
     * Badge order here is medals, level, VIP, auth, role, then intimacy, followed by the nick; the
     * background and nick colour come from svip, then vip, then whether the sender is the current
     * user.
     */
    private void renderUserMessage(final Context context, final TextView textView, final BaseRoomMessage roomMessage, SpannableStringBuilder sb, int height) {
        //头衔
        if (roomMessage.from.medal.size() > 0) {
            appendMedals(context, height, sb, roomMessage);
        }
        //用户等级
        appendLevel(context, height, sb, roomMessage);
        //vip标识
        appendVipIcon(context, sb, roomMessage);
        appendIcon(context,sb,LevelBackgrounds.getAuthIcon(roomMessage.from.blauth));
        int usercolor;
        //背景颜色
        if (roomMessage.from.svip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_svip);
            usercolor = context.getResources().getColor(R.color.c_ff2f2f);
        } else if (roomMessage.from.vip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_vip);
            usercolor = context.getResources().getColor(R.color.c_e7ff1a);
        } else {
            textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
            usercolor = !TextUtils.isEmpty(myUid) && myUid.equals(roomMessage.from.uid) ? context.getResources().getColor(R.color.c_64c5fc) : context.getResources().getColor(R.color.white);
        }
        //显示等级标识
        if (roomMessage.from.role != null && roomMessage.from.role.lv >= 15) {
            if (roomMessage.from.role.lv == 15) {
                appendIcon(context, sb, R.drawable.icon_manager);
            } else if (roomMessage.from.role.lv == 20) {
                appendIcon(context, sb, R.drawable.icon_host);
            }
        }

        appendQmdLevel(context, height, sb, roomMessage);

        appendColoredText(sb, textView, "", context.getResources().getColor(R.color.white));


        // The nick is always clickable, even for the current user; a tap opens the user card.
        appendColoredText(sb, textView, roomMessage.from.nick, usercolor, new ClickableColorSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(ClickableColorSpan span) {
                // The dialog receives the room id from the view model, the tapped sender's uid,
                // and the viewer's own role level, so userInfo must already hold a value when the
                // nick is tapped.
                final String roomId = imViewModel.getUserId();
                RoomUserInfo roomUserInfo = imViewModel.userInfo.getValue();
                if (userCardDialog == null) {
                    userCardDialog = new UserCardDialog.Builder(context);
                }
                // Guards against opening the card again while it is still visible.
                if (!userCardDialog.isShowing()) {
                    userCardDialog.show(roomId, roomMessage.from.uid, roomUserInfo.data.role.lv);
                }
            }
        });
    }

    public boolean isSelf(BaseRoomMessage message) {
        // False when the current uid is empty, so no message is treated as the user's own.
        return !TextUtils.isEmpty(myUid) && myUid.equals(message.from.uid);
    }

    /**
     * A zero resource id appends nothing, so callers can pass a lookup result straight in. Unlike
     * bitmaps, icons keep their intrinsic size rather than being scaled to the line height.
     */
    private void appendIcon(Context context, SpannableStringBuilder sb, int drawableResId) {
        if (drawableResId == 0) {
            return;
        }
        // The "$" only reserves one character for the image span to replace; the trailing space
        // separates it from the next item.
        String str = "$";
        SpannableString ss = new SpannableString(str);
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenterImageSpan span = new CenterImageSpan(drawable);
        ss.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        sb.append(" ");
    }

    private void appendBitmap(Context context, int lineHeight, SpannableStringBuilder sb, Bitmap bitmap) {
        String str = "$";
        SpannableString ss = new SpannableString(str);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The width keeps the aspect ratio at the line height: a 90x30 bitmap with lineHeight 45
        // gets bounds 135x45.
        drawable.setBounds(0, 0, (int) (lineHeight * ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight())), lineHeight);
        CenterImageSpan span = new CenterImageSpan(drawable);
        ss.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        sb.append(" ");
    }

    private void appendDrawable(Context context, int lineHeight, SpannableStringBuilder sb, Drawable drawable) {
        String str = "$";
        SpannableString ss = new SpannableString(str);
        // Same aspect-preserving scaling as appendBitmap, applied directly to the given drawable's
        // bounds.
        drawable.setBounds(0, 0, (int) (lineHeight * ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight())), lineHeight);
        CenterImageSpan span = new CenterImageSpan(drawable);
        ss.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        sb.append(" ");
    }

    /**
     * Non-clickable variant: delegates with a null callback, which selects a plain
     * ForegroundColorSpan.
     */
    public static void appendColoredText(SpannableStringBuilder sb, TextView textView, CharSequence text, int color) {
        appendColoredText(sb, textView, text, color, null);
    }

    /**
     * Each segment gets one colour span (clickable if a callback is given), an absolute size equal
     * to the TextView's text size in pixels, and bold style, all covering the whole segment; an
     * empty text adds no characters.
     */
    public static void appendColoredText(SpannableStringBuilder sb, TextView textView, CharSequence text, int color, ClickableColorSpan.OnSpanClickListener callback) {
        SpannableString ss = new SpannableString(text);
        if (callback != null) {
            ClickableColorSpan span = new ClickableColorSpan(color, callback);
            ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            ss.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        float textSize = textView.getTextSize();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize);
        ss.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ss.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append(ss);
    }

    /**
     * Renders a view offscreen: width is left unconstrained so the badge takes its natural width,
     * height is forced to the given value, then layout is run so the drawing cache has a size to
     * capture.
     */
    public Bitmap viewToBitmap(View view, int height) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        view.measure(width, heightSpec);
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Cached line height shared by every TextView passed to this instance; 0 means not yet
     * computed, so the first TextView's text size decides it for all later calls.
     */
    private int lineHeight = 0;

    public int getLineHeight(TextView textView) {
        if (lineHeight == 0) {
            Paint textRect = new Paint();
            textRect.setTextSize(textView.getTextSize());
            Paint.FontMetrics fontMetrics = textRect.getFontMetrics();
            // Full font height from top to bottom, rounded up; for example top -28.4 and bottom
            // 7.3 give 35.7, stored as 36.
            lineHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        }
        return lineHeight;
    }
}
