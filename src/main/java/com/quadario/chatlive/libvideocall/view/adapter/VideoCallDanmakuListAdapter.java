/*
 * Builds each row of the video-call chat overlay as one styled string in a single TextView. The
 * constructor maps both item types to the same layout. convert casts each message by its type and
 * appends coloured, bold segments sized to the text through appendStyledText. A gift row first
 * gets a level badge, an optional VIP icon, the sender's nick and a localized gift sentence. The
 * level badge comes from a view measured at the text's line height and copied to a bitmap. That
 * line height is worked out once from the first TextView bound and then kept in a field for all
 * later rows.
 */
package com.quadario.chatlive.libvideocall.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.view.layout.VideoLevelInflateView;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libuikit.widget.CenterImageSpan;

import java.util.LinkedList;

public class VideoCallDanmakuListAdapter extends BaseMultiItemQuickAdapter<BaseRoomMessage, BaseViewHolder> {

    /**
     * Used for resource lookups and string formatting, and as the context for the badge view built
     * on every gift bind.
     */
    private Context context;

    public VideoCallDanmakuListAdapter(Context context) {
        // Starts with an empty list, so no rows show until messages are added.
        super(new LinkedList<BaseRoomMessage>());

        // 111: translated call message, 7: gift message
        addItemType(111, R.layout.layout_item_adapter_callvideo_chat_common);
        // Both types use the same layout, so both bind into R.id.textView and differ only in how
        // convert fills it.
        addItemType(7, R.layout.layout_item_adapter_callvideo_chat_common);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseRoomMessage item) {
        // A new builder on each bind means setText replaces whatever a recycled row showed before.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        TextView textView = helper.itemView.findViewById(R.id.textView);
        switch (item.getItemType()) {
            case 111:
                TransCallMessageModel transMsg = (TransCallMessageModel) item;
                String name = transMsg.nickName;
                // For the customer's own messages the nick and separator are white; for others
                // they take the nick colour. The translated text is white in both cases.
                appendStyledText(ssb, textView, name, transMsg.isCustomer ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.c_callvideo_message_nick));
                String t = " : ";
                appendStyledText(ssb, textView, t, transMsg.isCustomer ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.c_callvideo_message_nick));
                String trans = transMsg.trans;
                appendStyledText(ssb, textView, trans, context.getResources().getColor(R.color.white));
                textView.setText(ssb);
                break;
            case 7:
                RoomGift gift = (RoomGift) item;

                // The same height sizes the level badge, so the badge lines up with the text it
                // sits beside.
                int lineHeight = getLineHeight(textView);
                appendLevelBadge(context, lineHeight, ssb, gift);
                appendVipBadge(context, ssb, gift);

                appendStyledText(ssb, textView, gift.from.nick + " ", context.getResources().getColor(R.color.c_callvideo_message_nick));

                // If the gift id is not in the config, the row shows only the badges and the
                // sender's nick.
                GiftListModel.DataBean giftInfo = DataBus.getInstance().getConfigManager().getGift(gift.giftid);
                if (giftInfo != null) {

                    ConfigManager.GiftInfo gift4local = DataBus.getInstance().getConfigManager().getGiftInfo(giftInfo);
                    String to = gift.to.nick;
                    // The receiver's nick, the count and the localized gift name fill the string
                    // resource's placeholders in that order.
                    String format = String.format(context.getString(R.string.chat_send_gift_tip_4), to, gift.count, gift4local.name);

                    // The bonus text is added only when the field equals this exact literal.
                    if ("addition_source".equals(gift.addition_source)) {
                        format += String.format(context.getString(R.string.chat_send_gift_addition_tip), String.valueOf(gift.addition));
                    }

                    // A reward line is added only for gifts sent by the current user whose reward
                    // type is "bullet" in any case. The newline puts it on its own line.
                    if (gift.from.uid.equals(DataBus.getInstance().getUid()) && gift.reward.type.equalsIgnoreCase("bullet")) {
                        ConfigManager.GiftInfo lg = DataBus.getInstance().getConfigManager().getGiftInfo(gift.reward.giftid);
                        if (lg != null) {
                            format += "\n" + String.format(context.getString(R.string.chat_send_gift_tip_2), lg.name, gift.reward.count + "");
                        }
                    }

                    // The whole gift sentence, including any bonus and reward lines, gets one
                    // accent colour in a single span.
                    appendStyledText(ssb, textView, format, context.getResources().getColor(R.color.c_ff5388));
                }
                textView.setText(ssb);
                break;
        }
    }

    public void appendStyledText(SpannableStringBuilder ssb, TextView textView,
                                 CharSequence chars, int color) {
        // Null or empty text appends nothing, so a missing nick or translation adds no empty span.
        if (TextUtils.isEmpty(chars)) {
            return;
        }
        SpannableString text = new SpannableString(chars);
        text.setSpan(new ForegroundColorSpan(color), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan(int) takes pixels, and getTextSize returns pixels, so each segment
        // matches the view's own size.
        float relativeSize = textView.getTextSize();
        text.setSpan(new AbsoluteSizeSpan((int) relativeSize), 0, chars.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, chars.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(text);
    }

    private void appendLevelBadge(Context context, int lineHeight, SpannableStringBuilder ssb, RoomGift msg) {

        // 等级角标
        int levelIcon = LevelBackgrounds.getUserLevelBg(msg.from.level);
        VideoLevelInflateView levelView = new VideoLevelInflateView(context);
        levelView.setLevelContentForLocale(levelIcon, String.valueOf(msg.from.level));

        // The badge view is copied to a bitmap at the text's line height and then embedded as an
        // image span.
        Bitmap levelBitmap = viewToBitmap(levelView, lineHeight);
        appendBitmapIcon(context, lineHeight, ssb, levelBitmap);
    }

    private void appendVipBadge(Context context, SpannableStringBuilder ssb, RoomGift gift) {
        // Zero means no badge. SVIP takes priority over VIP when both flags are 1.
        int vipResId = 0;
        // VIP角标
        if (gift.from.svip == 1) {
            vipResId = R.drawable.svip_icon;
        } else if (gift.from.vip == 1) {
            vipResId = R.drawable.vip_icon;
        }
        appendDrawableIcon(context, ssb, vipResId);
    }

    private void appendDrawableIcon(Context context, SpannableStringBuilder ssb, int drawableId) {
        // A zero id appends nothing, not even the trailing space.
        if (drawableId == 0) {
            return;
        }

        // The single "$" character only holds the image span. The span draws the drawable in its
        // place.
        SpannableString ss = new SpannableString("$");
        Drawable levelDrawable = context.getResources().getDrawable(drawableId);
        // The drawable keeps its intrinsic size here. The bitmap badge, unlike this icon, is
        // scaled to the line height.
        levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());

        CenterImageSpan span = new CenterImageSpan(levelDrawable);
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss).append(" ");
    }

    /**
     * Cached line height in pixels; 0 means it has not been computed yet.
     */
    private int lineHeight = 0;

    private void appendBitmapIcon(Context context, int lineHeight, SpannableStringBuilder ssb, Bitmap bitmap) {
        SpannableString ss = new SpannableString("$");
        Drawable levelDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // The width is scaled so the aspect ratio is kept. Example: a 120x40 bitmap with
        // lineHeight 30 gives a ratio of 3.0 and bounds of 90x30.
        float aspectRatio = (float) levelDrawable.getIntrinsicWidth() / levelDrawable.getIntrinsicHeight();
        levelDrawable.setBounds(0, 0, (int) (lineHeight * aspectRatio), lineHeight);

        CenterImageSpan span = new CenterImageSpan(levelDrawable);
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss).append(" ");
    }

    public Bitmap viewToBitmap(View view, int targetHeight) {
        // An UNSPECIFIED width lets the view take its natural width, while EXACTLY forces the
        // height to targetHeight.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
        // Layout must run before the drawing cache can draw the view at its measured size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public int getLineHeight(TextView textView) {
        // This is computed only on the first call. Later calls return the cached value, even for a
        // TextView with a different text size.
        if (lineHeight == 0) {
            Paint paint = new Paint();
            paint.setTextSize(textView.getTextSize());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // bottom minus top covers the font's full vertical extent. Example: top -20.3 and
            // bottom 5.2 give 25.5, which ceil rounds up to 26.
            lineHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        }

        return lineHeight;
    }

}
