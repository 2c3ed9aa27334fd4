/*
 * Container that inflates the pl_stream_layout_intercation_common layout into itself when
 * constructed and adds no behavior of its own beyond RelativeLayout.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadario.chatlive.stream.R;

@Deprecated
public class InteractionCommonLayout extends RelativeLayout {

    public InteractionCommonLayout(Context context) {
        this(context, null);
    }

    public InteractionCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor reaches this line, because the two shorter ones pass null attrs and a
        // zero style attribute here.
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        inflate(context, R.layout.pl_stream_layout_intercation_common, this);
    }
}
