package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateCloseModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.voiceroom.viewmodel.LuckyTurnplateViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;

/**
 * Marker over the voice room while a lucky turnplate game runs in it. It shows when a turnplate
 * is set up and hides when the game is closed or the room ends.
 */
public class VoiceTurnPlateLayout extends FrameLayout {

    public VoiceTurnPlateLayout(Context context) {
        this(context, null);
    }

    public VoiceTurnPlateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTurnPlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        LifecycleOwner owner = (LifecycleOwner) context;
        LuckyTurnplateViewModel viewModel = LiveViewModels.getViewModel((FragmentActivity) context, LuckyTurnplateViewModel.class);
        viewModel.getTurnPlateInitModelLiveData().observe(owner, new Observer<TurnPlateInitModel>() {
            @Override
            public void onChanged(TurnPlateInitModel model) {
                setVisibility(model != null && model.errCode == 0 && model.data != null ? VISIBLE : GONE);
            }
        });
        viewModel.getTurnPlateCloseModelLiveData().observe(owner, new Observer<TurnPlateCloseModel>() {
            @Override
            public void onChanged(TurnPlateCloseModel model) {
                setVisibility(GONE);
            }
        });
        LiveDataBus.getInstance().with("finish_turnplate").observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * Asks for the room's turnplate state again; the answer shows or hides this view.
     */
    public void refresh() {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        VoiceRoomViewModel roomViewModel = LiveViewModels.getViewModel(activity, VoiceRoomViewModel.class);
        String roomId = roomViewModel.getRoomId();
        String streamId = roomViewModel.getStreamId();
        if (roomId == null || streamId == null) {
            return;
        }
        LiveViewModels.getViewModel(activity, LuckyTurnplateViewModel.class).initLuckyTurnplate(roomId, streamId, "refresh");
    }
}
