/*
 * The dialog gets a view model scoped to its host activity, which must be a FragmentActivity. The
 * start button sends the room, the stream and the join choice, and the result comes back through
 * that view model's live data. Error code 0 closes the dialog; any other code shows the server's
 * message as a toast. The observer is bound to the activity's lifecycle and is also removed in
 * onStop, so a result that arrives after the dialog closed no longer reaches it.
 */
package com.quadario.chatlive.voiceroom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateStartModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.voiceroom.viewmodel.LuckyTurnplateViewModel;

/**
 * The host starts the voice room's lucky turnplate here, playing too or not; it closes once the
 * server has started it, and the room then shows the turnplate.
 */
public class LuckyTurnplateDialog extends Dialog {

    private final LuckyTurnplateViewModel viewModel;
    private final Observer<TurnPlateStartModel> startObserver;

    public LuckyTurnplateDialog(final Context context, final String roomId, final String streamId) {
        super(context);
        setTitle(R.string.turnplate_title);
        setContentView(R.layout.dialog_lucky_turnplate);
        final CheckBox join = findViewById(R.id.cb_turnplate_join);
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, LuckyTurnplateViewModel.class);
        findViewById(R.id.btn_turnplate_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" when the host joins the turnplate, "0" when not.
                viewModel.startLuckyTurnplate(roomId, streamId, join.isChecked() ? "1" : "0");
            }
        });
        startObserver = new Observer<TurnPlateStartModel>() {
            @Override
            public void onChanged(TurnPlateStartModel model) {
                if (model.errCode == 0) {
                    dismiss();
                } else {
                    ToastUtil.show(context, model.errMsg);
                }
            }
        };
        viewModel.getTurnPlateStartLiveData().observe((FragmentActivity) context, startObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, the activity-scoped observer would keep the dialog and react to later
        // results for as long as the activity lives.
        viewModel.getTurnPlateStartLiveData().removeObserver(startObserver);
    }
}
