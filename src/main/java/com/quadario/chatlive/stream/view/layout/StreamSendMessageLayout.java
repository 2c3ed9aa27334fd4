/*
 * Sets up the host's message-sending bar by giving the base send-message layout the activity's
 * shared ControllerViewModel.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.BaseSendMessageLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * 主播发送消息
 */
public class StreamSendMessageLayout extends BaseSendMessageLayout {

    public StreamSendMessageLayout(Context context) {
        super(context);
    }

    public StreamSendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamSendMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigns a field declared in BaseSendMessageLayout and does not call super.init. The cast
        // means the context must be a FragmentActivity.
        controllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }

}
