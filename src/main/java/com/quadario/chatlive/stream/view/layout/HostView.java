/*
 * Host personal-info panel for the streaming side. It reuses HostInfoLayout unchanged except that
 * its host data comes from the activity's ControllerViewModel.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.HostInfoLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * 主播的 个人信息面板
 */
public class HostView extends HostInfoLayout {

    public HostView(Context context) {
        super(context);
    }

    public HostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViewModel(Context context) {
        super.initViewModel(context);
        // Runs after super.initViewModel, so whatever the parent assigned to hostViewModel is
        // replaced here. The context must be a FragmentActivity.
        hostViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }

}
