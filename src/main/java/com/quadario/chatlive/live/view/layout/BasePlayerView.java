/*
 * Subclass of the PLDroid texture video view that adds no behaviour. Its three constructors pass
 * straight to the parent, so it works from code or XML.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;

public class BasePlayerView extends PLVideoTextureView {

    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
