package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Emoji are written in text as "[name]"; these show each known one as its picture while the text
 * keeps the name, so it is sent and deleted as a whole.
 */
public final class EmojiParser {

    static final String[] NAMES = {
            "[smile]", "[grin]", "[laugh]", "[wink]", "[blush]", "[love]", "[kiss]", "[cool]",
            "[think]", "[shy]", "[sad]", "[cry]", "[angry]", "[shock]", "[sleep]", "[sick]",
            "[ok]", "[like]", "[clap]", "[pray]", "[heart]", "[rose]", "[gift]", "[fire]"
    };
    private static final int[] CODES = {
            0x1F604, 0x1F601, 0x1F602, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618, 0x1F60E,
            0x1F914, 0x1F633, 0x1F622, 0x1F62D, 0x1F620, 0x1F631, 0x1F634, 0x1F637,
            0x1F44C, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339, 0x1F381, 0x1F525
    };

    private EmojiParser() {
    }

    static String glyph(int id) {
        return new String(Character.toChars(CODES[id]));
    }

    /** The text with the emoji of this id shown as its picture when the text is that emoji's name. */
    public static SpannableString parse(Context context, int id, String text) {
        if (id >= 0 && id < NAMES.length && NAMES[id].equals(text)) {
            SpannableString result = new SpannableString(text);
            result.setSpan(new EmojiSpan(glyph(id)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }
        return parse(context, text);
    }

    /** The text with every known "[name]" in it shown as its picture. */
    public static SpannableString parse(Context context, CharSequence text) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        String plain = result.toString();
        int start = plain.indexOf('[');
        while (start >= 0) {
            int end = plain.indexOf(']', start);
            if (end < 0) {
                break;
            }
            String name = plain.substring(start, end + 1);
            for (int id = 0; id < NAMES.length; id++) {
                if (NAMES[id].equals(name)) {
                    result.setSpan(new EmojiSpan(glyph(id)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            // An unknown name may hold the start of a known one, as in "[a[ok]".
            int inner = plain.lastIndexOf('[', end);
            start = inner != start ? inner : plain.indexOf('[', end + 1);
        }
        return result;
    }

    /** Draws an emoji glyph in place of the text it covers. */
    private static final class EmojiSpan extends ReplacementSpan {
        private final String glyph;

        EmojiSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
