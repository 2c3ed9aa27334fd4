/*
 * Shows the room title bar on the streaming screen and updates its title from each
 * startStreamEvent that carries data.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.RoomTitleLayout;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

public class StreamRoomTitleView extends RoomTitleLayout {

    private StreamViewModel streamViewModel;

    public StreamRoomTitleView(Context context) {
        super(context);
    }

    public StreamRoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamRoomTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(@NonNull Context context) {
        super.init(context);

        bindMarquee(context);
    }

    /**
     * Relies on initContent having already set streamViewModel; if it has not, the observer cannot
     * be registered. The context must also be a LifecycleOwner.
     */
    private void bindMarquee(Context context) {
        streamViewModel.startStreamEvent.observeEvent((LifecycleOwner) context, new Observer<StartStreamModel>() {
            @Override
            public void onChanged(StartStreamModel startStreamModel) {
                // Events with no model or no data are ignored, so the current title stays.
                if (startStreamModel != null && startStreamModel.data != null) {
                    setTitel(startStreamModel.data.title);
                }
            }
        });
    }

    @Override
    public void initContent(@NonNull Context context) {
        // The context must be a FragmentActivity, so this view shares the activity's
        // StreamViewModel with the other stream views.
        streamViewModel = LiveViewModels.getViewModel((FragmentActivity) context, StreamViewModel.class);
    }
}
