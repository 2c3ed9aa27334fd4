/*
 * Adapts the shared online list for voice rooms: it binds the inherited viewModel to
 * VoiceRoomControlViewModel and makes any tap on a listed user open the voice-room member list in
 * a dialog. The tapped position and uid are not used, so every item opens the same member list.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.BaseOnlineListView;
import com.quadario.chatlive.stream.view.adapter.OnlineListAdapter;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomMemberFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomShellDialogFragment;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel;

public class VoiceRoomLiveOnlineListView extends BaseOnlineListView {
    public VoiceRoomLiveOnlineListView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceRoomLiveOnlineListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRoomLiveOnlineListView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // adapter comes from the base class and has been set up by the time super returns, which
        // is why the listener is attached after the super call.
        adapter.setItemClickListener(new OnlineListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String uid) {
                VoiceRoomShellDialogFragment.Builder builder = new VoiceRoomShellDialogFragment.Builder();
                DialogFragment memberFragment = builder.setChildFragment(
                        VoiceRoomMemberFragment.newInstance()).build();
                // The context must be a VoiceRoomActivity for this cast to succeed; the member
                // fragment's canonical class name is used as the dialog's fragment tag.
                memberFragment.show(((VoiceRoomActivity)context).getSupportFragmentManager(),
                        VoiceRoomMemberFragment.class.getCanonicalName());
            }
        });
    }

    @Override
    public void initViewModel(Context context) {
        super.initViewModel(context);
        // The base setup runs first, and then viewModel is replaced with the activity-scoped
        // VoiceRoomControlViewModel.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, VoiceRoomControlViewModel.class);
    }
}
