/*
 * Contract for applying a message's content as spans to a TextView.
 */
package com.quadario.chatlive.stream.view.message;

import android.widget.TextView;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;

public interface MessageSpanMatcher {
    void loadSpan(TextView textView , BaseRoomMessage message);
}
