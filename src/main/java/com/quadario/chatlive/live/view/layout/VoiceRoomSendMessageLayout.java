/*
 * Binds the shared send-message layout to voice rooms by providing VoiceRoomControlViewModel
 * through the base class's initViewModel hook.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.BaseSendMessageLayout;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;

public class VoiceRoomSendMessageLayout extends BaseSendMessageLayout {
    public VoiceRoomSendMessageLayout(@NonNull Context context) {
        super(context);
    }

    public VoiceRoomSendMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomSendMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the voice-room online list, this override does not call super; it only assigns the
     * view model, and the context must be a FragmentActivity.
     */
    @Override
    public void initViewModel(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity)context, VoiceRoomControlViewModel.class);
    }
}
