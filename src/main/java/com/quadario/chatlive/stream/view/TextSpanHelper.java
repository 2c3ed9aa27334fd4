/*
 * Builds one styled, clickable text for a TextView from a series of span builders. The vararg
 * entry point copies its arguments into a list and passes it to the list version. That version
 * turns each builder into either an inline image piece or a sized, colored, clickable text piece,
 * and joins the pieces in order. The view is updated only when at least one piece was produced,
 * and it is then switched to link movement so the click spans receive taps.
 */
package com.quadario.chatlive.stream.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.quadario.libuikit.widget.ClickableTextSpan;
import com.quadario.libuikit.widget.GlideImageSpan;
import com.quadario.libuikit.widget.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class TextSpanHelper {

    /**
     * Does nothing when called with no builders, so the view keeps its current text.
     */
    public static void setSpans(TextView _textView, SpanBuilder... builder) {
        if (builder.length > 0) {
            List<SpanBuilder> spanBuilders = new ArrayList<>();
            for (int i = 0; i < builder.length; i++) {
                spanBuilders.add(builder[i]);
            }
            setSpans(_textView, spanBuilders);
        }
    }

    private static boolean isNotEmpty(List<SpanBuilder> paramList) {
        return (paramList != null) && (!paramList.isEmpty());
    }

    /**
     * The click span covers the whole piece and carries the builder's index in the original list,
     * so a click handler can tell the pieces apart.
     */
    private static void applyClickSpan(SpannableString spannableString, final SpanBuilder spanBuilder, int position) {
        spannableString.setSpan(new ClickableTextSpan(spanBuilder, position),
                0, spanBuilder.getText().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static float scaledDensity;

    // Joins the icon and text parts into one clickable text of the view
    public static void setSpans(final TextView _textView, final List<SpanBuilder> builderList) {

        // A null view is ignored before the density lookup would dereference it.
        if (_textView == null) {
            return;
        }
        scaledDensity = _textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (isNotEmpty(builderList)) {
            for (int i = 0; i < builderList.size(); i++) {
                SpanBuilder spanBuilder = builderList.get(i);
                if (spanBuilder != null) {
                    // An icon builder is given the four-character text "icon" as a placeholder,
                    // and the image span draws over those characters so the text itself is not
                    // shown. This overwrites any text the builder already had.
                    if (spanBuilder.getIconRes() > 0) {
                        spanBuilder.setText("icon");
                        SpannableString spNickName2 = new SpannableString(spanBuilder.getText());
                        GlideImageSpan gifImage = new GlideImageSpan(_textView.getContext(), spanBuilder.getIconRes());
                        spNickName2.setSpan(
                                gifImage,
                                0,
                                spanBuilder.getText().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spNickName2);
                    } else if (spanBuilder.getText() != null) {
                        // Empty text is skipped so that no zero-length span is attached. The index
                        // i still advances, so click positions keep matching the list.
                        if (TextUtils.isEmpty(spanBuilder.getText().toString())) {
                            continue;
                        }
                        SpannableString spNickName = new SpannableString(spanBuilder.getText());
                        float textSize;
                        // A size of 0 means the view's own pixel size is used. Any other size is
                        // scaled by the font density and rounded: for example, 14 with a scaled
                        // density of 2.0 gives 14 * 2.0 + 0.5 = 28.5, which is cut to 28 px.
                        if (spanBuilder.getTextSize() == 0) {
                            textSize = _textView.getTextSize();
                        } else {
                            textSize = (int) (spanBuilder.getTextSize() * _textView.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
                        }
                        spNickName.setSpan(new AbsoluteSizeSpan((int) textSize),
                                0, spanBuilder.getText().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // A color of 0 is treated as unset and replaced with the view's current
                        // color. That color is written back into the builder before the click span
                        // is made from it.
                        if (spanBuilder.getTextColor() == 0) {
                            spanBuilder.setTextColor(_textView.getCurrentTextColor());
                        }
                        applyClickSpan(spNickName, spanBuilder, i);
                        spannableStringBuilder.append(spNickName);
                    } else continue;
                } else continue;
            }
        }
        // If every builder was null, empty or skipped, the view's existing text and click settings
        // stay untouched.
        if (spannableStringBuilder.length() > 0) {
            _textView.setHighlightColor(Color.TRANSPARENT);
            _textView.setClickable(true);
            // Link movement is what routes touches to the click spans, and the transparent
            // highlight keeps a tapped piece from being tinted.
            _textView.setMovementMethod(LinkMovementMethod.getInstance());
            _textView.setText(spannableStringBuilder);
        }
    }


}
