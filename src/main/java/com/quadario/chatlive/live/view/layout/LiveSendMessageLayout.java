/*
 * Adapts the shared send-message layout to live rooms by giving it the activity's
 * LiveControllerViewModel as its view model; all other behavior comes from SendMessageLayout.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.SendMessageLayout;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;

public class LiveSendMessageLayout extends SendMessageLayout {
    public LiveSendMessageLayout(Context context) {
        super(context);
    }

    public LiveSendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSendMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViewModel(Context context) {
        // The cast requires a FragmentActivity context; the result is stored in the inherited
        // viewModel field.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }
}
