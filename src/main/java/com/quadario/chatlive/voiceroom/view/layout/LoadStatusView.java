package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.graphics.Color;

import com.quadario.libuikit.layout.CommonStatusView;

/**
 * Loading, empty and error states of the lists inside the voice room sheets, drawn over the
 * sheet's own background.
 */
public class LoadStatusView extends CommonStatusView {

    public LoadStatusView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
