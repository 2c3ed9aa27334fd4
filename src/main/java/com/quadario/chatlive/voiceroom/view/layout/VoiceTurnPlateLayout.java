/*
 * Inflates its panel hidden and shows it only when a turnplate arrives. State runs in one loop: a
 * turnplate message from the room view model triggers refresh, which asks the turnplate view model
 * for the current game; that answer reaches show, which stores the game in turnPlate and sets the
 * texts and buttons. Clicks send join, spin or close for the stored game. A failed join or spin
 * toasts and refreshes; a successful close or the bus event hides the panel. Everything past the
 * button wiring needs a FragmentActivity context.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.im.TurnPlateMessage;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateCloseModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.viewmodel.LuckyTurnplateViewModel;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;

/**
 * The lucky turnplate running in the voice room, over the room: its players and the last spin.
 * Members join it; the host spins it, each spin putting one player out until one is left, and
 * closes it. It hides when the game is closed or the room ends, and asks again whenever the room
 * hears that its turnplate changed.
 */
public class VoiceTurnPlateLayout extends FrameLayout implements View.OnClickListener {

    private TextView players;
    private TextView result;
    private View join;
    private View spin;
    private View close;
    /** The turnplate shown, or null. */
    private TurnPlateInitModel.DataBean turnPlate;

    public VoiceTurnPlateLayout(Context context) {
        this(context, null);
    }

    public VoiceTurnPlateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTurnPlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        inflate(context, R.layout.layout_voice_turnplate, this);
        players = findViewById(R.id.tv_turnplate_players);
        result = findViewById(R.id.tv_turnplate_result);
        join = findViewById(R.id.btn_turnplate_join);
        spin = findViewById(R.id.btn_turnplate_spin);
        close = findViewById(R.id.btn_turnplate_close);
        join.setOnClickListener(this);
        spin.setOnClickListener(this);
        close.setOnClickListener(this);
        // Without a FragmentActivity nothing is observed; the buttons are wired, but show is never
        // reached, so the view stays hidden.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        LifecycleOwner owner = (LifecycleOwner) context;
        LuckyTurnplateViewModel viewModel = LiveViewModels.getViewModel((FragmentActivity) context, LuckyTurnplateViewModel.class);
        viewModel.getTurnPlateInitModelLiveData().observe(owner, new Observer<TurnPlateInitModel>() {
            @Override
            public void onChanged(TurnPlateInitModel model) {
                // A null answer or any non-zero errCode passes null to show, which hides the view.
                show(model != null && model.errCode == 0 ? model.data : null);
            }
        });
        // One observer serves both the join and the spin answers; only the error path acts,
        // toasting the server's message.
        Observer<AdResponseModel> answer = new Observer<AdResponseModel>() {
            @Override
            public void onChanged(AdResponseModel model) {
                if (model.errCode != 0) { // only a refusal: a change made is told by the room's news of it, which refreshes
                    ToastUtil.show(getContext(), model.errMsg);
                    refresh();
                }
            }
        };
        viewModel.getTurnPlateJoinModelLiveData().observe(owner, answer);
        viewModel.getTurnPlateEliminateModelLiveData().observe(owner, answer);
        viewModel.getTurnPlateCloseModelLiveData().observe(owner, new Observer<TurnPlateCloseModel>() {
            @Override
            public void onChanged(TurnPlateCloseModel model) {
                // A failed close keeps the game on screen; a null model or errCode 0 hides it.
                if (model != null && model.errCode != 0) {
                    ToastUtil.show(getContext(), model.errMsg);
                    return;
                }
                show(null);
            }
        });
        // Any value posted under this bus key hides the game, whatever its payload.
        LiveDataBus.getInstance().with("finish_turnplate").observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                show(null);
            }
        });
        roomViewModel().getTurnPlate().observe(owner, new Observer<TurnPlateMessage>() {
            @Override
            public void onChanged(TurnPlateMessage message) {
                // The message content is not read: each one only triggers a fresh query.
                refresh();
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
        VoiceRoomViewModel roomViewModel = roomViewModel();
        String roomId = roomViewModel.getRoomId();
        String streamId = roomViewModel.getStreamId();
        // The query needs both ids; without either nothing is asked and the view keeps its current
        // state.
        if (roomId == null || streamId == null) {
            return;
        }
        LiveViewModels.getViewModel(activity, LuckyTurnplateViewModel.class).initLuckyTurnplate(roomId, streamId, "refresh");
    }

    /** Join for a member not in it before the first spin, spin while two or more are in and close for the host. */
    private void show(TurnPlateInitModel.DataBean data) {
        turnPlate = data;
        setVisibility(data != null ? VISIBLE : GONE);
        if (data == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        boolean joined = false;
        // One pass builds the comma-separated names and finds whether the current user is among
        // the players.
        for (TurnPlateInitModel.DataBean.PlayerBean player : data.users) {
            names.append(names.length() > 0 ? ", " : "").append(player.nick);
            joined |= player.uid.equals(DataBus.getInstance().getUid());
        }
        players.setText(getContext().getString(R.string.turnplate_players, names));
        // Example: with out set and a single player left, that player is named winner; with out
        // set and players A and C left, the text names who went out; with nothing out yet, the
        // text is blank.
        boolean won = !data.out.isEmpty() && data.users.size() == 1;
        result.setText(data.out.isEmpty() ? "" : won ? getContext().getString(R.string.turnplate_winner, data.users.get(0).nick)
                : getContext().getString(R.string.turnplate_out, data.out));
        boolean host = roomViewModel().isHost();
        // Example: join is gone once the user plays or once anyone has gone out; spin hides as
        // soon as a single player, the winner, is left.
        join.setVisibility(!joined && data.out.isEmpty() ? VISIBLE : GONE);
        spin.setVisibility(host && data.users.size() > 1 ? VISIBLE : GONE);
        close.setVisibility(host ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        VoiceRoomViewModel room = roomViewModel();
        LuckyTurnplateViewModel viewModel = LiveViewModels.getViewModel((FragmentActivity) getContext(), LuckyTurnplateViewModel.class);
        // Clicks before any game is shown, or without both room ids, send nothing; the answers
        // come back through the observers set up in the constructor.
        if (turnPlate == null || room.getRoomId() == null || room.getStreamId() == null) {
            return;
        }
        if (v == join) {
            viewModel.joinLuckyTurnplate(turnPlate.id, room.getRoomId(), room.getStreamId());
        } else if (v == spin) {
            viewModel.eliminateLuckyTurnplate(turnPlate.id, room.getRoomId(), room.getStreamId());
        } else if (v == close) {
            viewModel.closeLuckyTurnplate(turnPlate.id, room.getRoomId(), room.getStreamId());
        }
    }

    /**
     * Looked up from the activity on each call rather than kept in a field; the context must be a
     * FragmentActivity here.
     */
    private VoiceRoomViewModel roomViewModel() {
        return LiveViewModels.getViewModel((FragmentActivity) getContext(), VoiceRoomViewModel.class);
    }
}
