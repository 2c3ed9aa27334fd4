/*
 * Fills the voice-room game picker dialog. render looks up shared view models from the activity,
 * binds the lucky-turnplate, finger-game and ludo rows, and registers an observer on the turnplate
 * fun-status LiveData. A lucky tap either opens the PK dialog directly or requests fun status,
 * whose answer reaches that observer later and may open the turnplate. The other two rows start a
 * game through LiveGameViewModel and report a refused start with a toast. render must run before
 * any tap, because it sets the view models and the dialog that onClick reads.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.turnplate.RoomFunStatusModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.live.viewmodel.LiveGameViewModel;
import com.quadario.chatlive.pk.PkDialogFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.viewmodel.LuckyTurnplateViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.dialog.builder.DialogRender;

import java.util.Objects;

public final class VoiceRoomGameDialogRender implements View.OnClickListener,DialogRender {
    private VoiceRoomActivity mActivity;
    /**
     * Set in render and dismissed after a lucky tap; null before render, which the null check in
     * onClick covers.
     */
    private Dialog mDialog;
    /**
     * Resolved in render; until then all three are null, and onClick then does nothing beyond
     * logging events and closing the dialog.
     */
    private VoiceRoomViewModel mVoiceRoomViewModel;
    private LuckyTurnplateViewModel mLuckyTurnplateViewModel;
    private LiveGameViewModel mLiveGameViewModel;

    public RecyclerView mRecyclerView;
    /**
     * Row views found in render; replacing them through the setters afterwards does not move the
     * click listeners already attached.
     */
    public View mLLLucky;
    public View mLLFigerGanme;
    public View mLLLudo;

    public VoiceRoomGameDialogRender(VoiceRoomActivity mActivity) {
        this.mActivity = mActivity;
    }

    // Hooks without own behaviour fall back to the interface's default implementations.
    @Override
    public void onShow() {
        DialogRender.DefaultImpls.onShow(this);
    }

    @Override
    public void onDismiss() {
        DialogRender.DefaultImpls.onDismiss(this);
    }

    @Override
    public void onDestroy() {
        DialogRender.DefaultImpls.onDestroy(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dialog_voiceroom_game;
    }

    public final void setMRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public final RecyclerView getMRecyclerView() {
        return mRecyclerView;
    }

    public final void setMLLLucky(View mLLLucky) {
        this.mLLLucky = mLLLucky;
    }

    public final View getMLLLucky() {
        return mLLLucky;
    }

    public final void setMLLFigerGanme(View mLLFigerGanme) {
        this.mLLFigerGanme = mLLFigerGanme;
    }

    public final View getMLLFigerGanme() {
        return mLLFigerGanme;
    }

    public final void setMLLLudo(View mLLLudo) {
        this.mLLLudo = mLLLudo;
    }

    public final View getMLLLudo() {
        return mLLLudo;
    }

    @Override
    public void render(Bundle bundle, View anchor, Dialog dialog) {
        mVoiceRoomViewModel = LiveViewModels.getViewModel(mActivity,VoiceRoomViewModel.class);
        mLuckyTurnplateViewModel = LiveViewModels.getViewModel(mActivity,LuckyTurnplateViewModel.class);
        mLiveGameViewModel = LiveViewModels.getViewModel(mActivity, LiveGameViewModel.class);

        mDialog = dialog;
        // findViewById returns null for an id missing from the anchor, which would make the
        // setOnClickListener calls below throw, so the layout from getLayoutResId must contain all
        // three ids.
        mLLLucky = anchor.findViewById(R.id.ll_lucky);
        mLLFigerGanme = anchor.findViewById(R.id.ll_finger_game);
        mLLLudo = anchor.findViewById(R.id.ll_ludo);
        mLLLucky.setOnClickListener(this);
        mLLFigerGanme.setOnClickListener(this);
        mLLLudo.setOnClickListener(this);
        if (mLuckyTurnplateViewModel != null) {
            // initLiveData runs before the status LiveData is read below; the null check after it
            // still covers getting none.
            mLuckyTurnplateViewModel.initLiveData();
        }
        if (mLuckyTurnplateViewModel != null && mLuckyTurnplateViewModel.getRoomFunStatusLiveData() != null) {
            // The observer is tied to the activity's lifecycle rather than the dialog's, so it
            // keeps receiving status after the dialog closes, and every render call adds one more
            // observer.
            mLuckyTurnplateViewModel.getRoomFunStatusLiveData().observe(mActivity, new Observer<RoomFunStatusModel>() {
                @Override
                public void onChanged(RoomFunStatusModel roomFunStatusModel) {
                    // Only errCode 0 is acted on; any other code produces neither the turnplate
                    // nor the tip.
                    if (roomFunStatusModel.errCode == 0) {
                        String streamId = (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getStreamId() : null);
                        // The turnplate opens only when it is switched on and its channel id
                        // equals this room's stream id; for example, channel "a" with stream "a"
                        // opens it, while a closed turnplate or another channel shows the start
                        // tip. Objects.equals treats two nulls as equal.
                        if (roomFunStatusModel != null
                                && roomFunStatusModel.getData().getZhuanpan().openIs()
                                && Objects.equals(streamId, roomFunStatusModel.getData().getZhuanpan().getChannelid())) {
                            String room_id = (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getRoomId() : null);
                            if (room_id != null) {
                                if (mLuckyTurnplateViewModel != null) {
                                    mLuckyTurnplateViewModel.initLuckyTurnplate(room_id, streamId,"open");
                                }
                            }

                        } else {
                            ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.turnplate_start_tip));
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Boxing into Integer lets a null view fall through every branch without action.
        Integer id = (v != null ? v.getId() : null);
        if (id != null && id == R.id.ll_lucky) {
            String room_id = (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getRoomId() : null);
            // If the room id differs from the DataBus host id, the tap only requests fun status
            // with source "voiceroom", and the result arrives later through the observer set in
            // render; equal ids open the PK dialog at once.
            if (!Objects.equals(room_id, DataBus.getInstance().getUid())) {
                if (mVoiceRoomViewModel != null) {
                    String rid = mVoiceRoomViewModel.getRoomId();
                    if (rid != null) {
                        if (mLuckyTurnplateViewModel != null) {
                            mLuckyTurnplateViewModel.getRoomFunStatus(rid,"voiceroom");
                        }
                     }
                }
            }else{
                // gameType 1, 2 and 3 mark the lucky, finger-game and ludo rows within the same
                // GroupChatRoomGame event.
                FirebaseStatistics.onEventPair("GroupChatRoomGame", new Pair<String,String>("gameType","1"));
                PkDialogFactory.create(mActivity, (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getRoomId() : null), (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getStreamId() : null)).show();
            }
            // Only the lucky branch closes the dialog; the finger-game and ludo taps leave it
            // open.
            if (mDialog != null) {
                mDialog.dismiss();
            }

        } else if (id != null && id == R.id.ll_finger_game) {
            FirebaseStatistics.onEventPair("GroupChatRoomGame",new Pair<String, String>("gameType","2"));
            String roomId = (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getRoomId() : null);
            // A missing view model yields a null result, which showFrequencyError ignores; a
            // missing room id is sent as an empty string.
            Boolean result = mLiveGameViewModel != null ? mLiveGameViewModel.gamePlayFinger(null, (roomId != null ? roomId : "") ) : null;
            showFrequencyError(v.getContext(), result);
        } else if (id != null && id == R.id.ll_ludo) {
            FirebaseStatistics.onEventPair("GroupChatRoomGame",new Pair<String, String>("gameType","3"));
            String roomId = (mVoiceRoomViewModel != null ? mVoiceRoomViewModel.getRoomId() : null);
            Boolean result = mLiveGameViewModel != null ? mLiveGameViewModel.gamePlayLudo(null, (roomId != null ? roomId : "") ) : null;
            showFrequencyError(v.getContext(), result);
        }

    }

    /**
     * Treats the result as three-state: null means no call was made and true means success, both
     * showing nothing; only false shows the frequency toast.
     */
    private void showFrequencyError(Context context, Boolean isSuccess) {
        if (isSuccess != null) {
            if (!isSuccess) {
                ToastUtil.show(context, R.string.live_game_frequency_error);
            }
        }
    }


}
