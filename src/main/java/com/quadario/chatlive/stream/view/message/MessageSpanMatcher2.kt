/*
 * Turns one room chat message into styled text in a SpannableStringBuilder and sets it as a
 * TextView's text, and also sets the view's background. loadSpan switches on the message's
 * itemType and casts the message to the matching model class. It then either appends pieces inline
 * or hands off to one of the private create helpers, which write into the same builder before
 * loadSpan assigns it to the view at the end. Several pieces attach click handlers that route an
 * action string through ActionRouter and, for one kind of action value, finish the hosting
 * Activity. Colours read from message data fall back to white when parsing throws.
 */
package com.quadario.chatlive.stream.view.message

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Pair
import android.widget.TextView
import com.quadario.chatlive.biz2.model.config.MsgConfigModel
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage
import com.quadario.chatlive.biz2.model.im.Guard
import com.quadario.chatlive.biz2.model.im.IntimacyMessage
import com.quadario.chatlive.biz2.model.im.RoomCommonSystemMessage
import com.quadario.chatlive.biz2.model.im.RoomEnter
import com.quadario.chatlive.biz2.model.im.RoomFollow
import com.quadario.chatlive.biz2.model.im.RoomGift
import com.quadario.chatlive.biz2.model.im.RoomMessage
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.databus.action.ActionRouter
import com.quadario.chatlive.stream.R
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libgift.view.GiftDataHelper
import com.quadario.libres.LevelResourceUtil
import com.quadario.libuikit.widget.CenterImageSpan
import com.quadario.libuikit.widget.ClickableColorSpan
import java.util.Locale

/**
 * 此类旨在将各种消息类型统一成 SpannableStringBuilder，以便更好的显示它们的整个消息列表。
 */
internal class MessageSpanMatcher2 @SuppressLint("NewApi")
/**
 * The Context given to the base class supplies resources, strings and routing. The click handlers
 * built in createSystemMessage, createCommonSystemMessage and createTemplateMsg cast it to
 * Activity on one path, so it must be an Activity whenever those handlers can run.
 */
constructor(context: Context) : BaseMessageSpanMatcher(context) {

    @SuppressLint("NewApi")
    override fun loadSpan(view: TextView, baseRoomMessage: BaseRoomMessage) {
        with(baseRoomMessage) {
            val builder = SpannableStringBuilder()
            // Computed once and passed to the sender and icon helpers; the itemType 10, 14 and 15
            // cases call getLineHeight again instead of reusing this value.
            val lineHeight = getLineHeight(view)

            // Each case casts baseRoomMessage to a concrete model, so an itemType that doesn't
            // agree with the runtime class makes the cast throw ClassCastException.
            when (itemType) {
                1 -> {
                    with(baseRoomMessage as RoomMessage) {
                        appendSender(view, this, builder, lineHeight, true)
                        appendMessageText(view, this, builder, 0, true)
                        val color = context.resources.getColor(R.color.white)
                        // The viewer's own message is appended as plain white text. Anyone else's
                        // message gets a clickable span whose click passes msg to the host's
                        // messageClickHandler.
                        if (isSelf(this)) {
                            SpanTextUtils.appendText(builder, view, msg, color)
                        } else {
                            appendColoredText(builder, view, this.msg, color, object : ClickableColorSpan.OnSpanClickListener {

                                override fun onSpanClick(span: ClickableColorSpan) {
                                    getMessageHost().messageClickHandler.onMessageClick(msg)
                                }

                            })
                        }

                        setMessageBackground(view, this)
                    }
                }

                2 -> {
                    with(baseRoomMessage as RoomFollow) {
                        createFollow(view, this, builder, lineHeight)
                    }
                }

                3 -> {
                    with(baseRoomMessage as RoomEnter) {
                        // Starts from the generic entry tip and is replaced only for guards. The
                        // zhizun check runs only when isNormalGuard is false, so the normal-guard
                        // tip wins if both flags are set.
                        var tipId = R.string.into_room_new_one
                        if (this.from.isNormalGuard) {
                            tipId = R.string.normal_guard_enter_room_desc
                        } else if (this.from.isZhiZunGuard) {
                            tipId = R.string.zhizun_guard_enterrooom_desc
                        }
                        appendSender(view, this, builder, lineHeight, true)
                        appendMessageText(view, this, builder, R.color.c_fec421, false)
                        appendTipText(view, tipId, builder, R.color.white)
                        setMessageBackground(view, this)


                    }
                }

                4 -> {
                    appendSender(view, this, builder, lineHeight, true)
                    appendMessageText(view, this, builder, 0, false)
                    appendTipText(view, R.string.chat_share_tip, builder, R.color.c_fec421)
                    setMessageBackground(view, this)
                }

                5 -> {
                    appendSender(view, this, builder, lineHeight, false)
                    appendMessageText(view, this, builder, 0, false)
                    appendTipText(view, R.string.chat_be_manager, builder, R.color.white)
                    view.setBackgroundResource(R.drawable.room_chat_bg_normal)
                }

                // Sets the background first and then appends, in this order, the level badge from
                // from.level, a leading tip, the message text and a closing tip. Each append goes
                // to the end of the builder, so this order is the order shown on screen.
                10 -> {
                    view.setBackgroundResource(R.drawable.room_chat_bg_normal)
                    appendUserLevel(getLineHeight(view), builder, from.level)
                    appendTipText(view, R.string.chat_slient_new_tip_front, builder, R.color.white)
                    appendMessageText(view, this as BaseRoomMessage, builder, 0, false)
                    appendTipText(view, R.string.chat_slient_new_tip, builder, R.color.white)
                }

                7 -> {
                    with(baseRoomMessage as RoomGift) {
                        createGiftMessage(view, this, builder, lineHeight)
                        setMessageBackground(view, this)
                    }
                }

                8 -> {
                    with(baseRoomMessage as RoomSystemMessage) {
                        createSystemMessage(view, this, builder)
                    }
                }

                12 -> {
                    with(baseRoomMessage as RoomCommonSystemMessage) {
                        // Unlike most cases, the background here is chosen inside
                        // createCommonSystemMessage from the message's bg_color.
                        createCommonSystemMessage(view, this, builder)
                        view.setText(builder)
                    }
                }

                13 -> {
                    with(baseRoomMessage as MsgConfigModel.Item.BodyBean) {
                        createTemplateMsg(view, this, builder)
                        view.setBackgroundResource(R.drawable.room_chat_bg_normal)
                    }
                }

                14 -> {
                    with(baseRoomMessage as Guard) {
                        var lineHeight1 = getLineHeight(view);
                        var resId = 0
                        // Converts the guard period to days for the notification text. Day counts
                        // as is, month as 30 and year as 360, compared ignoring case. For example,
                        // timetype "Month" with timenum 2 gives 60, and any other timetype gives
                        // 0.
                        val guardDay = if ("day".equals(this.timetype, true)) {
                            this.timenum
                        } else if ("month".equals(this.timetype, true)) {
                            this.timenum * 30
                        } else if ("year".equals(this.timetype, true)) {
                            this.timenum * 360
                        } else {
                            0
                        }

                        // gdtype is lowercased with Locale.ROOT before it is compared with the
                        // Guard constants, so the match doesn't depend on the device locale. A
                        // type matching neither constant keeps the earlier background and leaves
                        // resId at 0, so no flag icon is appended.
                        if (Guard.TYPE_YEAR == this.gdtype.lowercase(Locale.ROOT)) {
                            view.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun)
                            resId = R.drawable.icon_zhizun_guard_flag
                        } else if (Guard.TYPE_NORMAL == this.gdtype.lowercase(Locale.ROOT)) {
                            view.setBackgroundResource(R.drawable.room_chat_bg_guard_normal)
                            resId = R.drawable.icon_normal_guard_flag
                        }

                        if (resId != 0) {
                            appendIcon(builder, resId)
                        }
                        appendSender(view, this, builder, lineHeight1, false)
                        appendColoredText(builder, view, this.from.nick, context.resources.getColor(R.color.c_D7FF38))
                        // The two strings take their format arguments in different orders: the
                        // owner's version takes days then income, while the other version takes
                        // the recipient's nick then days.
                        val showMsg = if (this.isRoomOwner) {
                            context.getString(R.string.user_open_guard_host_notification_desc, guardDay, this.income)
                        } else {
                            context.getString(R.string.user_open_guard_liveroom_notification_desc, this.to.nick, guardDay)
                        }
                        appendColoredText(builder, view, showMsg, context.resources.getColor(R.color.white))
                    }
                }

                15 -> {
                    var lineHeight = getLineHeight(view)
                    with(baseRoomMessage as IntimacyMessage) {
                        appendSender(view, this, builder, lineHeight, false)
                        // The sender's nick plus a colon goes first in its own colour. The
                        // intimacy text after it names the recipient and the level name looked up
                        // from level.
                        appendColoredText(builder, view, baseRoomMessage.from.nick.toString() + ": ", context.resources.getColor(R.color.c_fffd38))
                        val showmsg = context.resources.getString(R.string.live_message_type_intimacy, this.to.nick, LevelResourceUtil.getIntimacyLevelName(baseRoomMessage.level, context))
                        appendColoredText(builder, view, showmsg.toString(), context.resources.getColor(R.color.white))
                        view.setBackgroundResource(R.drawable.room_chat_bg_normal)
                    }

                }
            }

            // Done after the switch so that every case, including those that never set text
            // themselves, ends with this builder as the view's content.
            view.text = builder
        }
    }

    private fun createFollow(
        view: TextView,
        roomFollow: RoomFollow,
        builder: SpannableStringBuilder,
        lineHeight: Int
    ) {
        // Builds a follow notice from the sender, the message text, the follow tip and the normal
        // background. The message text colour differs between the viewer's own follow and anyone
        // else's.
        roomFollow.apply {
            appendSender(view, this, builder, lineHeight, true)
            appendMessageText(view, this, builder, if (isSelf(this)) R.color.c_0cdbf3 else R.color.c_fec421, false)
            appendTipText(view, R.string.chat_follow_tip, builder, R.color.c_e758f6)
            view.setBackgroundResource(R.drawable.room_chat_bg_normal)
        }

    }

    private fun createGiftMessage(
        view: TextView,
        gift: RoomGift,
        builder: SpannableStringBuilder,
        lineHeight: Int
    ) {
        // If the gift id isn't in the config, nothing is appended. loadSpan then still applies
        // setMessageBackground but shows empty text for this message.
        val giftInfo = DataBus.getInstance().configManager.getGift(gift.giftid)
        if (giftInfo == null) return
        val giftInfo1 = DataBus.getInstance().configManager.getGiftInfo(giftInfo)
        var giftText = ""
        var bullet: String? = null
        val tipText1 = context.getString(R.string.chat_send_gift_tip_4)
        // Fills the tip format with the recipient's nick, the gift count and the gift's name, in
        // that order.
        giftText = String.format(tipText1, gift.to.nick, gift.count, giftInfo1.name)

        // The addition suffix is added only when the addition_source field equals the literal
        // "addition_source".
        if ("addition_source" == gift.addition_source) {
            val tipText2 = context.getString(R.string.chat_send_gift_addition_tip)
            bullet = String.format(tipText2, gift.addition.toString())
            giftText += bullet
        }

        // The reward line is added only when the sender is the current user, the reward type is
        // "bullet" in any case, and the reward gift id resolves to gift info. Otherwise giftText
        // stays as built above. The inner giftInfo1 shadows the outer one, so the name used here
        // is the reward gift's.
        if (gift.from.uid == DataBus.getInstance().getUid()) {
            if (gift.reward.type.equals("bullet", ignoreCase = true)) {
                val giftInfo1 = DataBus.getInstance().configManager.getGiftInfo(gift.reward.giftid)
                if (null != giftInfo1) {
                    val tipText2 = context.getString(R.string.chat_send_gift_tip_2)
                    bullet = String.format(tipText2, giftInfo1.name, gift.reward.count.toString())
                    // trimIndent drops the blank first and last lines and the shared 24-space
                    // indent. For a bullet with no leading spaces or line breaks, the appended
                    // part becomes one line break followed by bullet.
                    giftText += ("\n                        \n                        " + bullet
                            + "\n                        ").trimIndent()

                }
            }
        }
        with(gift) {
            // Sender, then the message text in the highlight colour, then the assembled gift text
            // in white.
            appendSender(view, this, builder, lineHeight, true)
            appendMessageText(view, this, builder, R.color.c_fec421, false)
            appendTipText(view, giftText, builder, R.color.white)
        }
    }

    /**
     * 创建系统消息
     */
    private fun createSystemMessage(
        view: TextView,
        systemMsg: RoomSystemMessage,
        builder: SpannableStringBuilder
    ) {
        // title_color and msg_color each fall back to white when Color.parseColor throws on them.
        systemMsg.apply {
            val titleText = title
            val msgText = msg
            val action = act
            val actionValue = act_val
            var titleTextColor: Int = Color.WHITE
            try {
                titleTextColor = Color.parseColor(title_color)
            } catch (e: Exception) {
            }
            var msgColor: Int = Color.WHITE
            try {
                msgColor = Color.parseColor(msg_color)
            } catch (e: Exception) {
            }
            view.setBackgroundResource(R.drawable.room_chat_bg_normal)
            SpanTextUtils.appendText(builder, view, titleText, titleTextColor)
            // The message part is clickable only when both act and act_val are non-empty;
            // otherwise it is plain coloured text.
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionValue)) {
                appendColoredText(builder, view, msgText, msgColor, object : ClickableColorSpan.OnSpanClickListener {
                    override fun onSpanClick(span: ClickableColorSpan) {
                        // For an appurl action whose value contains openStreamRoom, the handler
                        // routes, finishes the context as an Activity and returns. Every other
                        // action is only routed.
                        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionValue) && action == "appurl") {
                            if (actionValue.contains("openStreamRoom")) {
                                ActionRouter.route(context, action, actionValue)
                                (context as Activity).finish()
                                return
                            }
                        }
                        ActionRouter.route(context, action, actionValue)
                    }
                })
            } else {
                appendColoredText(builder, view, msgText, msgColor)
            }
        }
    }

    /**
     * 创建系统消息
     */
    private fun createCommonSystemMessage(
        view: TextView,
        systemMsg: RoomCommonSystemMessage,
        builder: SpannableStringBuilder
    ) {
        // Follows the same steps as createSystemMessage, but also parses bg_color for the
        // background and appends the title through appendColoredText rather than
        // SpanTextUtils.appendText.
        systemMsg.apply {
            val titleText = title
            val msgText = msg
            val action = act
            val actionValue = act_val
            var titleTextColor: Int = Color.WHITE
            try {
                titleTextColor = Color.parseColor(title_color)
            } catch (e: Exception) {
            }
            var msgColor: Int = Color.WHITE
            try {
                msgColor = Color.parseColor(msg_color)
            } catch (e: Exception) {
            }
            var bgColor: Int = Color.WHITE
            try {
                bgColor = Color.parseColor(bg_color)
            } catch (e: Exception) {
            }
            // White is both the fallback and a possible real value, so an unparseable bg_color and
            // an explicit white both give the standard drawable. Any other colour becomes a
            // rectangle with the dp_14 corner radius.
            if (bgColor == Color.WHITE) {
                view.setBackgroundResource(R.drawable.room_chat_bg_normal)
            } else {
                var drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setColor(bgColor)
                drawable.cornerRadius = context.resources.getDimension(R.dimen.dp_14)
                view.setBackground(drawable)
            }

            appendColoredText(builder, view, titleText, titleTextColor)
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionValue)) {
                appendColoredText(builder, view, msgText, msgColor, object : ClickableColorSpan.OnSpanClickListener {
                    override fun onSpanClick(span: ClickableColorSpan) {
                        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionValue) && action == "appurl") {
                            if (actionValue.contains("openStreamRoom")) {
                                ActionRouter.route(context, action, actionValue)
                                (context as Activity).finish()
                                return
                            }
                        }
                        ActionRouter.route(context, action, actionValue)
                    }
                })
            } else {
                appendColoredText(builder, view, msgText, msgColor)
            }
        }
    }

    private fun createTemplateMsg(
        view: TextView,
        templateMsg: MsgConfigModel.Item.BodyBean,
        builder: SpannableStringBuilder
    ) {
        val lineHeight = getLineHeight(view)
        // Walks dataX in order and appends one piece per entry according to its type flag. The
        // checks run in the order written, so an entry carrying several flags takes the first
        // match, and an entry matching none adds nothing.
        templateMsg.apply {
            for (data in dataX) {
                if (data.isTextType) {
                    // Text and gift-name entries default to white when data.color fails to parse.
                    var textColor = Color.parseColor("#ffffff")
                    try {
                        textColor = Color.parseColor(data.color)
                    } catch (e: Exception) {
                    }
                    appendColoredText(builder, view, data.value, textColor)
                } else if (data.isUserLvType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        // Level and role values must be integer strings: emptiness is checked, but
                        // a non-numeric value makes toInt throw NumberFormatException.
                        appendUserLevel(lineHeight, builder, data.value.toInt())
                    }
                } else if (data.isUserRoleType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        appendRoleIcon(builder, data.value.toInt())
                    }
                } else if (data.isAnchorLvType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        appendAnchorLevel(data, lineHeight, builder)
                    }
                } else if (data.isGiftNameType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        // A gift name that resolves to empty is skipped entirely rather than shown
                        // as blank text.
                        val name = GiftDataHelper.getGiftName(data.value)
                        if (!TextUtils.isEmpty(name)) {
                            var textColor = Color.parseColor("#ffffff")
                            try {
                                textColor = Color.parseColor(data.color)
                            } catch (e: Exception) {
                            }
                            appendColoredText(builder, view, name, textColor)
                        }
                    }
                } else if (data.isGiftIconType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        val gift = DataBus.getInstance().configManager.getGift(data.value)
                        // An unknown gift id, or a gift without an icon, adds nothing.
                        gift?.apply {
                            if (!TextUtils.isEmpty(icon)) {
                                // The single "$" is a placeholder character that the
                                // CenterImageSpan draws over. SPAN_EXCLUSIVE_EXCLUSIVE on range 0
                                // to 1 keeps text inserted at either edge outside the span. The
                                // trailing space separates the image from the next piece.
                                var placeholder = SpannableString("$")
                                var loader = UrlSpanDrawableLoader(context, view, lineHeight, icon)
                                var giftImageSpan = loader.loadDrawable()
                                placeholder.setSpan(CenterImageSpan(giftImageSpan), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                builder.append(placeholder)
                                builder.append(" ")
                            }
                        }
                    }
                } else if (data.isImgType) {
                    if (!TextUtils.isEmpty(data.value)) {
                        // Image entries use data.value directly as the source passed to the
                        // loader, with the same placeholder layout as gift icons.
                        var placeholder = SpannableString("$")
                        var loader = UrlSpanDrawableLoader(context, view, lineHeight, data.value)
                        var imgImageSpan = loader.loadDrawable()
                        placeholder.setSpan(CenterImageSpan(imgImageSpan), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append(placeholder)
                        builder.append(" ")
                    }
                }
            }

            // The listener covers the whole view rather than a span, and it replaces any click
            // listener the view already had. act and actVal are read when the click happens.
            view.setOnClickListener {
                val action = act
                val actionValue = actVal
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionValue)) {
                    if (action == "appurl") {
                        // Same finish rule as the system messages: an appurl value containing
                        // openStreamRoom routes, finishes the Activity and skips everything below.
                        if (actionValue.contains("openStreamRoom")) {
                            ActionRouter.route(context, action, actionValue)
                            (context as Activity).finish()
                            return@setOnClickListener
                        }
                    }
                }
                // An exact match of this action value logs a clickLiveRoomPublic event with
                // fromSource "1" before the routing below.
                if ("bothlive://openlottery" == actionValue) {
                    FirebaseStatistics.onEventPair("clickLiveRoomPublic", Pair("fromSource", "1"))
                }
                // Routing runs even when act or actVal is empty, because the emptiness check above
                // only gates the finish path.
                ActionRouter.route(context, action, actionValue)
            }
        }

    }
}
