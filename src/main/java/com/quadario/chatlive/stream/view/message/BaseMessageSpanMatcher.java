/*
 * Supplies the building blocks a subclass uses in loadSpan to fill a TextView with one room
 * message. Coloured runs of text go through RoomMessageSpanFormatter. Badges and rendered level
 * views become image spans scaled to the text's line height: each view is drawn to a bitmap,
 * wrapped in a drawable and appended as a placeholder character carrying a centred image span. The
 * chat bubble behind the view is picked separately from the sender's rank. The MessageHost handler
 * forwards a tapped message to the activity's IMViewModel.
 */
package com.quadario.chatlive.stream.view.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.LeveInflateView;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.libuikit.widget.CenterImageSpan;
import com.quadario.libuikit.widget.ClickableColorSpan;

/**
 * The pieces a room message line is built from: the sender's badges and name, icons, levels,
 * tips in colour, and the bubble behind the line. Subclasses put them together per message type.
 */
public abstract class BaseMessageSpanMatcher implements MessageSpanMatcher {

    /** What a tap on another user's chat text does. */
    public interface MessageClickHandler {
        void onMessageClick(String msg);
    }

    /** The room screen the messages are shown in. */
    public static class MessageHost {
        public final MessageClickHandler messageClickHandler;

        MessageHost(MessageClickHandler messageClickHandler) {
            this.messageClickHandler = messageClickHandler;
        }
    }

    protected final Context context;
    private final MessageHost messageHost;
    private int lineHeight;

    public BaseMessageSpanMatcher(Context context) {
        this.context = context;
        // The view model is scoped to the activity, so it is the one every part of that activity
        // gets when it asks for IMViewModel. When the context is not a FragmentActivity there is
        // no view model, and taps are ignored.
        final IMViewModel imViewModel = context instanceof FragmentActivity
                ? ViewModelProviders.of((FragmentActivity) context).get(IMViewModel.class) : null;
        // A tapped message is handed to the room's input as the text to answer.
        this.messageHost = new MessageHost(new MessageClickHandler() {
            @Override
            public void onMessageClick(String msg) {
                if (imViewModel != null) {
                    imViewModel.pendingMessage.post(msg);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    @Override
    public abstract void loadSpan(TextView view, BaseRoomMessage message);

    public MessageHost getMessageHost() {
        return messageHost;
    }

    public boolean isSelf(BaseRoomMessage message) {
        // Returns false when the stored uid is empty or the message has no sender, so such
        // messages are never treated as the user's own.
        String uid = DataBus.getInstance().getUid();
        return message != null && message.from != null && !TextUtils.isEmpty(uid) && uid.equals(message.from.uid);
    }

    public int getLineHeight(TextView textView) {
        // Worked out once from the first TextView passed in and reused for every later call,
        // whatever the later view's text size. For example, a top of -17.6 and a bottom of 4.5
        // give ceil(22.1) = 23.
        if (lineHeight == 0) {
            Paint paint = new Paint();
            paint.setTextSize(textView.getTextSize());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            lineHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        }
        return lineHeight;
    }

    public void appendColoredText(SpannableStringBuilder sb, TextView view, CharSequence text, int color) {
        appendColoredText(sb, view, text, color, null);
    }

    public void appendColoredText(SpannableStringBuilder sb, TextView view, CharSequence text, int color, ClickableColorSpan.OnSpanClickListener listener) {
        if (text == null) {
            return;
        }
        RoomMessageSpanFormatter.appendColoredText(sb, view, text, color, listener);
    }

    /**
     * The sender's badges: with all set, guard flag, medals, level, role, VIP, verified and
     * intimacy marks; otherwise the level alone.
     */
    public void appendSender(TextView view, BaseRoomMessage message, SpannableStringBuilder sb, int lineHeight, boolean all) {
        if (message == null || message.from == null) {
            return;
        }
        BaseRoomMessage.RoomUser from = message.from;
        if (all) {
            // The guard flags exclude each other: when isZhiZunGuard holds, only its flag is
            // added, even if isNormalGuard would also hold.
            if (from.isZhiZunGuard()) {
                appendIcon(sb, R.drawable.icon_zhizun_guard_flag);
            } else if (from.isNormalGuard()) {
                appendIcon(sb, R.drawable.icon_normal_guard_flag);
            }
            if (from.medal != null) {
                // Medals keep their list order, and any medal the config manager has no drawable
                // for is skipped.
                for (int i = 0; i < from.medal.size(); i++) {
                    Drawable drawable = DataBus.getInstance().getConfigManager().getMedalDrawable(from.medal.get(i));
                    if (drawable != null) {
                        appendDrawable(lineHeight, sb, drawable);
                    }
                }
            }
        }
        // This level badge is the only mark added when all is false.
        appendUserLevel(lineHeight, sb, from.level);
        if (all) {
            appendRoleIcon(sb, from.roleLevel());
            // SVIP takes precedence, so a user with both svip and vip set to 1 shows only the SVIP
            // icon.
            if (from.svip == 1) {
                appendIcon(sb, R.drawable.svip_icon);
            } else if (from.vip == 1) {
                appendIcon(sb, R.drawable.vip_icon);
            }
            // If getAuthIcon returns 0, appendIcon adds nothing.
            appendIcon(sb, LevelBackgrounds.getAuthIcon(from.blauth));
            int intimacyRes = LevelResourceUtil.getIntimacyLevelRes(from.qmdlv);
            // A 0 resource means no intimacy level, and then no badge view is built.
            if (intimacyRes != 0) {
                LeveInflateView levelView = new LeveInflateView(context);
                levelView.setBadge(intimacyRes, LevelResourceUtil.getIntimacyLevelName(from.qmdlv, context));
                appendBitmap(lineHeight, sb, viewToBitmap(levelView, lineHeight));
            }
        }
    }

    /**
     * The sender's name in the given colour (0: the default name colour, cyan for the user's own
     * messages), followed by ": " when the message text comes next.
     */
    public void appendMessageText(TextView view, BaseRoomMessage message, SpannableStringBuilder sb, int colorRes, boolean withColon) {
        if (message == null || message.from == null) {
            return;
        }
        // An explicit colorRes wins. With 0, the name gets c_0cdbf3 for the user's own messages
        // and c_fffd38 otherwise.
        int res = colorRes != 0 ? colorRes : (isSelf(message) ? R.color.c_0cdbf3 : R.color.c_fffd38);
        String nick = message.from.nick == null ? "" : message.from.nick;
        // A null nick becomes an empty name. For example, nick "abc" gives "abc: " with withColon
        // and "abc " without it.
        appendColoredText(sb, view, withColon ? nick + ": " : nick + " ", context.getResources().getColor(res));
    }

    public void appendTipText(TextView view, int textRes, SpannableStringBuilder sb, int colorRes) {
        appendTipText(view, context.getString(textRes), sb, colorRes);
    }

    public void appendTipText(TextView view, String text, SpannableStringBuilder sb, int colorRes) {
        appendColoredText(sb, view, text, context.getResources().getColor(colorRes));
    }

    public void appendUserLevel(int lineHeight, SpannableStringBuilder sb, int level) {
        LeveInflateView levelView = new LeveInflateView(context);
        // Renders a badge view with the level's icon and the number as text, so level 12 shows
        // "12", then appends it as a line-high image.
        levelView.setBadge(LevelBackgrounds.getLevelIcon(level), String.valueOf(level));
        appendBitmap(lineHeight, sb, viewToBitmap(levelView, lineHeight));
    }

    /** The host's room level icon, from a message template part. */
    public void appendAnchorLevel(MsgConfigModel.Item.BodyBean.DataBean data, int lineHeight, SpannableStringBuilder sb) {
        LeveInflateView levelView = new LeveInflateView(context);
        // data.value is used both to pick the room level icon and as the badge text.
        levelView.setBadge(LevelBackgrounds.getRoomLevelIcon(data.value), data.value);
        appendBitmap(lineHeight, sb, viewToBitmap(levelView, lineHeight));
    }

    /** 15 marks a room manager, 20 the host. */
    public void appendRoleIcon(SpannableStringBuilder sb, int level) {
        // Any other role level adds nothing.
        if (level == 15) {
            appendIcon(sb, R.drawable.icon_manager);
        } else if (level == 20) {
            appendIcon(sb, R.drawable.icon_host);
        }
    }

    public void appendIcon(SpannableStringBuilder sb, int drawableResId) {
        if (drawableResId == 0) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        // Unlike rendered badges, plain icons keep their intrinsic size and are not scaled to the
        // line height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        appendSpan(sb, drawable);
    }

    private void appendBitmap(int lineHeight, SpannableStringBuilder sb, Bitmap bitmap) {
        // A null bitmap from viewToBitmap appends nothing.
        if (bitmap != null) {
            appendDrawable(lineHeight, sb, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private void appendDrawable(int lineHeight, SpannableStringBuilder sb, Drawable drawable) {
        int height = drawable.getIntrinsicHeight();
        // Scales to the line height while keeping the aspect ratio. A 40 x 20 drawable with line
        // height 23 becomes 46 x 23. A drawable with no intrinsic height becomes a square whose
        // side is the line height.
        int width = height <= 0 ? lineHeight : (int) (lineHeight * ((float) drawable.getIntrinsicWidth() / height));
        drawable.setBounds(0, 0, width, lineHeight);
        appendSpan(sb, drawable);
    }

    private void appendSpan(SpannableStringBuilder sb, Drawable drawable) {
        // The "$" is only a placeholder character that the image span draws over. The space
        // appended after it separates consecutive images.
        SpannableString ss = new SpannableString("$");
        ss.setSpan(new CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        sb.append(" ");
    }

    private Bitmap viewToBitmap(View view, int height) {
        // Width is left free so the badge takes what its content needs, while the height is forced
        // to the line height. Both measure and layout must run before the view can be drawn into
        // its cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /** The chat bubble by the sender's rank: guard, SVIP, VIP or normal. */
    public void setMessageBackground(TextView view, BaseRoomMessage message) {
        BaseRoomMessage.RoomUser from = message == null ? null : message.from;
        // The order of checks is top-tier guard, normal guard, SVIP, then VIP. A missing message
        // or sender gets the normal bubble.
        if (from == null) {
            view.setBackgroundResource(R.drawable.room_chat_bg_normal);
        } else if (from.isZhiZunGuard()) {
            view.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
        } else if (from.isNormalGuard()) {
            view.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
        } else if (from.svip == 1) {
            view.setBackgroundResource(R.drawable.room_chat_bg_svip);
        } else if (from.vip == 1) {
            view.setBackgroundResource(R.drawable.room_chat_bg_vip);
        } else {
            view.setBackgroundResource(R.drawable.room_chat_bg_normal);
        }
    }
}
